package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import android.text.TextUtils;

import com.belneria.hierarchy.login2.SharedUtils;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;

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
}
