/*
 * Sends fingerprint and tracking JSON to the server and handles captcha generation and
 * verification. sendTrack and sendFingerprint serialize the payload, indented when LabelCollector
 * is enabled. They post it through HttpClient.sendEncryptedData to a URL built from a configured
 * suffix, record the round-trip time in a static field, and hand the reply to processResponse.
 * processResponse stores any encrypted payload on SessionTracker and applies dynamic config. A
 * fingerprint ServerError increments EventCounter, writes a failed entry to the history store and,
 * if retriable, reschedules the send on SessionTracker, while the captcha methods throw
 * ServerError to their caller.
 */
package com.belneria.hierarchy.fingerprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.cydatia.sdk.ConfigurationKey;
import ru.cydatia.sdk.exc.ServerError;
import ru.cydatia.sdk.ConfigManager;
import ru.cydatia.sdk.SessionTracker;

public class ApiClient {
    /**
     * Milliseconds the last successful fingerprint send took, from before serialization until the
     * reply arrived; null until one succeeds, and shared by every caller.
     */
    public static Integer fingerprintDurationMs;
    /**
     * Same measurement for track sends; null until a track send succeeds.
     */
    public static Integer trackDurationMs;

    @Nullable
    public static Integer getTrackDuration() {
        return trackDurationMs;
    }

    public static Integer getFingerprintDuration() {
        return fingerprintDurationMs;
    }

    public static void sendTrack(@NonNull JSONObject track) {
        try {
            String log;
            long startTime = System.currentTimeMillis();
            // Two-space indented JSON only while label collection is enabled; otherwise compact
            // JSON goes out.
            if (LabelCollector.getInstance().isEnabled())
                log = track.toString(2);
            else
                log = track.toString();
            String response = HttpClient.sendEncryptedData(UrlBuilder.build(ConfigManager.getConfigValue(ConfigurationKey.SERVER_TRACKING_SUFFIX)), log, true);
            // Set only when the send returned normally, so an exception leaves the previous value
            // in place; toIntExact throws ArithmeticException past Integer.MAX_VALUE ms, which the
            // catch below logs.
            trackDurationMs = Math.toIntExact(System.currentTimeMillis() - startTime);
            processResponse(response);
        } catch (Exception e) {
            // Track failures are only logged; unlike fingerprints they are neither counted, saved
            // to history nor retried.
            Log.e("RiskSdk", "Cannot send Track: " + e.getMessage(), e);
        }
    }

    /**
     * Target of retries scheduled by scheduleFingerprintRetry.
     */
    public static void submitFingerprint(JSONObject fingerprint) {
        sendFingerprint(fingerprint);
    }

