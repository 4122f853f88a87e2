/*
 * Routes SDK diagnostics either to logcat under the RiskSdk tag or to a log-event endpoint.
 * reportException posts sendLogEvent to SessionTracker, which builds the event JSON with session
 * and user identifiers and the stack trace, then runs the HTTP call through BackgroundExecutor.
 */
package com.belneria.hierarchy.fingerprint;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import org.json.JSONObject;

import ru.cydatia.sdk.ConfigurationKey;
import ru.cydatia.sdk.ConfigManager;
import ru.cydatia.sdk.SessionTracker;

public class Logger {
    @NonNull
    public static String stackTraceToString(@NonNull Throwable e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    public static void logError(String message) {
        Log.e("RiskSdk", message);
    }

    /**
     * Counts the error, logs it locally and also reports it to the server, whatever the debug
     * setting.
     */
    public static void logErrorWithReport(String message, Throwable e) {
        EventCounter.getInstance().incrementErrorCount();
        Log.e("RiskSdk", message, e);
        reportException(message, e);
    }

    /**
     * Either branch counts the error, but only one output follows: with debug logging on it goes
     * to logcat only, otherwise it is only reported to the server.
     */
    public static void logException(String message, Throwable e) {
        EventCounter.getInstance().incrementErrorCount();
        if (ConfigManager.isDebugLogEnabled())
            Log.e("RiskSdk", message, e);
        else
            reportException(message, e);
    }

    public static void logDebug(String message) {
        if (ConfigManager.isDebugLogEnabled())
            Log.i("RiskSdk", message);
    }

    public static void reportException(String message, @NonNull Throwable e) {
        SessionTracker.getInstance().post(() -> sendLogEvent(message, e));
    }

    /**
     * Failures here and in postLogEvent are only logged locally, so a failing report never
     * triggers another report.
     */
    public static void sendLogEvent(String message, Throwable e) {
        try {
            message = message + ": " + stackTraceToString(e);
            // tid and sessionId both carry the session id, and apiuser and team both carry the
            // user id.
            JSONObject msg = (new JSONObject())
                    .put("tid", ConfigManager.getSessionId())
                    .put("sessionId", ConfigManager.getSessionId())
                    .put("applicationId", ConfigManager.getAppId())
                    .put("t", System.currentTimeMillis())
                    .put("apiuser", ConfigManager.getUserId())
                    .put("team", ConfigManager.getUserId())
                    .put("platform", "android")
                    .put("version", "4.11.5-ts")
                    .put("data", message);
            final URL url = UrlBuilder.build(ConfigManager.getConfigValue(ConfigurationKey.SERVER_LOGEVENT_SUFFIX));
            BackgroundExecutor.execute(() -> postLogEvent(url, msg));
        } catch (Exception e1) {
            Log.e("RiskSdk", "Cannot send Logevent", e1);
        }
    }

    public static void postLogEvent(URL url, JSONObject msg) {
        try {
            HttpClient.sendData(url, msg.toString());
        } catch (Exception e) {
            Log.e("RiskSdk", "Cannot send Logevent", e);
        }
    }
}
