/*
 * Stand-in for the Adjust SDK (attribution). It keeps each call it is given (received()) so that
 * a run can show it, and reaches no network.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    private static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /** What the SDK was given, a line a call, in order. */
    public static List<String> received() {
        return received;
    }

    public static void initSdk(AdjustConfig config) {
        received.add("initSdk " + config);
    }

    public static void onResume() {
        received.add("onResume");
    }

    public static void onPause() {
        received.add("onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        received.add("trackEvent " + event);
    }
}
