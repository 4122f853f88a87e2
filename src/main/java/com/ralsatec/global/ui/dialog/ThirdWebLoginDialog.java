/*
 * Web dialog that loads the third-party login page given as "loginUrl" and turns the redirect's
 * access_token query parameter into a LoginResult for the listener. The channel is GAMEWITH unless
 * "login_plat" supplies another, and Twitter results also carry a "version" extra of "v3". The
 * loginSucceeded flag makes onDestroy report a cancel only when no success was delivered.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.net.Uri;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class ThirdWebLoginDialog extends BaseWebDialog {

    public ThirdChannel loginChannel = ThirdChannel.GAMEWITH;
    public OnLoginListener loginListener;

    public boolean loginSucceeded;

    public ThirdWebLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> map) {
        super.initData(map);
        url = this.<String>getDataParam("loginUrl");
        loginListener = this.<OnLoginListener>getDataParam("login_listener");
        loginChannel = this.<ThirdChannel>getDataParam("login_plat", loginChannel);
        Logger.d("ThirdWebLoginDialog  loginUrl:" + url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("ThirdWebLoginDialog onDestroy ...");
        // When the dialog is destroyed before a success reaches the listener, by any route, the
        // listener receives onLoginCancel.
        if (loginListener != null && !loginSucceeded) {
            loginListener.onLoginCancel(loginChannel);
        }
    }

    @Override
    public void onUrlStarted(String url) {
    }

    @Override
    public void onUrlFinished(String url) {
    }

    @Override
    public void onResultUrl(final String url) {
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    if (loginListener != null) {
                        Logger.d("ThirdWebLoginDialog call url success  ...");
                        Uri uri = Uri.parse(url);
                        // getQueryParameter returns null when the redirect has no access_token,
                        // and that null is stored as the token.
                        String accessToken = uri.getQueryParameter("access_token");
                        LoginResult loginResult = new LoginResult(loginChannel);
                        loginResult.setAccessToken(accessToken);
                        if (loginChannel == ThirdChannel.TWITTER) {
                            loginResult.putExtra("version", "v3");
                        }
                        // The flag is set before the listener call and before dismiss, so the
                        // onDestroy that dismiss triggers does not also report a cancel.
                        loginSucceeded = true;
                        loginListener.onLoginSucceed(loginChannel, loginResult);
                    }
                    // The dialog is dismissed even when there is no listener.
                    DialogManager.dismiss(activity);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

}
