/*
 * autoLogin maps the saved user's login type to a channel and records it as the clicked login type
 * before any request. The ID, account and email paths share one listener that reads the reply's
 * state. The tourist path signs in again through ThirdController. Every other channel is rebuilt
 * from the saved fields with no sign-in call. Every outcome ends either in LoginFlow or in fail.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Logs a saved account of the login history in again, with what the history kept of it: the
 * token of an ID or account login, the email token, the tourist of this device, or the
 * third-party sign-in's token, id and extras. The login then goes on in LoginFlow; a failure shows
 * its message and the login page.
 */
public class AutoLoginManager {

    public static void autoLogin(final Activity activity, SdkUser user) {
        final ThirdChannel channel = ThirdChannel.create(user.loginType);
        ConstantUtils.sClickedLoginType = user.loginType;
        OnResultListener next = new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                // A missing state reads as -2 and goes to fail; states 0 and 3 both go on, with
                // the login result taken from Global rather than from the intent.
                int state = data.getIntExtra("state", -2);
                if (state == 0 || state == 3) {
                    LoginFlow.loginNext(activity, channel.getTag(), Global.getInstance().getLoginResult(), null);
                } else {
                    fail(activity, data.getStringExtra("msg"));
                }
            }
        };
        if (channel == ThirdChannel.SUID_PSD_LOGIN) {
            LoginActions.loginWithSuidToken(activity, user.sdkUserId, user.thirdToken, next, false);
        } else if (channel == ThirdChannel.ACCOUNT_PSD_LOGIN) {
            LoginActions.loginWithAccountToken(activity, user.loginName, user.thirdToken, next, false);
        } else if (channel == ThirdChannel.EMAIL_LOGIN) {
            LoginActions.loginWithEmailType(activity, null, 2, user.loginName, user.emailToken, next, false);
        } else if (channel == ThirdChannel.TOURIST) {
            // A tourist is signed in afresh instead of being rebuilt from saved fields; a cancel
            // goes to fail with no message, so only the login page opens.
            ThirdController.loginThird(activity, channel, new OnLoginListener() {
                @Override
                public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult result) {
                    LoginFlow.onThirdLoginResult(activity, thirdChannel, result, null, true);
                }

                @Override
                public void onLoginFailed(ThirdChannel thirdChannel, String msg) {
                    fail(activity, msg);
                }

                @Override
                public void onLoginCancel(ThirdChannel thirdChannel) {
                    fail(activity, null);
                }
            });
        } else if (channel != null) {
            // The saved token, open id and extras go into a fresh result, and LoginFlow takes it
            // the same way as a tourist sign-in that succeeded.
            LoginResult result = new LoginResult(channel);
            result.setAccessToken(user.thirdToken);
            result.setOpenId(user.openid);
            putExtras(result, user.extra);
            LoginFlow.onThirdLoginResult(activity, channel, result, null, true);
        } else {
            // A null channel has no path, so only the login page opens.
            fail(activity, null);
        }
    }

    static void fail(Activity activity, String msg) {
        // A null or empty message shows no toast; the login page opens either way.
        if (!TextUtils.isEmpty(msg)) {
            CommonUtils.showToast(activity, msg, Toast.LENGTH_LONG);
        }
        CommonUtils.startLoginPage(activity, false, true);
    }

    /** The sign-in's extras, as the history kept them: the JSON that was sent with its login. */
    static void putExtras(LoginResult result, String extra) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        // Text that is not valid JSON is dropped silently, leaving the result without extras.
        try {
            JSONObject json = new JSONObject(extra);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each top-level key is copied with its parsed value, e.g. {"a":1} adds the extra
                // a = 1; nested objects stay JSON values.
                result.putExtra(key, json.get(key));
            }
        } catch (JSONException ignore) {
        }
    }
}
