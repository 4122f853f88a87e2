/*
 * Shared singleton map of string parameters; toJson builds a JSONObject from the current entries,
 * and put replaces any existing value for the same key.
 */
package com.belneria.hierarchy.fingerprint;

import java.util.HashMap;

import org.json.JSONObject;

public class ParamStore {
    public final HashMap<String, String> values;
    public static final ParamStore instance = new ParamStore();

    public ParamStore() {
        values = new HashMap<>();
    }

    public static ParamStore getInstance() {
        return instance;
    }

    public JSONObject toJson() {
        return new JSONObject(values);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
