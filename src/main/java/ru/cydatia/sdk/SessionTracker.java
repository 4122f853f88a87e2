package ru.cydatia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.belneria.hierarchy.fingerprint.ApiClient;
import com.belneria.hierarchy.fingerprint.DeviceIds;
import com.belneria.hierarchy.fingerprint.Logger;
import com.belneria.hierarchy.fingerprint.SendMode;
import com.belneria.hierarchy.fingerprint.TimingTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the SDK once it is started: holds the collectors, builds the fingerprint and the tracking
 * batches and sends them through ApiClient, all on its own handler thread.
 * <p>
 * A fingerprint goes at start when the last one sent is older than FINGERPRINT_MIN_INTERVAL
 * seconds, and on requestSend(FINGERPRINT). While the app is visible a tracking batch goes every
 * TRACKING_MAX_INTERVAL seconds, sooner on request (a touch ending, a screenshot) but not within
 * TRACKING_MIN_INTERVAL seconds of the last one; going to the background sends one at once.
 */
public class SessionTracker {
    public static SessionTracker instance;

    public final Handler handler;
    public final List<BaseCollector> collectors = new ArrayList<>();
    /** Activity events since the last tracking batch; touched on the handler thread only. */
    public JSONArray screens = new JSONArray();
    public Context context;
    public HistoryStore historyStore;
    /** The server's last "encrypted" value, handed back to it in each later payload. */
    public volatile String encryptedPayload;
    /** Times on the elapsedRealtime clock; nextTrackingAt is 0 while no batch is scheduled. */
    public long lastTrackingAt = Long.MIN_VALUE / 2;
    public long nextTrackingAt;
    public final Runnable trackingTask = this::sendTracking;

    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public SessionTracker() {
        HandlerThread thread = new HandlerThread("RiskSdk");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static HistoryStore getHistoryStore() {
        return getInstance().historyStore;
    }

    /**
     * Starts the root check, makes the collectors and sends the first fingerprint when one is due.
     */
    public void start(@NonNull Context appContext) {
        context = appContext.getApplicationContext();
        historyStore = new HistoryStore(context.getSharedPreferences("CybertonicaSPref", Context.MODE_PRIVATE));
        AsyncCollector.start(context);
        post(() -> {
            collectors.clear();
            collectors.add(new DeviceCollector(context));
            collectors.add(new CpuInfo(context));
            collectors.add(new DisplayCollector(context));
            collectors.add(new NetworkCollector(context));
            collectors.add(new OsInfo(context));
            collectors.add(new DeviceSettingsCollector(context));
            collectors.add(new BluetoothInfo(context));
            collectors.add(new ScreenshotCollector(context));
            collectors.add(new TouchCollector(context));
            for (BaseCollector collector : active()) {
                collector.start();
            }
            long minInterval = seconds(ConfigurationKey.FINGERPRINT_MIN_INTERVAL);
            if (System.currentTimeMillis() - historyStore.lastSentAt() >= minInterval) {
                sendFingerprint();
            }
        });
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void setEncryptedPayload(String payload) {
        encryptedPayload = payload;
    }

    public void onAppStateChanged(AppStateHolder.AppState state) {
        post(() -> {
            for (BaseCollector collector : active()) {
                collector.onVisibilityChanged(state);
            }
            if (state == AppStateHolder.AppState.FOREGROUND_VISIBLE) {
                scheduleTracking(SystemClock.elapsedRealtime() + seconds(ConfigurationKey.TRACKING_MAX_INTERVAL));
            } else {
                sendTracking();
            }
        });
    }

    public void onActivityStarted(Activity activity) {
        post(() -> addScreen("started", activity));
    }

    public void onActivityResumed(Activity activity) {
        post(() -> {
            addScreen("resumed", activity);
            for (BaseCollector collector : active()) {
                try {
                    collector.onActivityResumed(activity);
                } catch (Exception e) {
                    Logger.logException("onActivityResumed " + collector.type, e);
                }
            }
        });
    }

    public void onActivityPaused(Activity activity) {
        post(() -> {
            addScreen("paused", activity);
            for (BaseCollector collector : active()) {
                try {
                    collector.onActivityPaused(activity);
                } catch (Exception e) {
                    Logger.logException("onActivityPaused " + collector.type, e);
                }
            }
        });
    }

    public void onTouchUp() {
        requestSend(SendMode.TRACKING);
    }

    public void requestSend(SendMode mode) {
        post(() -> {
            if (mode == SendMode.FINGERPRINT) {
                sendFingerprint();
            } else {
                long earliest = lastTrackingAt + seconds(ConfigurationKey.TRACKING_MIN_INTERVAL);
                scheduleTracking(Math.max(SystemClock.elapsedRealtime(), earliest));
            }
        });
    }

    /**
     * Sends a tracking batch at the given time, unless one is due sooner already.
     */
    public void scheduleTracking(long at) {
        if (nextTrackingAt != 0 && nextTrackingAt <= at) {
            return;
        }
        nextTrackingAt = at;
        handler.removeCallbacks(trackingTask);
        handler.postDelayed(trackingTask, at - SystemClock.elapsedRealtime());
    }

    public void sendTracking() {
        handler.removeCallbacks(trackingTask);
        nextTrackingAt = 0;
        lastTrackingAt = SystemClock.elapsedRealtime();
        ApiClient.sendTrack(collect(SendMode.TRACKING));
        if (AppStateHolder.getState() == AppStateHolder.AppState.FOREGROUND_VISIBLE) {
            scheduleTracking(lastTrackingAt + seconds(ConfigurationKey.TRACKING_MAX_INTERVAL));
        }
    }

    public void sendFingerprint() {
        ApiClient.sendFingerprint(collect(SendMode.FINGERPRINT));
    }

    /**
     * Each collector's data under its type's name in lower case (e.g. "device", "display_info"),
     * plus "cybertonica_info" about the session. A collector that fails is left out and reported.
     */
    @NonNull
    public JSONObject collect(SendMode mode) {
        JSONObject data = new JSONObject();
        for (BaseCollector collector : active()) {
            try {
                data.put(collector.type.name().toLowerCase(Locale.US), collector.collect(mode));
            } catch (Exception e) {
                Logger.logException("Cannot collect " + collector.type, e);
            }
        }
        try {
            JSONObject info = new JSONObject()
                    .put("tid", ConfigManager.getSessionId())
                    .put("appId", ConfigManager.getAppId())
                    .put("t", System.currentTimeMillis())
                    .put("platform", "android")
                    .put("version", "4.11.5-ts")
                    .put("encrypted", encryptedPayload);
            if (mode == SendMode.FINGERPRINT) {
                info.put("device_hash", DeviceIds.getDeviceHash(context))
                        .put("timings", TimingTracker.getInstance().toJson())
                        .put("history", historyStore.entries());
            } else {
                info.put("screens", screens);
                screens = new JSONArray();
            }
            data.put("cybertonica_info", info);
        } catch (JSONException e) {
            Logger.logException("Cannot build cybertonica_info", e);
        }
        return data;
    }

    /**
     * The collectors of the types that the server does not ignore (ConfigManager.ignoredTypes
     * holds the ignored ones).
     */
    public List<BaseCollector> active() {
        List<BaseCollector> result = new ArrayList<>();
        for (BaseCollector collector : collectors) {
            if (!ConfigManager.getIgnoredTypes().contains(collector.type)) {
                result.add(collector);
            }
        }
        return result;
    }

    public void addScreen(String event, Activity activity) {
        try {
            screens.put(new JSONObject()
                    .put("event", event)
                    .put("name", activity.getComponentName().getClassName())
                    .put("t", System.currentTimeMillis()));
        } catch (JSONException ignored) {
        }
    }

    public static long seconds(ConfigurationKey key) {
        return Long.parseLong(ConfigManager.getConfigValue(key)) * 1000;
    }

    /**
     * The last fingerprint sends, kept in the SDK's preferences: {tid, t, isSuccess}, at most 10.
     */
    public static class HistoryStore {
        public final SharedPreferences preferences;

        public HistoryStore(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public synchronized void addHistoryEntry(JSONObject entry) {
            JSONArray history = entries();
            history.put(entry);
            while (history.length() > 10) {
                history.remove(0);
            }
            preferences.edit().putString("fp_history", history.toString()).apply();
        }

        public void onFingerprintSent() {
            long now = System.currentTimeMillis();
            preferences.edit().putLong("fp_sent_t", now).apply();
            try {
                addHistoryEntry(new JSONObject()
                        .put("tid", ConfigManager.getSessionId())
                        .put("t", now)
                        .put("isSuccess", true));
            } catch (JSONException ignored) {
            }
        }

        public long lastSentAt() {
            return preferences.getLong("fp_sent_t", 0);
        }

        public JSONArray entries() {
            try {
                return new JSONArray(preferences.getString("fp_history", "[]"));
            } catch (JSONException e) {
                return new JSONArray();
            }
        }
    }
}
