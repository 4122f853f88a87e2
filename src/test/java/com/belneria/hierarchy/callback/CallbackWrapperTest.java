/*
 * Tests what the result callback does with a token-expired answer from the loopback server.
 * Normally it should drop the stored login and call the kick listener, reaching neither onSuccess
 * nor onFailure. Within the token throttle window just after a login, the same answer should be
 * ignored. setUp starts the server, waits for TorsaTo's init, registers a kick listener that
 * records into heard and sets a login result. tearDown resets the throttle and the listener.
 */
package com.belneria.hierarchy.callback;

import android.app.Activity;
import android.os.Looper;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.LoginThrottle;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.global.Global;
import com.torsato.TorsaTo;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import loopback.LoopbackServer;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallbackWrapperTest {
    private LoopbackServer server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startServer();
        TorsaTo.getInstance().init(activity, "1001", "P01", "key");
        // Init finishes asynchronously, and the test waits for its first event to the game so that
        // the query does not race it.
        SdkTests.until(() -> !UnityPlayerActivity.pushedEvents.isEmpty());
        TorsaTo.getInstance().setKickListener((code, msg) -> heard.add("kick " + code + " " + msg));
        // An empty UserInfo counts as a login, so each test can check whether the expired answer
        // dropped it.
        Global.getInstance().setLoginResult(new UserInfo());
    }

    @After
    public void tearDown() {
        // The throttle state outlives a test, so the window opened in the second test must be
        // closed before the next test runs.
        LoginThrottle.reset(LoginThrottle.Action.TOKEN);
        TorsaTo.getInstance().setKickListener(null);
        server.stop();
    }

    private void queryWithStaleToken() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", "stale");
        // The test server answers this query with a token-expired error; the first test's expected
        // code -101 shows it.
        HttpClient.request(activity, Api.ApiEndpoint.QUERY_BIND.getUrl(), params,
                new DefaultResultCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse result, boolean fromCache) {
                        heard.add("success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        heard.add("failure " + code);
                    }
                });
    }

    @Test
    public void aTokenExpiredAnswerDropsTheLoginAndKicksTheUser() throws Exception {
        queryWithStaleToken();

        SdkTests.until(() -> !heard.isEmpty());
        // Only the kick is heard: the callback's own onSuccess and onFailure both stay silent.
        assertEquals("[kick -101 token expired]", heard.toString());
        assertNull(Global.getInstance().getLoginResult());
    }

    @Test
    public void rightAfterALoginATokenExpiredAnswerIsDropped() throws Exception {
        // This opens the window that follows a login, during which a token-expired answer must be
        // dropped.
        LoginThrottle.apply(LoginThrottle.Action.TOKEN);

        queryWithStaleToken();

        // The answer is delivered; nothing may come of it.
        SdkTests.until(() -> server.received("/sdk/").size() == 2);
        // There is no event to wait for when nothing should happen, so the test waits a while,
        // then runs any tasks posted to the main looper. After that, an empty list means nothing
        // fired.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());
        assertTrue(Global.getInstance().getLoginResult() != null);
    }
}
