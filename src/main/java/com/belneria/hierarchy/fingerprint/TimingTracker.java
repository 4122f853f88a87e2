/*
 * Measures named step durations in a shared singleton: startStep records a start time, endStep
 * removes it and stores the elapsed milliseconds, and toJson snapshots the finished durations.
 */
package com.belneria.hierarchy.fingerprint;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TimingTracker {
    public Map<String, Long> startTimes;
    public Map<String, Long> durations;

    public static final TimingTracker instance = new TimingTracker();

    @NonNull
    public static TimingTracker getInstance() {
        return instance;
    }

    public TimingTracker() {
        startTimes = new ConcurrentHashMap<>();
        durations = new ConcurrentHashMap<>();
    }

    public void startStep(String step) {
        // Starting again overwrites the earlier start, so only the latest start is measured.
        if (startTimes.containsKey(step)) {
            Log.w("RiskSdk", "step " + step + " started again");
        }
        startTimes.put(step, System.currentTimeMillis());
    }

    public JSONObject toJson(){
        return new JSONObject(durations);
    }

    public void endStep(String step) {
        if (!startTimes.containsKey(step)) {
            Log.w("RiskSdk", "step " + step + " has not been started");
            return;
        }
        // remove rather than get lets the same step be timed again, and the null check covers
        // another thread ending the step between containsKey and remove.
        Long startTime = startTimes.remove(step);
        if(startTime == null){
            Log.w("RiskSdk", "step " + step + " start time is null");
            return;
        }
        // A repeated step replaces its earlier duration.
        durations.put(step, System.currentTimeMillis() - startTime);
    }
}
