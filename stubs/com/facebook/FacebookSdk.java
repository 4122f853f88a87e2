/*
 * Stand-in for the Facebook SDK's FacebookSdk (facebook-core). It keeps each call it is given
 * (received()) so that a run can show it, and reaches no network.
 */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FacebookSdk {
    private static final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean initialized;

    /** What the SDK was given, a line a call, in order. */
    public static List<String> received() {
        return received;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setApplicationId(String applicationId) {
        received.add("setApplicationId " + applicationId);
    }

    public static void sdkInitialize(Context context) {
        received.add("sdkInitialize " + context.getPackageName());
        initialized = true;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        received.add("setAutoLogAppEventsEnabled " + enabled);
    }

    public static void setAutoInitEnabled(boolean enabled) {
        received.add("setAutoInitEnabled " + enabled);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        received.add("setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        received.add("addLoggingBehavior " + behavior);
    }
}
