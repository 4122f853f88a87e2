/*
 * Checks that a logout, a deletion from the account center and a kick for a token the server no
 * longer knows each clear the stored login and reach the game, either through a listener the game
 * set or as an event pushed to UnityPlayerActivity. Each test starts from a logged-in tourist on a
 * fresh loopback server. The tourist's login event is awaited and then cleared, so each test's own
 * event is the first in the list. TorsaTo, Global and the pushed-event list are shared statics, so
 * teardown clears both listeners and the logout flag before stopping the server.
 */
package com.torsato;

import com.belneria.hierarchy.login.AccountActions;
import com.belneria.hierarchy.login2.LoginThrottle;
import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.AccountCenterNewDialog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;
import sdktest.Accounts;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logout, a kick and an account's deletion reach the game through the channel layer. */
@RunWith(RobolectricTestRunner.class)
public class AccountResultsTest {
    private LoopbackServer server;
    /**
     * Built in a field initializer, so JUnit's new instance per test gives each test its own
     * activity.
     */
    private final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    /**
     * Listener callbacks in the order they arrived, checked as strings such as "deleted" or "-101
     * token expired".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startServer();
        TorsaTo.getInstance().init(host, "1001", "P01", "key");
        Accounts.loginTourist(host);
        // The tourist login must have pushed exactly its one event before the list is cleared;
        // otherwise a late login event would be counted by the test as its own.
        SdkTests.until(() -> UnityPlayerActivity.pushedEvents.size() == 1);
        UnityPlayerActivity.pushedEvents.clear();
    }

    @After
    public void tearDown() {
        TorsaTo.getInstance().setKickListener(null);
        TorsaTo.getInstance().setAccountDeleteListener(null);
        // The flag is static, so it is put back to false here to start the next test clean.
        ConstantUtils.hasInvokeSdkLogout = false;
        server.stop();
    }

    @Test
    public void aLogoutDropsTheLoginAndTheGameHearsIt() throws Exception {
        TorsaTo.getInstance().logout(host);

        SdkTests.until(() -> UnityPlayerActivity.pushedEvents.size() == 1);
        // Logging out pushes a LogoutSuccess event and removes the stored login result.
        assertTrue(UnityPlayerActivity.pushedEvents.get(0).contains("\"SDKReturnType\":\"LogoutSuccess\""));
        assertNull(Global.getInstance().getLoginResult());
    }

    @Test
    public void aDeletionFromTheAccountCenterReachesTheGamesListenerOrElseIsALogout() throws Exception {
        // The first half runs with a delete listener: the delete button's result goes to
        // onSuccess, and the login is still cleared.
        TorsaTo.getInstance().setAccountDeleteListener(new TorsaTo.AccountDeleteListener() {
            @Override
            public void onSuccess() {
                heard.add("deleted");
            }

            @Override
            public void onCancel() {
                heard.add("cancelled");
            }
        });
        DialogManager.showDialog(host, AccountCenterNewDialog.class);
        DialogManager.getDialog(host).findView(R.id.btn_ac_delete).performClick();
        SdkTests.until(() -> heard.size() == 1);
        assertNull(Global.getInstance().getLoginResult());

        // The second half drops the listener, logs in again on a second activity and deletes once
        // more; the result must then come as a LogoutSuccess event and heard must stay at the
        // single "deleted".
        TorsaTo.getInstance().setAccountDeleteListener(null);
        BaseActivity again = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Accounts.loginTourist(again);
        DialogManager.showDialog(again, AccountCenterNewDialog.class);
        DialogManager.getDialog(again).findView(R.id.btn_ac_delete).performClick();

        SdkTests.until(() -> UnityPlayerActivity.pushedEvents.size() == 1);
        assertEquals("[deleted]", heard.toString());
        assertTrue(UnityPlayerActivity.pushedEvents.get(0).contains("\"SDKReturnType\":\"LogoutSuccess\""));
    }

    @Test
    public void anAccountCallWithATokenTheServerDroppedKicksThePlayer() throws Exception {
        // The kick listener records the code and message joined by a space, so the expected string
        // is "-101 token expired".
        TorsaTo.getInstance().setKickListener((code, msg) -> heard.add(code + " " + msg));
        // Replaces the live token with one the server does not hold, so the next account call is
        // refused.
        Global.getInstance().getLoginResult().accessToken = "dropped";
        // Clears the throttle state for the TOKEN action before the call below.
        LoginThrottle.reset(LoginThrottle.Action.TOKEN);

        AccountActions.queryBindState(host, null);

        SdkTests.until(() -> heard.size() == 1);
        assertEquals("-101 token expired", heard.get(0));
        assertNull(Global.getInstance().getLoginResult());
    }
}
