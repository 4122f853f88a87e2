/*
 * Captures one three-axis reading with the wall-clock time it was taken, serializes it with
 * rounded values, and tells whether it is close enough to another sample to be skipped.
 */
package com.belneria.hierarchy.fingerprint;

import android.hardware.SensorEvent;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import ru.cydatia.sdk.ConfigurationKey;
import ru.cydatia.sdk.ConfigManager;

public class SensorSample {
    public final long timestampMs;
    public final float x;
    public final float y;
    public final float z;

    /**
     * Requires event.values to hold at least three entries; the time comes from
     * System.currentTimeMillis, not the event's own timestamp.
     */
    public SensorSample(@NonNull SensorEvent event) {
        timestampMs = System.currentTimeMillis();
        x = event.values[0];
        y = event.values[1];
        z = event.values[2];
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("t", timestampMs)
                .put("x", MathUtils.roundFloat(x))
                .put("y", MathUtils.roundFloat(y))
                .put("z", MathUtils.roundFloat(z));
    }

    // A sample counts as a duplicate if it is too close in time or every axis barely changed.
    public boolean isDuplicateOf(@NonNull SensorSample other) {
        // SENSORS_INTERVAL is multiplied by 1000 to compare with millisecond timestamps, so "2"
        // makes samples under 2000 ms apart duplicates; this is checked before any axis.
        long delta = Long.parseLong(ConfigManager.getConfigValue(ConfigurationKey.SENSORS_INTERVAL)) * 1000;
        if (Math.abs(timestampMs-other.timestampMs) < delta)
            return true;
        float threshold = Float.parseFloat(ConfigManager.getConfigValue(ConfigurationKey.SENSORS_ACCURACY_THRESHOLD));
        // All three axes must change by less than the threshold: with 0.1, a sample differing by
        // 0.05, 0.02 and 0.3 is kept.
        if (Math.abs(x-other.x) < threshold && Math.abs(y-other.y) < threshold && Math.abs(z-other.z) < threshold)
            return true;
        return false;
    }
}
