/*
 * Exercises LoginFlow.startLogin through inherited helpers. start(mode, ...) launches a mode,
 * loginAccount makes a first account login, and heard collects the game's answers as results and
 * as "state msg" strings. Modes that open screens are awaited with untilScreens and driven through
 * the dialogs that DialogManager keeps per activity. The last tests cover refused calls and device
 * registration.
 */
package com.belneria.hierarchy.login2;

import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.Config;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.LoginPageDialog;
import com.ralsatec.global.ui.dialog.LoginQuicklyDialog;
import com.ralsatec.global.ui.dialog.SuidPsdLogin;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import game.Host;
import loopback.Mail;
import sdktest.Accounts;
import sdktest.LoginTestCase;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's login calls (login2.LoginFlow.startLogin) in the modes that open a screen or use
 * credentials; each answers the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends LoginTestCase {

    @Test
    public void credentialsLogInWithoutScreens() throws Exception {
        loginAccount();
        assertEquals("0 ok", heard.states().get(0));
        assertEquals("10000001", heard.results.get(0).getStringExtra("uid"));

        // Mode 11 takes the suid and password of that account as params and logs in again without
        // a screen.
        start(11, 11, "10000001", "secret1");
        SdkTests.untilScreens(() -> heard.results.size() == 2);
        assertEquals("0 ok", heard.states().get(1));
    }

    @Test
    public void theCachedTokenAnswersAtOnce() throws Exception {
        loginAccount();
        UserInfo user = Global.getInstance().getLoginResult();
        Global.getInstance().setPreToken(user.getAccessToken());

        // There is no wait here: with a pre-token set, mode 1 answers during the call itself, with
        // that token.
        start(1, 0);

        assertEquals(2, heard.results.size());
        assertEquals(user.getAccessToken(), heard.results.get(1).getStringExtra("token"));
    }

    @Test
    public void quickLoginOffersItselfToAPlayerWithNoHistory() throws Exception {
        start(3, 0);

        SdkTests.untilScreens(() -> DialogManager.getDialog(game) instanceof LoginQuicklyDialog);
        ((LoginQuicklyDialog) DialogManager.getDialog(game)).otherButton.performClick();
        // The quick-login dialog's other button moves on to the login page, and no dialog is left
        // registered for the game activity.
        SdkTests.dialog(LoginPageDialog.class);
        assertNull(DialogManager.getDialog(game));
    }

    @Test
    public void theHistoryUserLogsInAgainWithOrWithoutScreens() throws Exception {
        // Mode 9 logs in with an email. The wait also needs no activity left on top, so the next
        // mode starts from the game.
        start(9, 5, "1", "a@b.c", "secret1");
        SdkTests.untilScreens(() -> heard.results.size() == 1 && Host.topActivity() == null);

        start(4, 0);
        SdkTests.untilScreens(() -> heard.results.size() == 2);
        start(10, 0);
        SdkTests.untilScreens(() -> heard.results.size() == 3);

        assertEquals(Arrays.asList("0 ok", "0 ok", "0 ok"), heard.states());
        // Both later modes log the same history user in, and its username stays the email.
        assertEquals("a@b.c", Global.getInstance().getLoginResult().getUsername());
    }

    @Test
    public void anAccountOfTheHistoryLogsInAgainWithItsPassword() throws Exception {
        loginAccount();

        start(4, 0);
        SdkTests.untilScreens(() -> heard.results.size() == 2);
        start(10, 0);
        SdkTests.untilScreens(() -> heard.results.size() == 3);

        assertEquals(Arrays.asList("0 ok", "0 ok", "0 ok"), heard.states());
    }

    @Test
    public void anEmailBoundToATouristWithoutItsTokenHearsTheServersRefusal() throws Exception {
        Accounts.loginTourist(game);
        // heard itself is the listener here, so the bind answer becomes its first result.
        LoginNoUIManager.bindAccountWithEmail(game, "ann@mail.test", "secret1", Mail.code("ann@mail.test"), heard);
        SdkTests.until(() -> heard.results.size() == 1);

        start(4, 0);
        SdkTests.untilScreens(() -> heard.results.size() == 2);
        // Mode 4 tries the history email, which was bound to the tourist without a login token of
        // its own, and the server refuses it.
        assertEquals(Arrays.asList("0 bound", "-2 email login expired"), heard.states());
    }

    @Test
    public void theIdAndAccountScreensAnswerTheGame() throws Exception {
        loginAccount();

        start(5, 0);
        // Mode 5 opens the suid screen; filling its inputs and clicking confirm logs in and closes
        // the SDK's activity.
        SuidPsdLogin suid = SdkTests.dialog(SuidPsdLogin.class);
        suid.accountInput.setText("10000001");
        suid.passwordInput.setText("secret1");
        suid.confirmButton.performClick();
        SdkTests.untilScreens(() -> heard.results.size() == 2 && Host.topActivity() == null);

        start(6, 0);
        accountLogin("player1", "secret1");
        SdkTests.untilScreens(() -> heard.results.size() == 3 && Host.topActivity() == null);

        assertEquals(Arrays.asList("0 ok", "0 ok", "0 ok"), heard.states());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndTheAccountScreenStays() throws Exception {
        loginAccount();
        start(6, 0);
        accountLogin("player1", "wrong1");

        // The server's error is shown as a toast, the account screen stays on top, and the game
        // hears nothing beyond the first login.
        SdkTests.untilScreens(() -> "wrong id or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(DialogManager.getDialog(Host.topActivity()) instanceof AccountPsdLogin);
        assertEquals(1, heard.results.size());
    }

    @Test
    public void noListenerASecondCallWithin500msOrABadConfigIsRefusedWithoutAnAnswer() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A call without a listener starts nothing, so the first started activity below comes from
        // start(6, 0).
        LoginFlow.startLogin(game, null, CONFIG, 6, 0, null);
        start(6, 0);
        LoginFlow.startLogin(game, heard, CONFIG, 6, 0, null);
        // Mode 6 starts an activity whose intent carries type 9. getNextStartedActivity hands out
        // started intents in order, so the null after it shows that the call within 500 ms started
        // nothing.
        assertEquals(9, app.getNextStartedActivity().getIntExtra("type", -1));
        assertNull(app.getNextStartedActivity());

        // Exactly 500 ms passes the throttle, the same boundary that LoginThrottleTest checks.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        LoginFlow.startLogin(game, heard, CONFIG, 6, 0, null);
        assertEquals(9, app.getNextStartedActivity().getIntExtra("type", -1));

        // The throttle is reset so that this call is refused for its Config, whose second value is
        // empty, and not for frequency. No refusal in this test answers the listener.
        LoginThrottle.reset(LoginThrottle.Action.LOGIN);
        LoginFlow.startLogin(game, heard, new Config("1001", "", "key123"), 6, 0, null);
        assertNull(app.getNextStartedActivity());
        assertTrue(heard.results.isEmpty());
    }

    @Test
    public void theDeviceIsRegisteredOncePerInstall() throws Exception {
        LoginFlow.registerDevice(game);
        // The first registration is complete once the "register" preference reads 1; the second
        // call must then send no request.
        SdkTests.until(() -> ConfigUtil.readConfigFromSharedPreferences(game, "register", 0) == 1);
        LoginFlow.registerDevice(game);
        SdkTests.until(() -> true);

        assertEquals(1, server.received("/sdk/").stream().filter(r -> r.contains("/device/register")).count());
    }
}
