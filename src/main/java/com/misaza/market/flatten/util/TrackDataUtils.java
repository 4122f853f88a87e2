/*
 * Every build overload funnels into json(), which sets event_name, event_values and tag, and then
 * adds its own keys through put(). Bundle overloads first copy the bundle into a map with map().
 * Because put() catches and logs any failure, a bad field is dropped with a warning and build
 * still returns a string.
 */
package com.misaza.market.flatten.util;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the values string of a diagnostics record (MarketSDK.trackDataEvent): a JSON object with
 * the event name, its values, the channel's tag, and an exception or error where there is one.
 */
public class TrackDataUtils {

    public static String build(String event, Map<String, Object> values, String tag) {
        return json(event, values, tag).toString();
    }

    public static String build(String event, Bundle values, String tag) {
        return json(event, map(values), tag).toString();
    }

    public static String build(String event, Bundle values, String exception, String tag) {
        JSONObject json = json(event, map(values), tag);
        put(json, "exception", exception);
        return json.toString();
    }

    public static String build(String event, Map<String, Object> values, String code, String msg, String tag) {
        JSONObject json = json(event, values, tag);
        put(json, "error_code", code);
        put(json, "error_msg", msg);
        return json.toString();
    }

    /**
     * A null bundle gives an empty map, so event_values comes out as {} rather than failing.
     */
    private static Map<String, Object> map(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    private static JSONObject json(String event, Map<String, Object> values, String tag) {
        JSONObject json = new JSONObject();
        put(json, "event_name", event);
        // A null values map also becomes {}; e.g. build("buy", (Map) null, "fb") gives event_name
        // buy, event_values {} and tag fb.
        put(json, "event_values", new JSONObject(values == null ? new HashMap<>() : values));
        put(json, "tag", tag);
        return json;
    }

    /**
     * JSONObject.put removes the key for a null value, so a null exception, error_code or event
     * name leaves that key out.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            LogUtil.warn("track data " + key + ": " + e);
        }
    }
}
