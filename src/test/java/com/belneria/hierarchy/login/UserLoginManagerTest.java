/*
 * Checks UserLoginManager.preGetToken, which logs in a player and hands the game a token through
 * the pre-token listener, heard as "state uid token". With no history a tourist is logged in;
 * after a third-party login, that user is logged in again with the stored token.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;

import com.belneria.hierarchy.flow.FlowEvent;
import com.belneria.hierarchy.flow.FlowStateManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.ConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserLoginManagerTest {
    private LoopbackServer server;
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /** What the game's pre-token listener heard: "state uid token". */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startLoginServer(game);
        // Removes START_LOGIN from the shared FlowStateManager instance so each test starts
        // without it. The no-op login listener below leaves the pre-token listener as the only one
        // recorded.
        FlowStateManager.getInstance().remove(FlowEvent.START_LOGIN);
        Global.getInstance().resetForStartLogin(game, data -> { });
        Global.getInstance().setOnPreTokenListener(data -> heard.add(data.getIntExtra("state", 9) + " "
                + data.getStringExtra("uid") + " " + data.getStringExtra("token")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withNoHistoryATouristLogsInAndTheGameHearsItsToken() throws Exception {
        UserLoginManager.preGetToken(game);
        SdkTests.until(() -> heard.size() == 1);
        assertEquals("0 10000001 at1", heard.get(0));
        // The tourist's suid is also saved under the game id.
        assertEquals("10000001", ConfigUtil.getSuid(game, Global.getInstance().getGameId()));
        assertTrue(Global.getInstance().hasPreToken());
    }

    @Test
    public void theLatestThirdPartyUserLogsInWithItsStoredToken() throws Exception {
        LoginNoUIManager.startLoginByTypeInternal(game, ThirdChannel.FACEBOOK.getValueInt());
        // The test waits on the login result rather than on heard, because this login answers the
        // login listener, not the pre-token one.
        SdkTests.until(() -> Global.getInstance().getLoginResult() != null);

        UserLoginManager.preGetToken(game);
        SdkTests.until(() -> heard.size() == 1);
        assertEquals("0 10000001 at2", heard.get(0));
        // There are two third logins in all: the one above, and the one preGetToken makes with the
        // stored token.
        assertEquals(2, server.received("/sdk/").stream().filter(r -> r.startsWith("POST /sdk/login/third?")).count());
    }
}
