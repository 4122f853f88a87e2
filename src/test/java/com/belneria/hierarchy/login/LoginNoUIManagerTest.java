/*
 * Drives LoginNoUIManager's login types by launching HgActivity with the type, third and params
 * extras. The answers come through the login listener set with Global.resetForStartLogin. Each
 * test gets a fresh login server, and sent counts the POST requests per path, so a test can check
 * which server calls a type made or skipped.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.global.HgActivity;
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
import signin.SignInProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginNoUIManagerTest {
    private LoopbackServer server;
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /** What the game's login listener heard: "state msg uid", one a result. */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startLoginServer(game);
        // A missing state reads as 9, and a missing msg or uid reads as "null". An answer with
        // state 2, msg ok and no uid is heard as "2 ok null".
        Global.getInstance().resetForStartLogin(game, data -> heard.add(data.getIntExtra("state", 9) + " "
                + data.getStringExtra("msg") + " " + data.getStringExtra("uid")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts HgActivity as the login does, and waits for the game to hear n results. */
    private String start(int type, int third, String... params) throws Exception {
        // Counting from the size before the launch lets start return this launch's answer even
        // when earlier answers are still in the list.
        int before = heard.size();
        Intent intent = new Intent(game, HgActivity.class).putExtra("type", type).putExtra("third", third);
        if (params.length > 0) {
            intent.putExtra("params", params);
        }
        // setup drives the activity through create, start and resume; nothing else in start sets
        // the login going.
        Robolectric.buildActivity(HgActivity.class, intent).setup();
        SdkTests.until(() -> heard.size() > before);
        return heard.get(heard.size() - 1);
    }

    /**
     * The trailing "?" makes the path match exactly. sent("login/third") counts "POST
     * /sdk/login/third?..." but not a longer path that merely begins the same way.
     */
    private long sent(String path) {
        return server.received("/sdk/").stream().filter(r -> r.startsWith("POST /sdk/" + path + "?")).count();
    }

    @Test
    public void typeThreeSignsInANewAccountAsUnregisteredAndKeepsItForRegistration() throws Exception {
        // Type 3 on a new provider account answers state 2 with no uid after only the check-reg
        // call. It keeps the provider's open id as the unregistered login result.
        assertEquals("2 ok null", start(3, ThirdChannel.GOOGLE.getValueInt()));
        assertEquals(1, sent("login/check-reg"));
        assertEquals(0, sent("login/third"));
        assertEquals("google-alice", Global.getInstance().getUnRegLoginResult().getOpenId());
    }

    @Test
    public void typeFiveLogsARegisteredAccountIn() throws Exception {
        start(3, ThirdChannel.GOOGLE.getValueInt());
        // Registering the kept unregistered result answers a uid starting with 1000, and the later
        // type 5 launch must give exactly the same string.
        AccountActions.unregisteredThirdLogin(game);
        SdkTests.until(() -> heard.size() == 2);
        String registered = heard.get(1);
        assertTrue(registered, registered.startsWith("0 ok 1000"));

        assertEquals(registered, start(5, ThirdChannel.GOOGLE.getValueInt()));
        assertEquals(2, sent("login/check-reg"));
        assertEquals(2, sent("login/third"));
    }

    @Test
    public void aCancelAtTheProviderReachesTheGameAsACancel() throws Exception {
        // With no provider account, the sign-in comes back cancelled; the game hears state -1 and
        // no server call is made.
        SignInProviders.setAccount(null);
        assertEquals("-1 null null", start(5, ThirdChannel.FACEBOOK.getValueInt()));
        assertTrue(server.received("/sdk/").isEmpty());
    }

    @Test
    public void aProviderFailureIsAFailureAndLineForgetsItsToken() throws Exception {
        // The token key is built from the game id. A value is written first so that its removal
        // after the failure can be seen.
        String lineToken = "line_token_" + Global.getInstance().getGameId();
        ConfigUtil.writeConfig2SharedPreferences(game, lineToken, "t");
        SignInProviders.fail("no network");
        assertEquals("-2 no network null", start(3, ThirdChannel.LINE.getValueInt()));
        assertNull(ConfigUtil.readConfigFromSharedPreferences(game, lineToken));
    }

    @Test
    public void typeEighteenLogsInWithTheStoredTokenOnlyWhenThereIsOne() throws Exception {
        // With no stored token, type 18 fails with an empty msg, which shows as two spaces between
        // -2 and null.
        assertEquals("-2  null", start(18, ThirdChannel.TWITTER.getValueInt()));

        // A normal login of the channel stores a token. The next type 18 launch must reuse it, as
        // the equal cToken values of the two logged requests show.
        LoginNoUIManager.startLoginByTypeInternal(game, ThirdChannel.TWITTER.getValueInt());
        SdkTests.until(() -> heard.size() == 2);
        assertEquals(heard.get(1), start(18, ThirdChannel.TWITTER.getValueInt()));
        List<String> logins = server.received("/sdk/");
        assertEquals(2, sent("login/third"));
        assertEquals(cToken(logins.get(0)), cToken(logins.get(1)));
        assertEquals("-2  null", start(18, 77));
    }

    @Test
    public void autoLoginWithTheStoredTokenReportsOneResult() throws Exception {
        LoginNoUIManager.startLoginByTypeInternal(game, ThirdChannel.GOOGLE.getValueInt());
        SdkTests.until(() -> heard.size() == 1);

        LoginNoUIManager.loginByType(game, ThirdChannel.GOOGLE.getValueInt());
        // The test waits for at least two answers and then asserts exactly two, so a duplicate
        // answer that arrived during the wait fails it.
        SdkTests.until(() -> heard.size() >= 2);
        assertEquals(2, heard.size());
        assertEquals(heard.get(0), heard.get(1));
    }

    @Test
    public void typeFifteenLogsInWithAnAccountItsSuidOrAnEmail() throws Exception {
        // Type 15 takes the credentials as params. The account path and the suid path reach the
        // same uid, and the email path gets a second account.
        String account = start(15, ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt(), "bob", "pw1");
        assertEquals("0 ok 10000001", account);
        assertEquals(account, start(15, ThirdChannel.SUID_PSD_LOGIN.getValueInt(), "10000001", "pw1"));
        assertEquals("0 ok 10000002", start(15, ThirdChannel.EMAIL_LOGIN.getValueInt(), "1", "eve@example.com", "pw2"));
    }

    @Test
    public void typeSeventeenLogsInWithAnEmailAndItsPassword() throws Exception {
        assertEquals("0 ok 10000001", start(17, ThirdChannel.EMAIL_LOGIN.getValueInt(), "1", "eve@example.com", "pw2", "", "0"));
        assertEquals(1, sent("login/email-new"));
    }

    @Test
    public void badCredentialsAnswerTheServersError() throws Exception {
        start(15, ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt(), "bob", "pw1");
        // The first login creates the account with pw1. A different password then answers state -2
        // with the server's message as msg.
        assertEquals("-2 wrong id or password null", start(15, ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt(), "bob", "pw2"));
        assertEquals("-2 wrong id or password null", start(17, ThirdChannel.SUID_PSD_LOGIN.getValueInt(), "10000001", "pw2"));
    }

    @Test
    public void anUnknownTypeReturnsWithNoResult() throws Exception {
        // An unrecognised channel number makes the launch return with no answer and no request.
        Robolectric.buildActivity(HgActivity.class, new Intent(game, HgActivity.class).putExtra("type", 3).putExtra("third", 77)).setup();
        SdkTests.until(() -> true);
        assertTrue(heard.isEmpty());
        assertTrue(server.received("/sdk/").isEmpty());
    }

    /**
     * The greedy pattern replaces the whole line with the value of the last cToken parameter.
     * "POST /sdk/login/third?a=1&cToken=xyz&b=2" becomes "xyz", and a line without cToken comes
     * back unchanged.
     */
    private static String cToken(String request) {
        return request.replaceAll(".*[?&]cToken=([^&]*).*", "$1");
    }
}
