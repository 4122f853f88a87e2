package com.ralsatec.global.reflect;

/**
 * Google Play services that the SDK reaches only when their libraries are in the app.
 */
public final class GoogleUtil {
    /** The country of the user's Play billing account, "" until Play Billing has reported it. */
    private static volatile String userBillingCountryCode = "";

    public static String getUserBillingCountryCode() {
        return userBillingCountryCode;
    }
}
