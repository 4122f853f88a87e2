/*
 * Opens the account screens by calling HgActivity with each type code after a tourist login, and
 * checks which dialog appears and what the bind and login listeners hear. setUp starts the
 * loopback server and game, picks the sign-in provider's account, logs in as a tourist and
 * installs heard as the bind listener. Tests drive dialogs through their views and wait with the
 * SdkTests helpers until the screens close before reading results.
 */
package com.ralsatec.global;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belneria.hierarchy.login.LoginActions;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.LoginPageDialog;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.newui.AccountCenterNewDialog;
import com.ralsatec.global.ui.dialog.newui.AccountCenterSUIDPwdDialog;
import com.ralsatec.global.utils.ConstantUtils;
import com.torsato.TorsaTo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import game.Host;
import loopback.LoopbackServer;
import sdktest.Accounts;
import sdktest.SdkTests;
import signin.SignInProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account's screens, each from its HgActivity type. */
@RunWith(RobolectricTestRunner.class)
public class HgActivityAccountTest {
    private LoopbackServer server;
    private Activity game;
    private final SdkTests.Heard heard = new SdkTests.Heard();

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startServer();
        game = SdkTests.startGame();
        SignInProviders.setAccount("ann");
        Accounts.loginTourist(game);
        Global.getInstance().setOnBindListener(heard);
    }

    @After
    public void tearDown() {
        // The logout flag is static, so it is set back to false here or it would outlast the test.
        ConstantUtils.hasInvokeSdkLogout = false;
        server.stop();
    }

    private static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.findView(id)).getText().toString();
    }

    private String bindResult(int i) {
        Intent result = heard.results.get(i);
        // Formats a bind result as "state msg userType", e.g. "0 bound 2"; 9 and -1 show up only
        // when that extra is absent.
        return result.getIntExtra("state", 9) + " " + result.getStringExtra("msg") + " " + result.getIntExtra("userType", -1);
    }

    @Test
    public void theAccountCenterShowsTheBindingsAndItsBindIsToldWhenItCloses() throws Exception {
        HgActivity.startActivityWithType(game, 1);
        AccountCenterNewDialog center = SdkTests.dialog(AccountCenterNewDialog.class);
        SdkTests.untilScreens(() -> text(center, R.id.txt_ac_binds).equals("No account bound yet"));
        assertTrue(text(center, R.id.txt_ac_account).matches("ID: \\d+ \\(tourist\\)"));

        center.bindButton.performClick();
        SdkTests.tap(SdkTests.dialog(BindDialog.class), "Google");
        SdkTests.untilScreens(() -> text(center, R.id.txt_ac_binds).equals("google: google-ann"));
        // The bind inside the account center updates its text at once, but the game's bind
        // listener is told only after the center closes, as a single result.
        assertTrue(heard.results.isEmpty());
        center.findView(R.id.img_close).performClick();

        SdkTests.untilScreens(() -> Host.topActivity() == null);
        assertEquals(1, heard.results.size());
        assertEquals("0 bound 2", bindResult(0));
    }

    @Test
    public void afterALogoutTheAccountCenterIsTheLoginPage() throws Exception {
        // With the account logged out, type 1 shows the login page instead of the account center.
        TorsaTo.getInstance().logout(game);

        HgActivity.startActivityWithType(game, 1);

        SdkTests.dialog(LoginPageDialog.class);
    }

    @Test
    public void fromTheLoginTipTheAccountCenterOpensTheBindStepAtOnce() throws Exception {
        HgActivity.startActivityWithType(game, 11);

        // Type 11 opens the bind dialog straight away, and closing it lands in the account center.
        SdkTests.tap(SdkTests.dialog(BindDialog.class), "Close");

        SdkTests.dialog(AccountCenterNewDialog.class);
    }

    @Test
    public void aSuidPasswordSetOnTypeEightLogsTheIdIn() throws Exception {
        String suid = Global.getInstance().getLoginResult().getSuid();
        HgActivity.startActivityWithType(game, 8);
        AccountCenterSUIDPwdDialog dialog = SdkTests.dialog(AccountCenterSUIDPwdDialog.class);
        dialog.passwordInput.setText("secret1");
        dialog.confirmInput.setText("secret1");

        dialog.confirmButton.performClick();
        SdkTests.untilScreens(() -> Host.topActivity() == null);
        // Checks the password took effect: a fresh login with the suid and the new password
        // reports state 0.
        LoginActions.loginWithSuidPassword(game, suid, "secret1", heard, false);

        SdkTests.until(() -> heard.results.size() == 1);
        assertEquals("[0 ok]", heard.states().toString());
    }

    @Test
    public void typeFourBindsTheThirdPartyAccountForTheGamesListener() throws Exception {
        // Type 4 with third-party code 1 binds without a dialog, reports userType 1, and leaves
        // heard as the registered bind listener.
        HgActivity.startActivityWithThird(game, 4, 1);

        SdkTests.untilScreens(() -> heard.results.size() == 1 && Host.topActivity() == null);
        assertEquals("0 bound 1", bindResult(0));
        assertEquals(heard, Global.getInstance().getOnBindListener());
    }

    @Test
    public void typeThirteenMailsTheCodeAndBindsTheEmailWithIt() throws Exception {
        SdkTests.Heard emailHeard = new SdkTests.Heard();
        Global.getInstance().setOnBindEmailListener(emailHeard);
        HgActivity.startActivityWithType(game, 13);
        EmailBindDialog dialog = SdkTests.dialog(EmailBindDialog.class);
        dialog.emailEdit.setText("ann@mail.test");
        dialog.passwordEdit.setText("secret1");
        // A code that does not match gives the "wrong code" toast and keeps the dialog open; the
        // real code is the last six characters of the mail body the server received at /sdk/mail.
        dialog.codeEdit.setText("000000");
        dialog.confirmButton.performClick();
        SdkTests.untilScreens(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        SdkTests.tap(dialog, "Send code");
        SdkTests.untilScreens(() -> !server.received("/sdk/mail").isEmpty());
        String mail = server.received("/sdk/mail").get(0);
        dialog.codeEdit.setText(mail.substring(mail.length() - 6));

        dialog.confirmButton.performClick();

        SdkTests.untilScreens(() -> Host.topActivity() == null);
        // The email bind is reported to the email listener only, and the login result's mailBind
        // becomes 1.
        assertEquals("[0 bound]", emailHeard.states().toString());
        assertEquals(1, Global.getInstance().getLoginResult().getMailBind());
        assertTrue(heard.results.isEmpty());
    }
}