    /**
     * Expects a JSON object reply. A non-empty "encrypted" string is stored first, then the whole
     * object goes to ConfigManager.applyDynamicConfig; an unparseable reply or a failure in either
     * step is logged at debug level and dropped.
     */
    public static void processResponse(@NonNull String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            String encrypted = jsonObject.optString("encrypted", "");
            if (!encrypted.isEmpty()) {
                SessionTracker.getInstance().setEncryptedPayload(encrypted);
            }

            ConfigManager.applyDynamicConfig(jsonObject);
        } catch (Exception e) {
            Logger.logDebug("Cannot process server response");
        }
    }

    public static void sendFingerprint(JSONObject fingerprint) {
        try {
            long startTime = System.currentTimeMillis();
            String log;
            if (LabelCollector.getInstance().isEnabled())
                log = fingerprint.toString(2);
            else
                log = fingerprint.toString();
            String response = HttpClient.sendEncryptedData(UrlBuilder.build(ConfigManager.getConfigValue(ConfigurationKey.SERVER_FINGERPRINT_SUFFIX)), log, true);
            fingerprintDurationMs = Math.toIntExact(System.currentTimeMillis() - startTime);

            // Recorded before the reply is processed, so the success counts even if the reply
            // cannot be parsed.
            SessionTracker.getHistoryStore().onFingerprintSent();
            processResponse(response);
        } catch (ServerError e) {
            // Server failures are counted and a failed history entry is saved whether or not a
            // retry follows.
            EventCounter.getInstance().incrementRetryCount();
            saveFailedFingerprint();
            if (e.isRetriable()) {
                scheduleFingerprintRetry(fingerprint);
            }
            Throwable cause = e.getCause();
            // Uses the wrapped cause's message when there is one, otherwise the ServerError's own.
            Log.e("RiskSdk", "Cannot send Fingerprint: " + (cause != null ? cause : e).getMessage(), e);
        } catch (Exception e) {
            Log.e("RiskSdk", "Cannot send Fingerprint: " + e.getMessage(), e);
        }
    }

    /**
     * Appends a history record with the session id, current time and isSuccess=false; a failure to
     * store it goes through Logger.logException.
     */
    public static void saveFailedFingerprint() {
        try {
            JSONObject fp = new JSONObject()
                    .put("tid", ConfigManager.getSessionId())
                    .put("t", System.currentTimeMillis())
                    .put("isSuccess", false);
            SessionTracker.getHistoryStore().addHistoryEntry(fp);
        } catch (Exception e) {
            Logger.logException("cannot save fp history to SharedPreferences", e);
        }
    }

    /**
     * Each retry calls sendFingerprint again, which can schedule yet another on a retriable error,
     * so retries continue until a send succeeds or fails non-retriably. The delay is
     * MAX_REQUEST_DELAY times the randomBetween(1, 10) factor, rounded: "1000" with a factor of
     * 2.5 gives 2500 ms.
     */
    public static void scheduleFingerprintRetry(JSONObject fingerprint) {
        String max = ConfigManager.getConfigValue(ConfigurationKey.MAX_REQUEST_DELAY);
        int millis = Math.round(MathUtils.parseNumber(max) * MathUtils.randomBetween(1f, 10f));
        SessionTracker.getInstance().postDelayed(() -> ApiClient.submitFingerprint(fingerprint), millis);
    }

    /**
     * Status 200 yields a captcha id and decoded bitmap, 429 yields a wait in seconds from
     * delay_sec, and any other status becomes a ServerError carrying the code and body; JSON and
     * I/O failures are wrapped in ServerError too.
     */
    @NonNull
    public static CaptchaResponse generateCaptcha(String version) throws ServerError {
        try {
            HttpClient.HttpResponse response = HttpClient.fetch(UrlBuilder.build(String.format("/api/%1s/captcha/generate", version)));
            if (response.getStatusCode() != 200 && response.getStatusCode() != 429) {
                throw new ServerError(String.format("Server respond with non-success status code: %d, %s", response.getStatusCode(), response.getBody()));
            }
            JSONObject jsonObject = new JSONObject(response.getBody());
            // 429 is told apart before reading fields because its body carries delay_sec instead
            // of captcha_id and picture.
            if (response.getStatusCode() == 429) {
                int delay = jsonObject.getInt("delay_sec");
                return new CaptchaResponse(delay);
            } else {
                String captchaId = jsonObject.getString("captcha_id");
                String b64Image = jsonObject.getString("picture");
                byte[] imageBytes = Base64.decode(b64Image, Base64.DEFAULT);
                // BitmapFactory returns null when the bytes are not a decodable image, and that
                // null is passed to CaptchaResponse as is.
                Bitmap captchaImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                return new CaptchaResponse(captchaId, captchaImage);
            }
        } catch (JSONException e) {
            throw new ServerError("Cannot parse captcha response: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new ServerError("Cannot get captcha from server: " + e.getMessage(), e);
        }
    }

    /**
     * Posts {captcha_id, answer} as an encrypted body to the v1 verify endpoint and returns the
     * raw reply; I/O failure becomes ServerError, while a JSONException from building the request
     * propagates.
     */
    @NonNull
    public static String verifyCaptcha(String captchaId, String answer) throws ServerError, JSONException {
        try {
            JSONObject request = new JSONObject()
                    .put("captcha_id", captchaId)
                    .put("answer", answer);
            return HttpClient.sendEncryptedData(UrlBuilder.build("/api/v1/captcha/verify"), request.toString(), false);
        } catch (IOException e) {
            throw new ServerError("Cannot verify captcha on server", e);
        }
    }

    /**
     * Clicks (10,20) and (30,40) produce
     * {"captcha_id":id,"answer":{"clicks":[{"x":10,"y":20},{"x":30,"y":40}]}} in the collection's
     * iteration order; an empty collection sends an empty clicks array.
     */
    @NonNull
    public static String verifyCaptchaClicks(String captchaId, @NonNull Collection<Pair<Integer, Integer>> coordinates) throws ServerError, JSONException {
        try {
            JSONArray clicks = new JSONArray();
            for (Pair<Integer, Integer> coordinate : coordinates) {
                JSONObject click = new JSONObject()
                        .put("x", coordinate.first)
                        .put("y", coordinate.second);
                clicks.put(click);
            }
            JSONObject answer = new JSONObject()
                    .put("clicks", clicks);
            JSONObject request = new JSONObject()
                    .put("captcha_id", captchaId)
                    .put("answer", answer);
            return HttpClient.sendEncryptedData(UrlBuilder.build("/api/v2/captcha/verify"), request.toString(), false);
        } catch (IOException e) {
            throw new ServerError("Cannot verify captcha on server", e);
        }
    }
}
