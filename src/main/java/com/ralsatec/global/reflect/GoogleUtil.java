package com.ralsatec.global.reflect;

import android.app.Activity;
import android.content.Context;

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
     * Starts a Play Age Signals check (AgeSignalsManagerFactory.create(context)
     * .checkAgeSignals(AgeSignalsRequest.builder().build())) when that library is in the app;
     * without it nothing happens.
     */
    public static void startGoogleAgeSignal(Activity activity) {
        try {
            Class<?> factory = Class.forName("com.google.android.play.agesignals.AgeSignalsManagerFactory");
            Class<?> requestClass = Class.forName("com.google.android.play.agesignals.AgeSignalsRequest");
            Object manager = factory.getMethod("create", Context.class)
                    .invoke(null, activity.getApplicationContext());
            Object builder = requestClass.getMethod("builder").invoke(null);
            Object request = builder.getClass().getMethod("build").invoke(builder);
            manager.getClass().getMethod("checkAgeSignals", requestClass).invoke(manager, request);
            Logger.d("age signals check started");
        } catch (ClassNotFoundException e) {
            Logger.d("Play Age Signals is not in the app");
        } catch (ReflectiveOperationException e) {
            Logger.e("age signals check: " + e);
        }
    }
}
