/*
 * Tests how MarketSDK routes calls to the AppsFlyer, Adjust, Facebook app-events and RecordSDK
 * channels; each of these records its calls in a received() list that the tests compare. init
 * turns key/value extras into an MkConfig, so whether a channel's key is present decides whether
 * that channel starts. setUp clears every recorded list and the blacklist, and it sends the SDK's
 * diagnostic track events into the track list. drain runs after sends so that earlier TaskExecutor
 * work and main-looper posts have had their turn before the checks.
 */
package com.syvinor.market;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.misaza.market.flatten.util.TaskExecutor;
import com.syvinor.market.third.ThirdChannel;
import com.syvinor.market.third.interfaces.OnResultListener;
import com.syvinor.market.utils.UnityConversionListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yingxiong.recordsdk.RecordSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * synchronizedList puts the listener's adds and the test's reads under one lock.
     */
    private final List<String> track = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        AppsFlyerLib.getInstance().received().clear();
        Adjust.received().clear();
        AppEventsLogger.received().clear();
        RecordSDK.getInstance().received().clear();
        // MarketSDK keeps this setting statically, so the blacklist from an earlier test is
        // cleared here.
        MarketSDK.setMarketBlackEventInfo(null);
        MarketSDK.setOnTrackEventListener((name, values) -> track.add(name + " " + values));
    }

    /** Inits MarketSDK with these third extras (key, value, ...) and waits for the channels. */
    private void init(String... extras) throws InterruptedException {
        Map<String, Object> map = new HashMap<>();
        // Extras must come in pairs; an odd count throws at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            map.put(extras[i], extras[i + 1]);
        }
        MkConfig config = new MkConfig();
        config.setThirdExtras(map);
        MarketSDK.init(app, config);
        drain();
    }

    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        // The test fails if the latch task has not run within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Runs the tasks that the channel work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void initStartsTheNamedChannelsOnly() throws Exception {
        // No fb_app_id is given, so Facebook logs nothing, and Adjust logs a single initSdk with
        // token t1.
        init("af_dev_key", "k1", "adjust_app_token", "t1");

        assertTrue(AppsFlyerLib.getInstance().received().contains("start k1"));
        assertEquals(Arrays.asList("initSdk t1 production log=VERBOSE process=com.ralsatec.global background=true"),
                Adjust.received());
        assertTrue(AppEventsLogger.received().isEmpty());
    }

    @Test
    public void eventGoesToAllListedChannelsOrToOne() throws Exception {
        init("af_dev_key", "k1", "fb_app_id", "f1", "adjust_app_token", "t1");

        MarketSDK.sendEvent("level_up", bundle("level", "5"), Arrays.asList(ThirdChannel.values()));
        // With null values, AppsFlyer still logs an empty map.
        MarketSDK.sendAppsflyerEvent("tutorial_done", null);
        drain();

        assertTrue(AppsFlyerLib.getInstance().received().containsAll(
                Arrays.asList("logEvent level_up {level=5}", "logEvent tutorial_done {}")));
        assertEquals(Arrays.asList("activateApp com.ralsatec.global", "logEvent level_up Bundle[{level=5}]"),
                AppEventsLogger.received());
        // Index 0 is Adjust's initSdk, so a size of 2 shows the AppsFlyer-only event never reached
        // Adjust.
        assertEquals("trackEvent level_up {level=5}", Adjust.received().get(1));
        assertEquals(2, Adjust.received().size());
    }

    @Test
    public void revenueGoesToEachRevenueChannel() throws Exception {
        // adjust_charge_event_token names the Adjust event used for revenue.
        init("af_dev_key", "k1", "fb_app_id", "f1", "adjust_app_token", "t1", "adjust_charge_event_token", "rev1");

        // The checks follow without a drain, so each channel must record the purchase before
        // trackRevenue returns.
        MarketSDK.trackRevenue("o-1", 4.99, "USD");

        assertTrue(AppsFlyerLib.getInstance().received()
                .contains("logEvent af_purchase {af_content_id=o-1, af_currency=USD, af_revenue=4.99}"));
        assertTrue(Adjust.received().contains("trackEvent rev1 revenue=4.99 USD"));
        assertTrue(AppEventsLogger.received()
                .contains("logEvent af_purchase 4.99 Bundle[{fb_currency=USD, fb_order_id=o-1}]"));
    }

    @Test
    public void blacklistedEventReachesNoChannel() throws Exception {
        init("af_dev_key", "k1", "fb_app_id", "f1");
        // The blacklist is a JSON array of event names.
        MarketSDK.setMarketBlackEventInfo("[\"cheat\", \"skip\"]");

        MarketSDK.sendEvent("skip", null, Arrays.asList(ThirdChannel.APPSFLYER, ThirdChannel.FACEBOOK));
        MarketSDK.sendEvent("win", null, Arrays.asList(ThirdChannel.APPSFLYER, ThirdChannel.FACEBOOK));
        drain();

        List<String> appsflyer = AppsFlyerLib.getInstance().received();
        assertEquals("logEvent win {}", appsflyer.get(appsflyer.size() - 1));
        assertFalse(appsflyer.contains("logEvent skip {}"));
        // Facebook logs "null" for a null bundle, where AppsFlyer logs {}.
        assertEquals(Arrays.asList("activateApp com.ralsatec.global", "logEvent win null"), AppEventsLogger.received());
        // One blocked notice is tracked per channel, and each notice is told apart by its tag.
        assertTrue(track.contains("market_send_event_blacklist_blocked {\"event_name\":\"skip\",\"event_values\":{},\"tag\":\"af_sendEvent\"}"));
        assertTrue(track.contains("market_send_event_blacklist_blocked {\"event_name\":\"skip\",\"event_values\":{},\"tag\":\"fb_sendEvent\"}"));
    }

    @Test
    public void appsflyerLinksIdsAndConversionReachTheGame() throws Exception {
        // The template_id Ab12 becomes the path of the built link, and it also matches the path of
        // the link that opened the activity.
        init("af_dev_key", "k1", "template_id", "Ab12");
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.example/Ab12?deep_link_value=shop&deep_link_sub2=ref9"));
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class, opened).setup().get();

        List<String> link = new ArrayList<>();
        Bundle params = bundle("deep_link_value", "shop");
        params.putString("deep_link_sub1", "p1");
        MarketSDK.getAppsflyerOneLinkUrl(activity, params, new OnResultListener() {
            public void onSuccess(String result) {
                link.add(result);
            }

            public void onError(String message) {
                link.add("error " + message);
            }
        });
        // The listener is called before the call returns, with the params appended as a query.
        assertEquals(Arrays.asList("https://onelink.me/Ab12?deep_link_value=shop&deep_link_sub1=p1"), link);

        // The deep link's query values are read back from the activity's opening intent.
        Bundle deepLink = MarketSDK.getAppsflyerOneLinkData(activity);
        assertEquals("shop", deepLink.getString("deep_link_value"));
        assertEquals("ref9", deepLink.getString("deep_link_sub2"));

        String uid = MarketSDK.getAppsflyerUID(activity);
        assertNotNull(uid);
        // A second call returns the same AppsFlyer UID.
        assertEquals(uid, MarketSDK.getAppsflyerUID(activity));
        MarketSDK.setAppsflyerCustomerUserId("p42");
        assertTrue(AppsFlyerLib.getInstance().received().contains("setCustomerUserId p42"));

        UnityPlayer.sentMessages.clear();
        MarketSDK.setProxyAppsFlyerConversionListener(new UnityConversionListener());
        // Setting the listener at once sends the conversion data to the game, as an
        // onConversionDataSuccess message with an Organic status.
        assertTrue(UnityPlayer.sentMessages.get(0).startsWith(
                "_NativeManager_.ReceiveAfAttribution: {\"msgType\":\"onConversionDataSuccess\",\"msg\":\"{\\\"af_status\\\":\\\"Organic\\\""));
    }

    @Test
    public void deviceIdsAreStable() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", MarketSDK.getAndroidId(app));

        String id = MarketSDK.getDataNDeviceId(app);
        // The generated id has 36 characters and comes back the same on the second call.
        assertEquals(36, id.length());
        assertEquals(id, MarketSDK.getDataNDeviceId(app));
    }

    @Test
    public void lifecycleReachesTheChannelsAndStartsBdcOnAFreshLaunch() throws Exception {
        // The BDC name and id are passed into RecordSDK's init together with the activity's class
        // name.
        init("adjust_app_token", "t1", "bdc_channel_id", "c9", "bdc_channel_name", "hero");
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).create();

        MarketSDK.onCreate(game.get(), null);
        // No MarketSDK call is made for resume or pause, yet both are expected to reach RecordSDK
        // and Adjust once onCreate has run.
        game.start().resume().pause();
        MarketSDK.onRequestPermissionsResult(game.get(), 7, new String[0], new int[0]);

        assertEquals(Arrays.asList("init com.unity3d.player.UnityPlayerActivity hero c9 null", "onResume", "onPause",
                "onRequestPermissionsResult 7"), RecordSDK.getInstance().received());
        // Adjust's entry 0 is initSdk, so the lifecycle calls are checked from index 1.
        assertEquals(Arrays.asList("onResume", "onPause"), Adjust.received().subList(1, 3));
    }

    @Test
    public void bdcActionsBecomeRecords() throws Exception {
        init("bdc_channel_id", "c9");
        List<ThirdChannel> bdc = Arrays.asList(ThirdChannel.BDC);
        Bundle wait = bundle("server_id", "s1");
        wait.putString("wait_status", "0");

        // Event 10022 only stores the ad JSON, which is later attached as ads_json to the login
        // record.
        MarketSDK.sendEvent(10022, bundle("ad_json", "{\"ad\":1}"), bdc);
        MarketSDK.sendEvent(10027, wait, bdc);
        MarketSDK.sendEvent(10003, bundle("login_status", "1"), bdc);
        MarketSDK.sendEvent(99999, wait, bdc);
        drain();

        // 10027 becomes event 20005 wait_state, 10003 becomes 20003 sdk_login, and 99999 records
        // nothing; fields missing from the bundle carry their own key names as values.
        assertEquals(Arrays.asList("updataAdsJson {\"ad\":1}",
                "toRecordAction {event_id=20005, event_name=wait_state, role_id=role_id, role_key=role_id, "
                        + "server_id=server_id, sl_server_id=s1, user_id=user_id, waiting_state=1}",
                "toRecordAction {ads_json={\"ad\":1}, event_id=20003, event_name=sdk_login, login_state=1, "
                        + "role_id=role_id, role_key=role_id, server_id=server_id, user_id=user_id}"),
                RecordSDK.getInstance().received());
    }

    @Test
    public void diagnosticsStreamReachesTheGamesListener() throws Exception {
        init("af_dev_key", "k1");

        MarketSDK.sendAppsflyerEvent("win", bundle("score", "10"));
        drain();

        String values = " {\"event_name\":\"win\",\"event_values\":{\"score\":\"10\"},\"tag\":\"af_sendEvent\"}";
        // Init adds a start event with empty values, and the sent event then adds start, success
        // and end events that carry the same JSON.
        assertEquals(Arrays.asList("market_appsflyer_start ", "market_appsflyer_event_start" + values,
                "market_appsflyer_event_success" + values, "market_appsflyer_event_end" + values), track);
    }
}
