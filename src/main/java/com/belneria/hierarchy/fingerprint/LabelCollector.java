/*
 * Collects a set of string labels and mixes their count into fingerprint JSON fields, and its
 * enabled flag also makes ApiClient pretty-print outgoing payloads; the instance is a shared
 * singleton.
 */
package com.belneria.hierarchy.fingerprint;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelCollector {
    public final Set<String> labels;
    public boolean enabled;
    public static final LabelCollector instance = new LabelCollector();

    public LabelCollector() {
        labels = new HashSet<>();
        enabled = false;
    }

    public static LabelCollector getInstance() {
        return instance;
    }

    public void addAllLabels(@NonNull JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            // HashSet drops duplicates, so the counts used below are the number of distinct
            // labels.
            labels.add(jsonArray.optString(i));
        }
    }

    /**
     * Writes fields offset by the label count: availEffectiveMem and freeEffectiveMemoryJVM from
     * the matching device values, with a fixed default when absent, and privateUserLabel as 3 plus
     * the count, so three labels give 6. Each part has its own try, so a missing "device" object
     * does not stop the second.
     */
    public void addMemoryLabels(@NonNull JSONObject fp) {
        try {
            JSONObject device = fp.getJSONObject("device");
            device.put("availEffectiveMem", device.optLong("availMem", 42420565 + 614708907) + labels.size());
            device.put("freeEffectiveMemoryJVM", device.optLong("freeMemoryJVM", 42420565 + 2046779) + labels.size());
            fp.put("device", device);
        } catch (JSONException ignored) {
        }
        try {
            JSONObject cybertonica_info = fp.getJSONObject("cybertonica_info");
            cybertonica_info.put("privateUserLabel", 3 + labels.size());
        } catch (JSONException ignored) {
        }
    }

    public void addNetworkLabel(@NonNull JSONObject fp) {
        try {
            JSONObject network = fp.getJSONObject("network");
            // Two labels give connLabel 4; a missing network object leaves fp unchanged.
            network.put("connLabel", 2 + labels.size());
        } catch (JSONException ignored) {
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }
}
