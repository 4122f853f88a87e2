package com.belneria.hierarchy.tracking;

import android.content.Context;

import com.ralsatec.global.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's own analytics events: a name and key/value pairs, written to the SDK's log as
 * "event name {json}".
 */
public final class EventTracker {
    private static final String TAG = "hgsdk.event";

    /**
     * keyValues are key, value, key, value... With an odd count the first one is an action that is
     * added to the event's name: track(ctx, "g_l_", "auto", "a_qk", true) is event "g_l_auto".
     */
    public static void track(Context context, String event, Object... keyValues) {
        int start = keyValues.length % 2;
        String name = start == 1 ? event + keyValues[0] : event;
        log(name, fields(keyValues, start));
    }

    /**
     * An event with one value.
     */
    public static void track(Context context, String event, String value) {
        track(context, event, "value", value);
    }

    /**
     * An event with a tag that tells its cases apart, such as "retry" for a g_api_error.
     */
    public static void trackTagged(Context context, String event, String tag, Object... keyValues) {
        JSONObject fields = fields(keyValues, 0);
        put(fields, "tag", tag);
        log(event, fields);
    }

    public static void trackException(Context context, String event, Throwable error, Object... keyValues) {
        JSONObject fields = fields(keyValues, 0);
        put(fields, "error", String.valueOf(error));
        log(event, fields);
    }

    public static void trackTaggedException(Context context, String event, String tag, Throwable error,
                                            Object... keyValues) {
        JSONObject fields = fields(keyValues, 0);
        put(fields, "tag", tag);
        put(fields, "error", String.valueOf(error));
        log(event, fields);
    }

    /**
     * A failure of an action: event prefix + action.
     */
    public static void trackError(Context context, String prefix, String action, Throwable error) {
        trackException(context, prefix + action, error);
    }

    private static JSONObject fields(Object[] keyValues, int start) {
        JSONObject fields = new JSONObject();
        for (int i = start; i + 1 < keyValues.length; i += 2) {
            put(fields, String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return fields;
    }

    private static void put(JSONObject fields, String key, Object value) {
        try {
            fields.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            Logger.e(TAG, "bad value for " + key + ": " + e.getMessage());
        }
    }

    private static void log(String name, JSONObject fields) {
        Logger.d(TAG, name + " " + fields);
    }
}
