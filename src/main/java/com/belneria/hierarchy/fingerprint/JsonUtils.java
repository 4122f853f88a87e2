/*
 * Copies a JSON array's entries into a hash set of strings, which drops duplicates and order.
 */
package com.belneria.hierarchy.fingerprint;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class JsonUtils {
    @NonNull
    public static Set<String> jsonArrayToStringSet(@NonNull JSONArray array) {
        Set<String> result = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            // optString turns a non-string entry into its text, so 1 and "1" end up as one
            // element.
            result.add(array.optString(i));
        }
        return result;
    }
}
