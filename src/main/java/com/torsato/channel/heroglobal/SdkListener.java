/*
 * Receives every SDK callback on one main-thread Handler and routes each message to Sdk, User, Pay
 * or a listener held by TorsaTo. Each get*Listener returns this same object, so the init, exit,
 * login, logout, kick, switch-account, pay, account-delete and extend callbacks all arrive in
 * handleMessage. They are told apart only by msg.what. The hundreds digit picks the category and
 * the last digit mostly gives the outcome: 1 for success, 2 for failure, 3 for cancel. The
 * exception is 802, which is the account-delete cancel.
 */
package com.torsato.channel.heroglobal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belneria.hierarchy.callback.CallbackBundleParser;
import com.belneria.hierarchy.callback.SdkCallbackListener;
import com.torsato.TorsaTo;

public class SdkListener extends Handler implements
        SdkCallbackListener {

    public SdkListener() {
        // Binding to the main looper makes handleMessage run on the UI thread, whichever thread
        // posts the callback.
        super(Looper.getMainLooper());
    }

    @Override
    public Handler getInitListener() {
        return this;
    }

    @Override
    public Handler getExitListener() {
        return this;
    }

    @Override
    public Handler getLoginListener() {
        return this;
    }

    @Override
    public Handler getLogoutListener() {
        return this;
    }

    public Handler getKickListener() {
        return this;
    }

    @Override
    public Handler getSwitchAccountListener() {
        return this;
    }

    @Override
    public Handler getPayListener() {
        return this;
    }

    @Override
    public Handler getAccountDeleteListener(){
        return this;
    }

    public Handler getExtendListener() {
        return this;
    }
    @Override
    public void handleMessage(Message msg) {
        // Shared by the login and switch-account cases, which both receive obj as an array holding
        // the Activity followed by the callback Bundle.
        Object[] activityAndBundle = null;
        Bundle bundle = null;
        switch (msg.what) {
            case 101:
                Sdk.getInstance().initSuccess();
                break;
            // Failure codes such as this one carry only the error text in obj.
            case 102:
                Sdk.getInstance().initFailed((String) msg.obj);
                break;
            case 201:
                Sdk.getInstance().exitSuccess();
                break;
            case 202:
                Sdk.getInstance().exitFailed((String) msg.obj);
                break;
            case 301:
                activityAndBundle = (Object[]) msg.obj;
                Activity activity = (Activity) activityAndBundle[0];
                bundle = (Bundle) activityAndBundle[1];
                User.getInstance()
                        .loginSuccess(
                                activity,
                                CallbackBundleParser.getUserId(bundle),
                                CallbackBundleParser.getUserName(bundle),
                                CallbackBundleParser.getToken(bundle),
                                CallbackBundleParser.getExtra(bundle));
                break;
            case 302:
                User.getInstance().loginFailed((String) msg.obj);
                break;
            case 303:
                User.getInstance().loginCancel();
                break;
            case 501:
                User.getInstance().logoutSuccess();
                break;
            case 502:
                User.getInstance().logoutFailed((String) msg.obj);
                break;
            // On account-deletion success, a registered delete listener gets onSuccess; otherwise
            // the deletion is reported as a logout success.
            case 801:
                if (TorsaTo.getInstance().getAccountDeleteListener() != null) {
                    TorsaTo.getInstance().getAccountDeleteListener().onSuccess();
                } else{
                    User.getInstance().logoutSuccess();
                }
                break;
            // A cancel is dropped when no delete listener is registered.
            case 802:
                if (TorsaTo.getInstance().getAccountDeleteListener() != null) {
                    TorsaTo.getInstance().getAccountDeleteListener().onCancel();
                }
                break;
            case 401:
                activityAndBundle = (Object[]) msg.obj;
                Activity switchAccountActivity = (Activity) activityAndBundle[0];
                bundle = (Bundle) activityAndBundle[1];
                User.getInstance().switchAccountSuccess(
                        switchAccountActivity,
                        CallbackBundleParser.getUserId(bundle),
                        CallbackBundleParser.getUserName(bundle),
                        CallbackBundleParser.getToken(bundle),
                        CallbackBundleParser.getExtra(bundle));
                break;
            case 402:
                User.getInstance().switchAccountFailed((String) msg.obj);
                break;
            case 403:
                User.getInstance().switchAccountCancel();
                break;
            // Pay success carries a Bundle, from which the order id, the CP order id and the pay
            // extra are read.
            case 601:
                bundle = ((Bundle) msg.obj);
                Pay.getInstance()
                        .paySuccess(CallbackBundleParser.getOrderId(bundle),
                                CallbackBundleParser.getCpOrderId(bundle),
                                CallbackBundleParser.getPayExtra(bundle));
                break;
            // Unlike the other failures, pay failure receives a Bundle, and the whole Bundle is
            // passed on after the CP order id and the error message.
            case 602:
                bundle = ((Bundle) msg.obj);
                Pay.getInstance()
                        .payFailed(CallbackBundleParser.getCpOrderId(bundle),
                                CallbackBundleParser.getErrorMessage(bundle), bundle);
                break;
            case 603:
                Pay.getInstance().payCancel((String) msg.obj);
                break;
            // Kick passes arg1 and the obj string to the listener; without a kick listener the
            // message is ignored.
            case 701:
                if (TorsaTo.getInstance().getKickListener() != null) {
                    TorsaTo.getInstance().getKickListener().onKick(msg.arg1, (String) msg.obj);
                }
                break;
            // Extend results carry an int in arg1, plus a Bundle on success or a String on
            // failure. They are dropped when no extend listener is set.
            case 901:
                if (TorsaTo.getInstance().getExtendListener() != null) {
                    TorsaTo.getInstance().getExtendListener().onSuc(msg.arg1, (Bundle) msg.obj);
                }
                break;
            case 902:
                if (TorsaTo.getInstance().getExtendListener() != null) {
                    TorsaTo.getInstance().getExtendListener().onFail(msg.arg1, (String) msg.obj);
                }
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
