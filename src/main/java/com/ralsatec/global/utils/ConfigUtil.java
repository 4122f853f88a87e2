package com.ralsatec.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences file.
 */
public final class ConfigUtil {
    public static final String PREFS = "hg_sdk_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * null when the key is not set.
     */
    public static String readConfigFromSharedPreferences(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static int readConfigFromSharedPreferences(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void writeConfig2SharedPreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void writeConfig2SharedPreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
