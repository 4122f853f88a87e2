/*
 * Reads the string fields of a login or pay result Bundle, each getter pairing one of the key
 * constants with Bundle.getString.
 */
package com.belneria.hierarchy.callback;

import android.os.Bundle;

/**
 * Reads the fields of a login or pay result Bundle. Whoever posts a result puts its fields under
 * these keys.
 */
public final class CallbackBundleParser {
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_CP_ORDER_ID = "cpOrderId";
    public static final String KEY_PAY_EXTRA = "payExtra";
    public static final String KEY_ERROR_MESSAGE = "errorMessage";

    /**
     * Like every getter here, this gives null when the key is missing or holds a value that is not
     * a String, and throws NullPointerException for a null bundle.
     */
    public static String getUserId(Bundle bundle) {
        return bundle.getString(KEY_USER_ID);
    }

    public static String getUserName(Bundle bundle) {
        return bundle.getString(KEY_USER_NAME);
    }

    public static String getToken(Bundle bundle) {
        return bundle.getString(KEY_TOKEN);
    }

    public static String getExtra(Bundle bundle) {
        return bundle.getString(KEY_EXTRA);
    }

    public static String getOrderId(Bundle bundle) {
        return bundle.getString(KEY_ORDER_ID);
    }

    public static String getCpOrderId(Bundle bundle) {
        return bundle.getString(KEY_CP_ORDER_ID);
    }

    public static String getPayExtra(Bundle bundle) {
        return bundle.getString(KEY_PAY_EXTRA);
    }

    /**
     * A result may carry only some of these keys, so a caller checks each value it reads for null.
     */
    public static String getErrorMessage(Bundle bundle) {
        return bundle.getString(KEY_ERROR_MESSAGE);
    }
}
