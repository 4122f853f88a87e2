/*
 * Drives the data-collection singleton through Robolectric against a loopback server, checking its
 * init gate, close switch, getters, attribute merging and the event logs that arrive at the
 * server's /data/ path. Each test gets fresh singletons in setUp, calls init() to point the
 * endpoint at the server and initialise, then makes SDK calls. It then reads back the getters, the
 * strings collected in heard, or the parsed logs from received(n). The game's init callback and
 * the "init" plugin callback write into the same heard list, so its order shows which of the two
 * ran first.
 */
package com.mirevia.data;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.mirevia.data.callback.InitCallBack;
import com.mirevia.data.config.BDCConfig;
import com.mirevia.data.impl.HeroBDCimpl;
import com.mirevia.data.util.PluginHandle;
import com.mirevia.data.util.SaveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import loopback.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeroBDCTest {
    private LoopbackServer server;
    private Activity activity;
    private HeroBDC bdc;
    /** What the game's init callback and the "init" plugin heard. */
    private final List<String> heard = new ArrayList<>();
    /**
     * Records the game-side outcome as "success" or "fail <msg>" in the list the plugin callback
     * also writes to, so tests can assert the order of the two.
     */
    private final InitCallBack callBack = new InitCallBack() {
        @Override
        public void bdcSuccess() {
            heard.add("success");
        }

        @Override
        public void bdcFail(String msg) {
            heard.add("fail " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears the static mInstance field of each of the five singletons so getInstance() builds
        // a new one, and each test starts from objects that were never initialised, closed or
        // given attributes.
        for (Class<?> type : new Class<?>[]{HeroBDC.class, HeroBDCimpl.class, BDCConfig.class, PluginHandle.class, SaveData.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = LoopbackServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bdc = HeroBDC.getInstance();
        // Registered before any init so the plugin hears every init result, written as "plugin
        // true" or "plugin false"; pluginCallbacksCanBeRemoved removes it again.
        bdc.registerPluginCallback("init", (eventName, result) -> heard.add("plugin " + result));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() {
        // The trailing "/data/" is the path whose bodies received() reads; without setEndpoint,
        // init fails on its configuration check, as initFailsWithoutEndpointOrActivity shows.
        BDCConfig.getInstance().setEndpoint(server.url() + "/data/");
        bdc.setActivity(activity);
        bdc.init(activity, callBack);
    }

    /**
     * Builds a map from alternating keys and values, e.g. map("a", 1, "b", 2) gives {a=1, b=2};
     * keys must be Strings and the count even, or the cast or pairs[i + 1] throws, and a null
     * value is stored as a key with null.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The logs that reached the data-report handler, once there are n. */
    private List<JSONObject> received(int n) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, about five seconds, stopping early once n
        // entries are there, since logs may reach the server after the upload call returns.
        for (int i = 0; i < 100 && server.received("/data/").size() < n; i++) {
            Thread.sleep(50);
        }
        List<JSONObject> logs = new ArrayList<>();
        for (String entry : server.received("/data/")) {
            logs.add(JSONObject.parseObject(entry));
        }
        // The count must match exactly, so a log that should have been dropped fails here as well
        // as a missing one; entries keep arrival order, which the tests read as upload order.
        assertEquals(n, logs.size());
        return logs;
    }

    private static JSONObject properties(JSONObject log) {
        // The event's own properties travel as a JSON string inside the log, so they are parsed a
        // second time before comparing.
        return JSONObject.parseObject(log.getString("properties"));
    }

    @Test
    public void initTellsTheGameAndThePlugins() {
        init();
        // The plugin callback runs before the game's bdcSuccess, and after a successful init the
        // session id is 36 characters long.
        assertEquals(Arrays.asList("plugin true", "success"), heard);
        assertEquals(36, bdc.getSessionId().length());
    }

    @Test
    public void initFailsWithoutEndpointOrActivity() {
        bdc.setActivity(activity);
        // No endpoint has been set, so this init fails on the configuration check even with a
        // valid Activity, and the next fails on the null Activity; each failure tells the plugin
        // false before the game's bdcFail, and the device id stays "not-init".
        bdc.init(activity, callBack);
        bdc.init(null, callBack);
        assertEquals(Arrays.asList("plugin false", "fail 日志服务配置缺少endpoint、project或logstore",
                "plugin false", "fail 初始化接口传入的Activity不允许为null"), heard);
        assertEquals("not-init", bdc.getDeviceId());
    }

    @Test
    public void closedSdkAnswersSdkClose() {
        // Before init the getters answer "not-init"; after closeBDC they answer "sdk-close" and
        // the attribute map is null rather than empty.
        assertEquals("not-init", bdc.getBrand());
        init();
        bdc.closeBDC();
        assertEquals("sdk-close", bdc.getBrand());
        assertEquals("sdk-close", bdc.getGAID());
        assertNull(bdc.getPublicAttribute());
    }

    @Test
    public void loginAndLogoutSetTheUserOfEvents() throws Exception {
        init();
        // open_id follows the login in effect at each upload: the first log carries the logged-in
        // id, the one after onLogout an empty string.
        bdc.onLogin("player-42", "key-42");
        bdc.uploadTrackLog("enter_game", null);
        bdc.onLogout();
        bdc.uploadTrackLog("leave_game", null);
        List<JSONObject> logs = received(2);
        assertEquals("player-42", logs.get(0).getString("open_id"));
        assertEquals("", logs.get(1).getString("open_id"));
    }

    @Test
    public void deviceAndAppGetters() {
        init();
        // The second argument of setInitValue is what getUA returns; setChannelInfo runs later and
        // replaces the channel id, so "store-8" wins over "store-7".
        bdc.setInitValue("unity", "GameUA/1", "", "", "store-7", "img-3");
        bdc.setChannelInfo("1001", "store-8", "img-4");
        assertEquals("com.ralsatec.global", bdc.getBundleId());
        assertEquals("GameUA/1", bdc.getUA());
        assertEquals("robolectric", bdc.getBrand());
        assertEquals("store-8", bdc.getAppChannelId());
        // Two calls give the same id, and it is the value stored in the "hero_new_bdc_sdk"
        // preferences under "hero_bdc_device_info".
        assertEquals(bdc.getDeviceId(), bdc.getDeviceId());
        assertEquals(bdc.getDeviceId(), activity.getSharedPreferences("hero_new_bdc_sdk", Context.MODE_PRIVATE)
                .getString("hero_bdc_device_info", null));
        assertTrue(Integer.parseInt(bdc.getScreenWidth()) > 0);
        assertFalse(bdc.getInstallTime().isEmpty());
    }

    @Test
    public void adIdsAreKeptAndAllZeroIdsRefused() throws Exception {
        init();
        bdc.setGaid("38400000-8cf0-11bd-b23e-10b96e40000d");
        // This call does not replace the first id: getGAID still answers the earlier one, so the
        // all-zero id is refused rather than stored.
        bdc.setGaid("00000000-0000-0000-0000-000000000000");
        bdc.setOaid("oaid-1");
        bdc.setAdsJson("{\"campaign\":\"c1\"}");
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", bdc.getGAID());
        // The OAID is kept in SaveData under the key held in its oaid field, and both it and the
        // ads JSON, as the same string, appear on later event logs.
        assertEquals("oaid-1", SaveData.getInstance().getData(SaveData.getInstance().oaid));
        bdc.uploadTrackLog("open_game", null);
        JSONObject log = received(1).get(0);
        assertEquals("oaid-1", log.getString("oaid"));
        assertEquals("{\"campaign\":\"c1\"}", log.getString("ads_json"));
    }

    @Test
    public void presetAndCustomEventsReachTheLogService() throws Exception {
        init();
        // Four uploads but only three logs: uploadTrackLogValue with text that is not valid JSON
        // sends nothing, which received(3) would catch through its exact count.
        bdc.uploadTrackLog("buy", map("price", 5), map("sku", "gem"));
        bdc.uploadUserLog("shop_click", map("item", "sword"), "ui", map("id", 7));
        bdc.uploadUserLogValue("tap", "{\"x\":1}", "ui");
        bdc.uploadTrackLogValue("broken", "{not json");
        List<JSONObject> logs = received(3);
        assertEquals("track", logs.get(0).getString("log_type"));
        // A track log keeps the item map as a JSON string field and the properties map under
        // properties; a user log's event type and event-id map become event_type and event_id.
        assertEquals("{\"sku\":\"gem\"}", logs.get(0).getString("item"));
        assertEquals(5, properties(logs.get(0)).getIntValue("price"));
        assertEquals("user", logs.get(1).getString("log_type"));
        assertEquals("ui", logs.get(1).getString("event_type"));
        assertEquals("{\"id\":7}", logs.get(1).getString("event_id"));
        assertEquals("tap", logs.get(2).getString("event_name"));
        assertEquals("com.ralsatec.global", logs.get(2).getString("bundle_id"));
    }

    @Test
    public void attributesMergeIntoEachEvent() throws Exception {
        // setAllEventAttribute is called before init and still applies, unlike the calls dropped
        // in initGateDropsGatedCallsUntilInitCompletes.
        bdc.setAllEventAttribute(map("build", "r1", "level", 1));
        init();
        bdc.setPublicAttribute(map("server", "s1", "level", 0));
        bdc.dynamicPublicAttribute(() -> map("hp", 90));
        bdc.dynamicPublicAttributeValue(() -> "{\"mp\":10}");
        bdc.setSelfEventAttributeValue("{\"first\":true}");
        // Precedence traced on "level": the event's own 2 beats the all-event 1, which beats the
        // public 0; log two has no event value and shows 1, and after clearAllEventAttribute log
        // three falls back to the public 0 and loses "build". The self attribute "first" appears
        // only on the first event, while the two dynamic suppliers add hp and mp to every event.
        bdc.uploadTrackLog("one", map("level", 2));
        bdc.uploadTrackLog("two", null);
        bdc.clearAllEventAttribute();
        bdc.uploadTrackLog("three", null);
        List<JSONObject> logs = received(3);
        assertEquals(JSONObject.parseObject("{\"server\":\"s1\",\"level\":2,\"build\":\"r1\",\"hp\":90,\"mp\":10,\"first\":true}"),
                properties(logs.get(0)));
        assertEquals(JSONObject.parseObject("{\"server\":\"s1\",\"level\":1,\"build\":\"r1\",\"hp\":90,\"mp\":10}"),
                properties(logs.get(1)));
        assertEquals(JSONObject.parseObject("{\"server\":\"s1\",\"level\":0,\"hp\":90,\"mp\":10}"), properties(logs.get(2)));
    }

    @Test
    public void publicAttributesMergeAndDelete() {
        init();
        bdc.setPublicAttribute(map("a", 1, "b", 2));
        // The JSON form merges into the existing map: b is overwritten with 3, c is added and its
        // null value is kept, and a stays.
        bdc.setPublicAttributeValue("{\"b\":3,\"c\":null}");
        assertEquals("{\"a\":1,\"b\":3,\"c\":null}", bdc.getPublicAttributeValue());
        // Deleting an absent key ("x") is ignored; clearing afterwards leaves an empty map, not
        // the null a closed SDK answers.
        bdc.deletePublicAttribute(new HashSet<>(Arrays.asList("a", "x")));
        assertEquals(map("b", 3, "c", null), bdc.getPublicAttribute());
        bdc.clearPublicAttribute();
        assertEquals(map(), bdc.getPublicAttribute());
    }

    @Test
    public void unityDeleteFormatDropsBracketsAndSplitsOnMarker() {
        init();
        bdc.setPublicAttribute(map("a", 1, "b", 2, "c,d", 3, "e", 4));
        // Worked example: the square brackets are dropped and the text is split on the
        // "herobdcsdk" marker, not on commas, giving the keys "a" and "c,d"; both are removed
        // while b and e stay, and a null argument changes nothing.
        bdc.deletePublicAttributeValue("[a,herobdcsdk,c,d]");
        bdc.deletePublicAttributeValue(null);
        assertEquals(map("b", 2, "e", 4), bdc.getPublicAttribute());
    }

    @Test
    public void pluginCallbacksCanBeRemoved() {
        // Removing the setUp plugin callback first means the first init reports only "success"; a
        // callback registered afterwards hears the next init with event name "init", and
        // removeAllPluginCallback silences it for the third. Init may run again after a success,
        // each call reaching the game.
        bdc.removePluginCallback("init");
        init();
        bdc.registerPluginCallback("init", (eventName, result) -> heard.add(eventName + " " + result));
        bdc.init(activity, callBack);
        bdc.removeAllPluginCallback();
        bdc.init(activity, callBack);
        assertEquals(Arrays.asList("success", "init true", "success", "success"), heard);
    }

    @Test
    public void initGateDropsGatedCallsUntilInitCompletes() throws Exception {
        // Before init these calls are dropped: the login, public attribute and GAID never show on
        // the later log, and "too_early" is not sent, as received(1)'s exact count proves.
        // setSelfEventAttribute is the exception, its value appearing on the first event after
        // init.
        bdc.onLogin("early", "k");
        bdc.setPublicAttribute(map("early", 1));
        bdc.setGaid("38400000-8cf0-11bd-b23e-10b96e40000d");
        bdc.setSelfEventAttribute(map("self", 1));
        bdc.uploadTrackLog("too_early", null);
        assertNull(bdc.getPublicAttribute());
        assertEquals("not-init", bdc.getAdsJson());
        init();
        bdc.uploadTrackLog("after_init", null);
        JSONObject log = received(1).get(0);
        assertEquals("after_init", log.getString("event_name"));
        assertEquals("", log.getString("open_id"));
        assertEquals("", log.getString("gaid"));
        assertEquals(JSONObject.parseObject("{\"self\":1}"), properties(log));
    }

    @Test
    public void closeSwitchIsOneWayAndStopsInitUploadsAndAttributes() throws Exception {
        init();
        // Once closed, init answers the game with a failure and no plugin callback, uploads of
        // both kinds send nothing, and the attribute JSON is null.
        bdc.closeBDC();
        bdc.init(activity, callBack);
        bdc.uploadTrackLog("closed", null);
        bdc.uploadUserLog("closed", null, "ui");
        assertEquals(Arrays.asList("plugin true", "success", "fail 当前BDCSDK已关闭-init接口调用未生效"), heard);
        assertNull(bdc.getPublicAttributeValue());
        // There is no log count to wait for, so a fixed pause gives any stray upload time to
        // arrive before checking that none did.
        Thread.sleep(300);
        assertTrue(server.received("/data/").isEmpty());
    }
}
