/*
 * Starts TorsaTo against a loopback SDK server and checks the first event pushed to the game. A
 * known game id gives an SDKInitSuccess event, a ready startup state and a POST to the init
 * endpoint with a device id. An empty game id gives SDKInitError with the server's message. Each
 * test gets a fresh server from SdkTests.startServer and stops it afterwards.
 */
package com.torsato;

import android.app.Activity;

import com.belneria.hierarchy.startup.StartupState;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import loopback.LoopbackServer;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TorsaToInitTest {
    private LoopbackServer server;
    /**
     * A plain Activity is enough to init; events still land in the static
     * UnityPlayerActivity.pushedEvents list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initWithTheGamesConfigIsHeardAsInitSuccess() throws Exception {
        TorsaTo.getInstance().init(activity, "1001", "P01", "key");

        SdkTests.until(() -> !UnityPlayerActivity.pushedEvents.isEmpty());
        assertTrue(UnityPlayerActivity.pushedEvents.get(0).contains("\"SDKReturnType\":\"SDKInitSuccess\""));
        assertTrue(StartupState.isReady());
        // The first request the server logged under /sdk/ must be the init POST with a deviceId
        // query parameter.
        assertTrue(server.received("/sdk/").get(0).startsWith("POST /sdk/init?deviceId="));
    }

    @Test
    public void initThatTheServerRefusesIsHeardAsInitErrorWithItsMessage() throws Exception {
        TorsaTo.getInstance().init(activity, "", "P01", "key");

        SdkTests.until(() -> !UnityPlayerActivity.pushedEvents.isEmpty());
        // The whole event is compared. Content is itself a JSON string, so its quotes appear
        // escaped twice in this literal, and it carries the server's msg "unknown game".
        assertEquals("{\"ManagerType\":\"GameSDK\",\"GameSDKType\":\"HeroGlobal\",\"SDKReturnType\":\"SDKInitError\","
                + "\"Content\":\"{\\\"msg\\\":\\\"unknown game\\\"}\"}", UnityPlayerActivity.pushedEvents.get(0));
    }
}
