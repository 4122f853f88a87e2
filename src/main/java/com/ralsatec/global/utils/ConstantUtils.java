package com.ralsatec.global.utils;

import android.app.Activity;

import com.ralsatec.global.OnResultListener;

/**
 * Login state shared between the SDK's screens and flows.
 */
public final class ConstantUtils {
    /** The current login call was made by the SDK itself, not by the game. */
    public static boolean sdkAutoCallLogin;
    /** The game has logged out through the SDK since the last login. */
    public static boolean hasInvokeSdkLogout;
    /** The current login is an automatic one. */
    public static boolean sIsAutoLogin;
    /** The login type the user chose last. */
    public static int sClickedLoginType;
    /** The activity and listener of the login in progress. */
    public static Activity sLoginContext;
    public static OnResultListener sOnLoginListener;
}
