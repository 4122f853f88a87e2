package com.torsato.channel.heroglobal;

import android.app.Activity;

/**
 * Tells the game the results of login, account switch and logout.
 */
public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void loginSuccess(Activity activity, String userId, String userName, String token, String extra) {
        Sdk.send("LoginSuccess", "userId", userId, "userName", userName, "token", token, "extra", extra);
    }

    public void loginFailed(String msg) {
        Sdk.send("LoginFailed", "msg", msg);
    }

    public void loginCancel() {
        Sdk.send("LoginCancel");
    }

    public void switchAccountSuccess(Activity activity, String userId, String userName, String token, String extra) {
        Sdk.send("SwitchAccountSuccess", "userId", userId, "userName", userName, "token", token, "extra", extra);
    }

    public void switchAccountFailed(String msg) {
        Sdk.send("SwitchAccountFailed", "msg", msg);
    }

    public void switchAccountCancel() {
        Sdk.send("SwitchAccountCancel");
    }

    public void logoutSuccess() {
        Sdk.send("LogoutSuccess");
    }

    public void logoutFailed(String msg) {
        Sdk.send("LogoutFailed", "msg", msg);
    }
}
