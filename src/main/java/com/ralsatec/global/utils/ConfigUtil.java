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

    /**
     * The suid of this game's tourist account on the device; null when there is none.
     */
    public static String getSuid(Context context, String gameId) {
        return readConfigFromSharedPreferences(context, "suid_" + gameId);
    }

    public static void saveConfigInfo(Context context, String gameId, String suid) {
        writeConfig2SharedPreferences(context, "suid_" + gameId, suid);
    }

    /**
     * Forgets this game's tourist account.
     */
    public static void clear(Context context, String gameId) {
        prefs(context).edit().remove("suid_" + gameId).apply();
    }

    /**
     * Forgets the LINE token kept for this game.
     */
    public static void clearLineToken(Context context, String gameId) {
        prefs(context).edit().remove("line_token_" + gameId).apply();
    }

    /**
     * The suid of the account last logged in to this game on the device; null when none.
     */
    public static String getLoginSuid(Context context, String gameId) {
        return readConfigFromSharedPreferences(context, "login_suid_" + gameId);
    }

    public static void saveLoginSuid(Context context, String gameId, String suid) {
        writeConfig2SharedPreferences(context, "login_suid_" + gameId, suid);
    }

    public static void clearLoginSuid(Context context, String gameId) {
        prefs(context).edit().remove("login_suid_" + gameId).apply();
    }

    public static void removeConfigFromSharedPreferences(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
