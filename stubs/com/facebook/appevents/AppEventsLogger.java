/*
 * Stand-in for the Facebook SDK's AppEventsLogger (app events). It keeps each call it is given
 * (received()) so that a run can show it, and reaches no network.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /** What the app-event loggers were given, a line a call, in order. */
    public static List<String> received() {
        return received;
    }

    public static void activateApp(Application application) {
        received.add("activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        received.add("logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        received.add("logEvent " + eventName + " " + valueToSum + " " + parameters);
    }
}
