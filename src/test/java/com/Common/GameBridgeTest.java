/*
 * Robolectric tests for the bridge between the SDK and the game. They check SDKInfo's device and
 * app queries and its string, JSON and Bundle parsers, SdKInitializer's two gates, and how
 * SendMessageToUnity routes each kind of message. Before each test the game activity is built, and
 * the two static recording lists are cleared. The activity's pushedEvents records pushed JSON
 * events and UnityPlayer's sentMessages records direct messages. Each test then reads only its own
 * messages, counting from index 0.
 */
package com.Common;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    @Before
    public void startGame() {
        // setup() drives the activity through create, start and resume, so whatever the activity
        // does on launch has already run before the lists are cleared.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Both lists are static and outlive a test, so without these clears get(0) in the message
        // test could pick up an earlier test's message.
        UnityPlayer.sentMessages.clear();
        UnityPlayerActivity.pushedEvents.clear();
    }

    @Test
    public void sdkInfoGivesDeviceAndAppInformation() {
        // These values are fixed by the test runtime's package and locale; memory is compared
        // rather than matched because the runtime's totals vary.
        assertEquals("com.ralsatec.global", SDKInfo.GetPackageName());
        assertEquals("1", SDKInfo.GetVersionCode());
        assertEquals("1.0", SDKInfo.GetGameVersion());
        assertEquals("US", SDKInfo.GetCountry());
        assertEquals(0, SDKInfo.GetMobileMCC());
        assertEquals(0, SDKInfo.GetSafeHeight());
        assertTrue(SDKInfo.GetTotalMemory() >= SDKInfo.GetAvailableMemory());

        // "a:1:2-b" splits on '-' into "a:1:2" and "b": the first keeps only the part after its
        // first colon up to the next ("1"), and the bare key "b" maps to "".
        assertEquals("{\"a\":\"1\",\"b\":\"\"}", SDKInfo.ParseStringToJson("a:1:2-b"));
        Bundle bundle = SDKInfo.ParseStringToBundle("a:1-a:2-b");
        // With "a" given twice, the later "a:2" wins.
        assertEquals("2", bundle.getString("a"));
        assertEquals("", bundle.getString("b"));
        Map<String, String> map = SDKInfo.ParseStringToMap("a:1-b");
        // The piece "b" has no colon, and unlike the JSON and Bundle parsers the map parser leaves
        // it out, so only "a" remains.
        assertEquals(1, map.size());
        assertEquals("5", SDKInfo.JsonToBundle("{\"n\":5}").getString("n"));
        // Text that is not JSON gives an empty Bundle rather than an exception.
        assertTrue(SDKInfo.JsonToBundle("not json").isEmpty());
        // Empty input gives null, not "{}".
        assertNull(SDKInfo.ParseStringToJson(""));
    }

    @Test
    public void initializerRunsInitOnceAfterBothGatesInEitherOrder() {
        // One counter per initializer, held in an array so the anonymous subclasses can increment
        // it.
        int[] runs = new int[2];
        SdKInitializer first = new SdKInitializer() {
            @Override
            public void Init() {
                runs[0]++;
            }
        };
        first.InitAfterCreateInstance();
        // One gate alone never runs Init.
        assertEquals(0, runs[0]);
        first.InitAfterPrivacyAgreed();
        first.InitAfterCreateInstance();
        // After both gates and a repeated first gate, Init has run once, so calling a gate again
        // does not rerun it.
        assertEquals(1, runs[0]);

        SdKInitializer second = new SdKInitializer() {
            @Override
            public void Init() {
                runs[1]++;
            }
        };
        second.InitAfterPrivacyAgreed();
        // Opening the gates in the other order behaves the same.
        assertEquals(0, runs[1]);
        second.InitAfterCreateInstance();
        second.InitAfterPrivacyAgreed();
        assertEquals(1, runs[1]);
    }

    @Test
    public void messagesReachTheGameWithTheirKeys() throws Exception {
        SendMessageToUnity.PutGameContent("Login", "SDK", "SDKInitSuccess", "ok");
        SendMessageToUnity.PutDataContent("Data", "BDC", "BDCServerBean", "bean");
        SendMessageToUnity.PutAfData("conversion", "{}");

        // The game-content call is the first pushed event, a JSON object with SDKReturnType and
        // Content keys.
        JSONObject game = new JSONObject(UnityPlayerActivity.pushedEvents.get(0));
        assertEquals("SDKInitSuccess", game.getString("SDKReturnType"));
        assertEquals("ok", game.getString("Content"));
        // The data-content call comes second and carries its SDK type and return type under
        // Data-prefixed keys.
        JSONObject data = new JSONObject(UnityPlayerActivity.pushedEvents.get(1));
        assertEquals("BDC", data.getString("DataSDKType"));
        assertEquals("BDCServerBean", data.getString("DataSDKReturnType"));
        // Attribution data skips pushedEvents. It goes out as a direct message, recorded as
        // target.method followed by a JSON object that holds msgType and msg.
        assertEquals("_NativeManager_.ReceiveAfAttribution: {\"msgType\":\"conversion\",\"msg\":\"{}\"}",
                UnityPlayer.sentMessages.get(0));
    }
}
