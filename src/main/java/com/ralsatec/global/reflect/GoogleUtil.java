package com.ralsatec.global.reflect;

import android.app.Activity;

import com.ralsatec.global.utils.Logger;

/**
 * Google Play services that the SDK reaches only when their libraries are in the app.
 */
public final class GoogleUtil {
    /** The country of the user's Play billing account, "" until Play Billing has reported it. */
    private static volatile String userBillingCountryCode = "";

    public static String getUserBillingCountryCode() {
        return userBillingCountryCode;
    }

    /**
     * Asks Google Play for the player's age signal, when the Play age signals library is in the
     * app; this build has none, so it is logged and skipped.
     */
    public static void startGoogleAgeSignal(Activity activity) {
        try {
            Class.forName("com.google.android.play.agesignals.AgeSignalsManagerFactory");
        } catch (ClassNotFoundException e) {
            Logger.d("age signals: the Play age signals library is not in the app");
        }
    }
}
