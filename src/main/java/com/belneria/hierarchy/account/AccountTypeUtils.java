package com.belneria.hierarchy.account;

import com.ralsatec.global.third.ThirdChannel;

/**
 * The jobs ("func_type") of the email and password screens.
 */
public final class AccountTypeUtils {
    public static final int FUNC_REGISTER = 1;
    public static final int FUNC_FORGOT_PASSWORD = 2;
    public static final int FUNC_BIND_EMAIL = 3;
    public static final int FUNC_CHANGE_PASSWORD = 4;
    public static final int FUNC_SET_PASSWORD = 5;
    public static final int FUNC_ACCOUNT_CENTER = 6;
    /** The code that an email login at risk needs (emailPdLoginRisk 11 and 13). */
    public static final int FUNC_EMAIL_LOGIN_CODE = 9;

    public static boolean isRegister(int funcType) {
        return funcType == FUNC_REGISTER;
    }

    public static boolean isForgotPassword(int funcType) {
        return funcType == FUNC_FORGOT_PASSWORD;
    }

    public static boolean isBindEmail(int funcType) {
        return funcType == FUNC_BIND_EMAIL;
    }

    public static boolean isChangePassword(int funcType) {
        return funcType == FUNC_CHANGE_PASSWORD;
    }

    public static boolean isSetPassword(int funcType) {
        return funcType == FUNC_SET_PASSWORD;
    }

    public static boolean isAccountCenter(int funcType) {
        return funcType == FUNC_ACCOUNT_CENTER;
    }

    /** An account of this userType signs in with a password, so it has one. */
    public static boolean isPasswordSet(int userType) {
        return userType == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt() || userType == ThirdChannel.SUID_PSD_LOGIN.getValueInt();
    }

    /** An email account signs in with its email's password. */
    public static boolean isEmailPasswordSet(int userType) {
        return userType == ThirdChannel.EMAIL_LOGIN.getValueInt();
    }
}
