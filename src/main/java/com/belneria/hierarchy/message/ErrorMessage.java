/*
 * Holds the fixed English texts of the SDK's error cases, each returned unchanged by either
 * getMessage overload.
 */
package com.belneria.hierarchy.message;

import android.content.Context;

/**
 * The texts the SDK shows or reports when something goes wrong.
 */
public enum ErrorMessage {
    NETWORK_ERROR("Network error, please try again."),
    LOGIN_FIRST("Please log in first."),
    LOGIN_FAILED("Login failed."),
    LOGIN_ACCOUNT_ENTER("Please enter your account."),
    LOGIN_PASSWORD_ENTER("Please enter your password."),
    LOGIN_PASSWORD_ACCOUNT_ERROR("Wrong account or password."),
    SUID_ENTER_ID("Please enter your ID."),
    /**
     * Same text as LOGIN_PASSWORD_ENTER, though the two constants are distinct.
     */
    SUID_ENTER_PASSWORD("Please enter your password."),
    PAY_NEED_LOGIN("Please log in before paying."),
    PAY_NO_PAYMENT("No payment method is available."),
    PAY_VALID_PAYMENT("No payment method is available on this device.");

    private final String message;

    ErrorMessage(String message) {
        this.message = message;
    }

    /**
     * The context is not read: the text is the same for any context, and a null context does not
     * fail.
     */
    public String getMessage(Context context) {
        return message;
    }

    public String getMessage() {
        return message;
    }
}
