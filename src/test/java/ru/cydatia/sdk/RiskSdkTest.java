/*
 * Drives the risk SDK against a loopback server whose logged requests under /risk/ start with the
 * request kind and a space. Tests cover the encrypted fingerprint at start, settings the server
 * returns, touch tracking through an overlay view, the device collectors, retries that open the
 * circuit breaker, captcha generation and checks, error reports, HTTP error handling and sensor
 * duplicates. ConfigManager, SessionTracker, ActivityTracker and AppStateHolder are singletons or
 * static holders, so setup resets the server URL, user id, ignored types, activity counts and app
 * state before each test. drain waits on SessionTracker's thread, so checks made after it see the
 * work posted before it.
 */
package ru.cydatia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belneria.hierarchy.fingerprint.ApiClient;
import com.belneria.hierarchy.fingerprint.CaptchaResponse;
import com.belneria.hierarchy.fingerprint.CircuitBreaker;
import com.belneria.hierarchy.fingerprint.HttpClient;
import com.belneria.hierarchy.fingerprint.Logger;
import com.belneria.hierarchy.fingerprint.SendMode;
import com.belneria.hierarchy.fingerprint.SensorSample;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import loopback.LoopbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import ru.cydatia.sdk.exc.ServerError;

@RunWith(RobolectricTestRunner.class)
public class RiskSdkTest {
    private LoopbackServer server;
    private Application app;

