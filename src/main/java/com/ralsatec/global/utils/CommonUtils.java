package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.callback.HttpUtils;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.SharedUtils;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.HistoryLoginDialog;
import com.ralsatec.global.ui.dialog.LoginPageDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CommonUtils {

    /**
     * Runs the runnable now when called on the main thread, otherwise posts it to the main thread.
     * The context may be null.
     */
    public static void runOnMainThread(Context context, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * The login history, latest first as kept; null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<SdkUser> getHistoryUserList(Context context) {
        return (ArrayList<SdkUser>) SharedUtils.getInstance(context).getObject("loginSwitchAccount");
    }

    /**
     * An email bound to the account becomes its user name, and the account counts as email-bound.
     */
    public static void emailSpecial(Activity activity, ThirdChannel channel, UserInfo info, LoginResult result) {
        if (channel == ThirdChannel.EMAIL_LOGIN) {
            info.setUsername((String) result.getExtra("email"));
            info.setMailBind(1);
        }
    }

    /**
     * After a tourist account is bound it is no tourist any more: its tourist entries leave the
     * login history.
     */
    public static void removeTouristCacheAfterBind(Activity activity, String suid) {
        ArrayList<SdkUser> list = getHistoryUserList(activity);
        if (list == null) {
            return;
        }
        Iterator<SdkUser> it = list.iterator();
        while (it.hasNext()) {
            SdkUser user = it.next();
            if (user.loginType == ThirdChannel.TOURIST.getValueInt() && TextUtils.equals(user.sdkUserId, suid)) {
                it.remove();
            }
        }
        SharedUtils.getInstance(activity).put("loginSwitchAccount", list);
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    // The login with the SDK's screens.

    private static boolean loginRun;

    /**
     * True for the first login of this run of the app, false for the later ones.
     */
    public static boolean isRunLoginFirst() {
        boolean first = !loginRun;
        loginRun = true;
        return first;
    }

    /**
     * The login page: it offers the login channels that the server's settings enable. With
     * replaceCurrent it takes the place of the dialog on top; showClose lets the player close it.
     */
    public static void startLoginPage(Activity activity, boolean replaceCurrent, boolean showClose) {
        DialogManager.showDialog(activity, LoginPageDialog.class, DialogManager.newParams()
                .put("key_overlay", true)
                .put("key_show_close", showClose), replaceCurrent);
    }

    /**
     * The history page: it lists the accounts that logged in on this device, to log in again, and
     * leads to the login page. isSwitch: the player switches from the account that is logged in.
     */
    public static void startHistoryLoginPage(Activity activity, boolean isSwitch, boolean replaceCurrent, boolean showClose) {
        DialogManager.showDialog(activity, HistoryLoginDialog.class, DialogManager.newParams()
                .put("key_overlay", true)
                .put("key_switch", isSwitch)
                .put("key_show_close", showClose), replaceCurrent);
    }

    /** A first login through another channel hides the tourist login on this install for good. */
    public static void setHideTourist() {
        ConfigUtil.writeConfig2SharedPreferences(HttpUtils.getInstance().appContext, "hgHideTourist", 1);
    }

    public static boolean isTouristHidden(Context context) {
        return context != null && ConfigUtil.readConfigFromSharedPreferences(context, "hgHideTourist", 0) == 1;
    }

    public static void showCustomToast(Activity activity, String msg) {
        showToast(activity, msg, Toast.LENGTH_SHORT);
    }

    /** Enables or disables the button, with the colours of its state. */
    public static void setFancyButtonEnable(Activity activity, FancyButton button, boolean enable) {
        button.setDisableBackgroundColor(activity.getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        button.setBackgroundColor(activity.getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_button_normal_color_v2)));
        button.setTextColor(activity.getColor(ResUtils.id(activity, enable
                ? R.color.hg_sdk_dialog_button_txt_color_v2 : R.color.hg_sdk_login_txt__dis_color_v2)));
        button.setEnabled(enable);
    }

    /** The icon of a login type. */
    public static void setUserTypeDrawable(ImageView imageView, int loginType) {
        int icon;
        ThirdChannel channel = ThirdChannel.create(loginType);
        if (channel == ThirdChannel.TOURIST) {
            icon = R.drawable.hg_sdk_icon_tourist;
        } else if (channel == ThirdChannel.GOOGLE) {
            icon = R.drawable.hg_sdk_icon_google;
        } else if (channel == ThirdChannel.FACEBOOK) {
            icon = R.drawable.hg_sdk_icon_facebook;
        } else if (channel == ThirdChannel.EMAIL_LOGIN) {
            icon = R.drawable.hg_sdk_icon_email;
        } else if (channel == ThirdChannel.SUID_PSD_LOGIN) {
            icon = R.drawable.hg_sdk_icon_suid;
        } else {
            icon = R.drawable.hg_sdk_icon_account;
        }
        imageView.setImageResource(ResUtils.id(imageView.getContext(), icon));
    }

    /** The name that the account goes by: its login name, or else its ID; "" for none. */
    public static String getUserName(Activity activity, SdkUser user) {
        if (user == null) {
            return "";
        }
        return TextUtils.isEmpty(user.loginName) ? "ID " + user.sdkUserId : user.loginName;
    }

    // The account.

    /**
     * After a tourist reset the tourist account is gone: the device forgets it, its history
     * entries and its login.
     */
    public static void removeAllCacheAfterReset(Activity activity) {
        UserInfo user = Global.getInstance().getLoginResult();
        ConfigUtil.clear(activity, Global.getInstance().getGameId());
        if (user != null) {
            removeTouristCacheAfterBind(activity, user.getSuid());
        }
        Global.getInstance().setLoginResult(null);
    }

    /**
     * Binds the third-party account of that type to the login (HgActivity type 4). The bind
     * listener that the game set hears the result, and the activity closes.
     */
    public static void loginBind(final Activity activity, int third) {
        final OnResultListener listener = Global.getInstance().getOnBindListener();
        LoginNoUIManager.bindAccountWithThird(activity, third, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                Global.getInstance().setOnBindListener(listener);
                if (listener != null) {
                    listener.onResult(data);
                }
                activity.finish();
            }
        });
    }

    /**
     * Opens the email bind screen (HgActivity type 13); the listener hears its result.
     */
    public static void bindEmail(Activity activity, OnResultListener listener) {
        DialogManager.showDialog(activity, EmailBindDialog.class,
                DialogManager.newParams().put("key_overlay", true).put("bind_listener", listener));
    }

    /**
     * Asks the server whether the order was paid: the listener hears onSuccess when it was, and
     * onFailed with why not otherwise.
     */
    public static void checkOrderStatus(Activity activity, OrderResult order, final IStatusListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("hgOrderNum", order == null ? null : order.getHgOrderNum());
        HttpClient.request(activity, Api.ApiEndpoint.ORDER_STATUS.getUrl(), params,
                new DefaultResultCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse result, boolean fromCache) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        listener.onFailed(msg);
                    }
                });
    }
}
