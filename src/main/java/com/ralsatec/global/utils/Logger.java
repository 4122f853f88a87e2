/*
 * Each method writes one message to Android's log at its level and passes the same level letter,
 * tag and text to LogCollector, so both record identical lines. String.valueOf turns a null
 * message into the text "null" for both.
 */
package com.ralsatec.global.utils;

import android.util.Log;

import com.belneria.hierarchy.logcat.LogCollector;

/**
 * The SDK's log, under the tag "hgsdk" unless a tag is given. LogCollector keeps its last lines.
 */
public final class Logger {
    private static final String TAG = "hgsdk";

    public static void d(String msg) {
        // The one-argument methods use the shared TAG; the two-argument ones use the caller's tag
        // for both the system log and the collector.
        Log.d(TAG, String.valueOf(msg));
        LogCollector.add("D", TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        LogCollector.add("D", tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        LogCollector.add("I", tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
        LogCollector.add("E", TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        LogCollector.add("E", tag, String.valueOf(msg));
    }
}
