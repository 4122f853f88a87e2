/*
 * Stand-in for the Yandex AppMetrica SDK (analytics). It keeps each call it is given
 * (received()) so that a run can show it, and reaches no network.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YandexMetrica {
    private static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /** What the SDK was given, a line a call, in order. */
    public static List<String> received() {
        return received;
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        received.add("activate " + config.apiKey + " " + context.getPackageName());
    }

    public static void enableActivityAutoTracking(Application application) {
        received.add("enableActivityAutoTracking " + application.getPackageName());
    }

    public static void reportEvent(String eventName) {
        received.add("reportEvent " + eventName);
    }

    public static void reportEvent(String eventName, String jsonValue) {
        received.add("reportEvent " + eventName + " " + jsonValue);
    }
}