    /** An activity whose content is one button, which counts its clicks. */
    public static class Screen extends Activity {
        int clicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Button button = new Button(this);
            button.setOnClickListener(v -> clicks++);
            setContentView(button);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        app = RuntimeEnvironment.getApplication();
        Cybertonica.setServerUrl(server.url() + "/risk");
        ConfigManager.init(app);
        ConfigManager.setUserId("app-1");
        // The ignored types persist between tests, and one test expects the server to add
        // BLUETOOTH to them.
        ConfigManager.getIgnoredTypes().clear();
        ActivityTracker.getInstance().startedCount = 0;
        ActivityTracker.getInstance().resumedCount = 0;
        AppStateHolder.setState(AppStateHolder.AppState.BACKGROUND);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits until the SDK's thread has run what was posted to it so far. */
    private static void drain() throws InterruptedException {
        // Posts a countdown behind the work already queued on the tracker's thread; the assertion
        // fails the test if the countdown has not run within 20 seconds.
        CountDownLatch done = new CountDownLatch(1);
        SessionTracker.getInstance().post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** What the risk service received of one kind ("fingerprint", "tracking", "logevent"). */
    private List<String> received(String kind) {
        List<String> result = new ArrayList<>();
        for (String entry : server.received("/risk/")) {
            // Keeps entries of one kind and strips the kind and its space, so "tracking {...}"
            // becomes "{...}".
            if (entry.startsWith(kind + " ")) {
                result.add(entry.substring(kind.length() + 1));
            }
        }
        return result;
    }

    private void serve(String name, String text) throws Exception {
        // Writes a file into the loopback server's files directory; the captcha tests set what the
        // server expects as the answer this way.
        Files.write(server.files.toPath().resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void startSendsEncryptedFingerprint() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Cybertonica.start(screen, "app-1");
        drain();

        JSONObject fp = new JSONObject(received("fingerprint").get(0));
        // The fingerprint's tid must equal the session id, and the device must not report itself
        // as rooted.
        assertEquals(ConfigManager.getSessionId(), fp.getJSONObject("cybertonica_info").getString("tid"));
        assertFalse(fp.getJSONObject("device").getBoolean("rooted"));
        // The send is recorded as the first history entry, marked as a success.
        assertTrue(SessionTracker.getHistoryStore().entries().getJSONObject(0).getBoolean("isSuccess"));
        assertNotNull(SessionTracker.getInstance().encryptedPayload);
    }

    @Test
    public void serverSettingsApplyNowAndAtNextStart() throws Exception {
        // The local value 60 is overwritten by the 30 that the server returns with the track
        // response.
        ConfigManager.setConfigValue(ConfigurationKey.TRACKING_MAX_INTERVAL, "60");
        ApiClient.sendTrack(new JSONObject().put("cybertonica_info", new JSONObject()));
        assertEquals("30", ConfigManager.getConfigValue(ConfigurationKey.TRACKING_MAX_INTERVAL));

        // Setting 60 again and re-initializing still gives 30, so the server's settings were
        // stored and applied again at init, along with its ignored BLUETOOTH type.
        ConfigManager.setConfigValue(ConfigurationKey.TRACKING_MAX_INTERVAL, "60");
        ConfigManager.init(app);
        assertEquals("30", ConfigManager.getConfigValue(ConfigurationKey.TRACKING_MAX_INTERVAL));
        assertTrue(ConfigManager.getIgnoredTypes().contains(Cybertonica.Type.BLUETOOTH));
    }

    @Test
    public void serverValueThatFailsItsCheckIsRefused() throws Exception {
        // "many" is not a valid retry count, so it is refused and the value stays at 5.
        ConfigManager.applyDynamicConfig(new JSONObject("{\"config\":{\"MAX_RETRIES_COUNT\":\"many\"},"
                + "\"config_ttl\":1000,\"ignored_data\":[]}"));
        assertEquals("5", ConfigManager.getConfigValue(ConfigurationKey.MAX_RETRIES_COUNT));
    }

    @Test
    public void touchViewOverActivityAndForegroundBackground() throws Exception {
        // The tracker must get lifecycle callbacks before the activity is built, or the state
        // would stay BACKGROUND.
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        SessionTracker.getInstance().start(app);
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        assertEquals(AppStateHolder.AppState.FOREGROUND_VISIBLE, AppStateHolder.getState());
        drain();

        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The overlay is expected at index 1 inside the content's first child.
        View overlay = ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertTrue(overlay instanceof TouchListenerView);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form one tap; idle() then runs the click,
        // which must reach the button once.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().clicks);

        // Pausing and stopping the only activity moves the app to BACKGROUND; the drain then lets
        // the tracking batches go out.
        controller.pause().stop();
        assertEquals(AppStateHolder.AppState.BACKGROUND, AppStateHolder.getState());
        drain();
        int ups = 0;
        // The tap may be split over several batches, so the up events are summed over all of them;
        // the one up must appear exactly once.
        for (String batch : received("tracking")) {
            ups += new JSONObject(batch).getJSONObject("touch_event").getJSONArray("up").length();
        }
        assertEquals(1, ups);
    }

    @Test
    public void collectorsGatherDeviceData() throws Exception {
        // Without these permissions the Bluetooth and network collectors would have nothing to
        // report.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // A connected mobile network; the shadow's own has no type name.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        SessionTracker tracker = SessionTracker.getInstance();
        tracker.start(app);
        drain();

        // A fingerprint and a tracking payload gather different sections; each listed key must be
        // present in the matching one.
        JSONObject fp = tracker.collect(SendMode.FINGERPRINT);
        for (String key : new String[]{"device", "display_info", "network", "os", "device_settings", "bluetooth"}) {
            assertTrue(key, fp.has(key));
        }
        JSONObject track = tracker.collect(SendMode.TRACKING);
        for (String key : new String[]{"cpu", "network", "signals", "touch_event"}) {
            assertTrue(key, track.has(key));
        }
    }

    @Test
    public void bluetoothIsCollectedWithTheConnectPermissionAlone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Granting only BLUETOOTH_CONNECT is enough for a non-null fingerprint.
        assertNotNull(new BluetoothInfo(app).collectFingerprint());
    }

    @Test
    public void capitalisedScreenshotNameIsCounted() {
        ContentValues image = new ContentValues();
        // The name starts with a capital S and the image is stored under DCIM, and it still counts
        // as one screenshot.
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_1.png");
        image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        ScreenshotCollector collector = new ScreenshotCollector(app);
        collector.onNewImage(uri);
        assertEquals(1, collector.screenshotCount.get());
    }

    @Test
    public void failedFingerprintIsRetriedUntilCircuitBreakerOpens() throws Exception {
        SessionTracker.getInstance().start(app);
        drain();
        // A server started and stopped at once gives a URL where connections fail.
        LoopbackServer gone = LoopbackServer.start();
        gone.stop();
        Cybertonica.setServerUrl(gone.url());

        ApiClient.sendFingerprint(new JSONObject());
        // Advances the clock 1 ms per round, for at most 2000 rounds, so retry delays expire, and
        // drains after each step until the breaker opens.
        for (int ms = 0; ms < 2000 && !CircuitBreaker.getInstance().getActive(); ms++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            drain();
        }
        assertTrue(CircuitBreaker.getInstance().getActive());
        // Index 1 is the failed send, after the entry left by the start above.
        assertFalse(SessionTracker.getHistoryStore().entries().getJSONObject(1).getBoolean("isSuccess"));

        Cybertonica.setServerUrl(server.url() + "/risk");
        // With the working URL back and 200 ms passed, the next attempt succeeds and the breaker
        // closes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        drain();
        assertFalse(CircuitBreaker.getInstance().getActive());
    }

    @Test
    public void captchaIsGeneratedThenVerified() throws Exception {
        SessionTracker.getInstance().start(app);
        // The served text "4821" makes a text captcha whose answer is that code; a correct answer
        // returns a token starting with "token-".
        serve("captcha.txt", "4821");
        CaptchaResponse code = ApiClient.generateCaptcha("v1");
        assertNotNull(code.image);
        assertTrue(ApiClient.verifyCaptcha(code.captchaId, "4821").startsWith("token-"));

        // "40,30" makes a click captcha; a click at 42,27, 2 and 3 pixels off the point, is still
        // accepted.
        serve("captcha.txt", "40,30");
        CaptchaResponse points = ApiClient.generateCaptcha("v2");
        String token = ApiClient.verifyCaptchaClicks(points.captchaId, Collections.singletonList(new Pair<>(42, 27)));
        assertTrue(token.startsWith("token-"));
    }

    @Test
    public void wrongCaptchaAnswerIsRefusedAndTooManyCaptchasWait() throws Exception {
        SessionTracker.getInstance().start(app);
        serve("captcha.txt", "4821");
        String id = ApiClient.generateCaptcha("v1").captchaId;
        // A wrong answer comes back as a ServerError with HTTP code 403.
        assertEquals(403, assertThrows(ServerError.class, () -> ApiClient.verifyCaptcha(id, "1111")).httpCode);

        // With the one captcha made above, the next three are not delayed and the fifth asks the
        // caller to wait 30 seconds.
        for (int i = 0; i < 3; i++) {
            assertFalse(ApiClient.generateCaptcha("v1").isDelayed());
        }
        assertEquals(30, ApiClient.generateCaptcha("v1").delaySec);
    }

    @Test
    public void errorIsReportedToLogevent() throws Exception {
        SessionTracker.getInstance().start(app);
        drain();
        Logger.logException("Cannot read sensors", new IllegalStateException("no sensor"));
        drain();
        String event = null;
        // Reports go out asynchronously, so the log is polled up to 100 times with 50 ms sleeps,
        // about five seconds.
        for (int i = 0; i < 100 && event == null; i++, Thread.sleep(50)) {
            for (String entry : received("logevent")) {
                event = entry.contains("Cannot read sensors") ? entry : event;
            }
        }
        JSONObject json = new JSONObject(event);
        assertEquals("app-1", json.getString("apiuser"));
        // The data field is the message, a colon and the exception's string form.
        assertTrue(json.getString("data").startsWith("Cannot read sensors: java.lang.IllegalStateException: no sensor"));
    }

    @Test
    public void anErrorStatusWithAnEmptyBodyIsAServerError() throws Exception {
        // The loopback server answers this path with 404 and an empty body.
        URL missing = new URL(server.url() + "/missing");
        // sendData turns the error status into a ServerError that carries the code, while fetch
        // returns the response with its 404 status.
        assertEquals(404, assertThrows(ServerError.class, () -> HttpClient.sendData(missing, "{}")).httpCode);
        assertEquals(404, HttpClient.fetch(missing).getStatusCode());
    }

    @Test
    public void aSensorReadingIsADuplicateOnlyWhenNoAxisMoved() {
        SensorSample first = sample(1, 1, 1);
        // Taken long ago, so that only the axes decide.
        ReflectionHelpers.setField(first, "timestampMs", 0L);
        // Moving the y and z axes from 1 to 5 is enough to make a sample new; identical axes make
        // it a duplicate.
        assertFalse(sample(1, 5, 5).isDuplicateOf(first));
        assertTrue(sample(1, 1, 1).isDuplicateOf(first));
    }

    private static SensorSample sample(float x, float y, float z) {
        // A shadow accelerometer and SensorEventBuilder give a real SensorEvent with the three
        // axis values.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        return new SensorSample(SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).build());
    }
}
