package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import android.text.TextUtils;

import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.login2.SharedUtils;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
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

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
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

    public static void setFancyButtonEnable(Activity activity, FancyButton button, boolean enable) {
        button.setEnabled(enable);
    }
}
