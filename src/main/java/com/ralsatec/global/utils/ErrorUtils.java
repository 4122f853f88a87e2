package com.ralsatec.global.utils;

import android.util.Log;

public final class ErrorUtils {

    /**
     * Writes the error and its stack trace to the SDK's log.
     */
    public static void printExceptionInfo(Throwable e) {
        Logger.e(Log.getStackTraceString(e));
    }
}
