package ru.cydatia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.belneria.hierarchy.fingerprint.ApiClient;
import com.belneria.hierarchy.fingerprint.BackgroundExecutor;
import com.belneria.hierarchy.fingerprint.CaptchaCallback;
import com.belneria.hierarchy.fingerprint.CaptchaResponse;
import com.belneria.hierarchy.fingerprint.ResultCallback;

import java.util.Collection;
import java.util.concurrent.Callable;

import ru.cydatia.sdk.exc.InvalidConfigurationException;

/**
 * The risk SDK's entry, which the app calls. The app points it at the risk service
 * (setServerUrl), then starts it once with the id that the service gave the app; from then on
 * the SDK follows the app's activities and sends the fingerprint and tracking data by itself.
 * Captcha calls answer their callback on the main thread.
 */
public class Cybertonica {
    public static boolean started;

    /**
     * The risk service's base URL, the SERVER_BASE_URL setting.
     */
    public static void setServerUrl(String url) throws InvalidConfigurationException {
        ConfigManager.setConfigValue(ConfigurationKey.SERVER_BASE_URL, url);
    }

    /**
     * Starts the SDK with the app's id at the service, which becomes the api user of its requests
     * and a part of its payloads' key; a second call does nothing. From an activity, that activity
     * counts as started.
     */
    public static synchronized void start(@NonNull Context context, @NonNull String appId) {
        if (started) {
            return;
        }
        started = true;
        ConfigManager.init(context);
        ConfigManager.setUserId(appId);
        SessionTracker.getInstance().start(context);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        if (context instanceof Activity) {
            ActivityTracker.getInstance().dispatchStarted((Activity) context);
        }
    }

    /**
     * Asks the service for a captcha of the given version ("v1": a code to type, "v2": points
     * to click).
     */
    public static void getCaptcha(String version, @NonNull CaptchaCallback callback) {
        BackgroundExecutor.execute(() -> {
            try {
                CaptchaResponse response = ApiClient.generateCaptcha(version);
                if (response.isDelayed()) {
                    onMain(() -> callback.onDelay(response.delaySec));
                } else {
                    onMain(() -> callback.onCaptchaLoaded(response.captchaId, response.image));
                }
            } catch (Exception e) {
                onMain(() -> callback.onError(e));
            }
        });
    }

    /**
     * Checks the typed answer to a v1 captcha; a right one gives the service's token.
     */
    public static void verifyCaptcha(String captchaId, String answer, @NonNull ResultCallback callback) {
        verify(() -> ApiClient.verifyCaptcha(captchaId, answer), callback);
    }

    /**
     * Checks the clicks (x, y in the picture's pixels) that answer a v2 captcha.
     */
    public static void verifyCaptchaClicks(String captchaId, @NonNull Collection<Pair<Integer, Integer>> clicks,
                                           @NonNull ResultCallback callback) {
        verify(() -> ApiClient.verifyCaptchaClicks(captchaId, clicks), callback);
    }

    public static void verify(Callable<String> request, ResultCallback callback) {
        BackgroundExecutor.execute(() -> {
            try {
                String token = request.call();
                onMain(() -> callback.onSuccess(token));
            } catch (Exception e) {
                onMain(() -> callback.onError(e));
            }
        });
    }

    public static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * The kinds of data the SDK collects; the server may ignore some.
     */
    public enum Type {
        TOUCH_EVENT,
        BLUETOOTH,
        CPU,
        DEVICE,
        DEVICE_SETTINGS,
        DISPLAY_INFO,
        NETWORK,
        OS,
        SIGNALS
    }
}
