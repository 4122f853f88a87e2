/*
 * Writes log lines under one fixed tag, each prefixed with the calling class's short name and
 * method. debug and warnIfDebug print only while debugEnabled is on, which stays false until
 * enableDebugIfDebuggable runs; the other levels always print.
 */
package com.belneria.hierarchy.logging

import android.content.Context
import android.util.Log

object Logger {

    private const val TAG = "APPCBillingSDK_138"

    var debugEnabled: Boolean = false

    @JvmStatic
    fun enableDebugIfDebuggable(context: Context) {
        // Debug output is on only when the installed app is marked debuggable.
        debugEnabled = (context.applicationContext.applicationInfo.flags and
                android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    // Class and method of the code that called the logging method
    fun callerTag(): String {
        val stack = Thread.currentThread().stackTrace
        if (stack.size < 5) return "[Unknown]"
        // Frame 4 is taken as the logging method's caller; with fewer than five frames the tag is
        // "[Unknown]".
        val frame = stack[4]
        // Only the part after the last dot is kept, so "com.a.Foo$Bar" becomes "Foo$Bar".
        val cls = frame.className.substringAfterLast(".")
        val method = frame.methodName
        return "[$cls#$method]"
    }

    @JvmStatic
    fun debug(message: String) {
        if (debugEnabled) Log.d(TAG, "${callerTag()} $message")
    }

    @JvmStatic
    fun info(message: String) {
        Log.i(TAG, "${callerTag()} $message")
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, "${callerTag()} $message")
    }

    @JvmStatic
    fun warnIfDebug(message: String) {
        if (debugEnabled) Log.w(TAG, "${callerTag()} $message")
    }

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, "${callerTag()} $message")
    }

    @JvmStatic
    fun errorWithException(message: String, exception: Exception) {
        Log.e(TAG, "${callerTag()} $message", exception)
    }
}
