/*
 * Runs the email login screens on the LoginTestCase setup, whose test server records each mail it
 * sends. Helpers open the email login with a fixed address, get a code by tapping a send button
 * and reading the newest mail, create an account through the game call, type a new password, and
 * drop the stored device id. Tests then check which dialog follows each step and that the success
 * tip reports the email user type.
 */
package com.ralsatec.global.ui.dialog.email;

import android.content.Context;
import android.widget.TextView;

import com.belneria.hierarchy.login.LoginActions;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.newui.EmailLoginNewDialog;
import com.ralsatec.global.ui.dialog.newui.EmailSetPwdDialog;
import com.ralsatec.global.ui.dialog.newui.InputEmailCodeDialog;
import com.ralsatec.global.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import game.Host;
import sdktest.LoginTestCase;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The email screens of the login page: register, log in with a password or a code, set and reset
 * a password; a password login at risk asks for a code first.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailScreensTest extends LoginTestCase {
    private static final String EMAIL = "ann@mail.test";

    /** The email login of the login page, with the email typed in. */
    private EmailLoginNewDialog emailLogin() throws Exception {
        SdkTests.tap(loginPage(), "Email");
        EmailLoginNewDialog login = SdkTests.dialog(EmailLoginNewDialog.class);
        login.emailInput.setText(EMAIL);
        return login;
    }

    /** Has the code sent, and reads it from the mail that the server sent. */
    private String sendCode(TextView sendButton) throws Exception {
        // Counts mails first so the wait ends only on a mail this click caused, not an earlier
        // one.
        int mails = server.received("/sdk/mail").size();
        sendButton.performClick();
        SdkTests.untilScreens(() -> server.received("/sdk/mail").size() > mails);
        List<String> sent = server.received("/sdk/mail");
        String mail = sent.get(sent.size() - 1);
        // The code is the text after the mail's last space; for a mail ending in "code 4821" it
        // returns 4821.
        return mail.substring(mail.lastIndexOf(' ') + 1);
    }

    /** Proves the email on the code screen that the login's link opened. */
    private void verifyEmail(String link) throws Exception {
        // link is the text to tap on the email login page, Register or Forgot password in these
        // tests; both lead to the send-code screen.
        SdkTests.tap(emailLogin(), link);
        EmailSendVerifyCodeDialog verify = SdkTests.dialog(EmailSendVerifyCodeDialog.class);
        verify.codeInput.setText(sendCode(verify.sendCodeButton));
        verify.nextButton.performClick();
    }

    /**
     * before is how many results the game had already heard, passed on to tipThenHeard.
     */
    private void logsInAsEmail(int before) throws Exception {
        assertEquals(ThirdChannel.EMAIL_LOGIN.getValueInt(), tipThenHeard(before).getIntExtra("userType", -1));
    }

    /** An email account with this password, made from this device through the game's call. */
    private void account(String password) throws Exception {
        start(9, 5, "1", EMAIL, password);
        // Waits for the one result and for the SDK screen to close, so the next step starts from
        // the game alone.
        SdkTests.untilScreens(() -> heard.results.size() == 1 && Host.topActivity() == null);
    }

    /** Types the new password twice on the set-password screen and submits it. */
    private EmailSetPwdDialog newPassword() throws Exception {
        EmailSetPwdDialog password = SdkTests.dialog(EmailSetPwdDialog.class);
        password.passwordInput.setText("new456");
        password.confirmInput.setText("new456");
        password.submitButton.performClick();
        return password;
    }

    private void newInstall() {
        // Removing deviceId makes the next login come from a device the server has not seen for
        // this account.
        game.getSharedPreferences(ConfigUtil.PREFS, Context.MODE_PRIVATE).edit().remove("deviceId").commit();
    }

    @Test
    public void registerThenLogInWithThePassword() throws Exception {
        // Registering goes from the verified email to a screen for choosing the password, then to
        // the email password login.
        verifyEmail("Register");
        EmailResetPwdDialog password = SdkTests.dialog(EmailResetPwdDialog.class);
        password.pwdInput1.setText("abc123");
        password.pwdInput2.setText("abc123");
        password.nextButton.performClick();

        EmailLoginDialog login = SdkTests.dialog(EmailLoginDialog.class);
        login.emailInput.setText(EMAIL);
        login.passwordInput.setText("abc123");
        login.loginButton.performClick();
        logsInAsEmail(0);
    }

    @Test
    public void logInWithACode() throws Exception {
        EmailLoginNewDialog login = emailLogin();
        login.codeInput.setText(sendCode(login.sendCodeButton));
        login.loginButton.performClick();
        logsInAsEmail(0);
    }

    @Test
    public void aPasswordLoginFromANewInstallNeedsACodeFirst() throws Exception {
        account("abc123");
        // The account was made from this device; with the device id gone, the same correct
        // password is answered with a code screen instead of a login.
        newInstall();
        EmailLoginNewDialog login = emailLogin();
        login.passwordInput.setText("abc123");
        login.loginButton.performClick();

        InputEmailCodeDialog code = SdkTests.dialog(InputEmailCodeDialog.class);
        code.codeInput.setText(sendCode(code.sendCodeButton));
        code.nextButton.performClick();
        logsInAsEmail(1);
    }

    @Test
    public void wrongPasswordsOpenTheCodeScreenWithRisk13ThenRisk12Refuses() throws Exception {
        account("abc123");
        EmailLoginNewDialog login = emailLogin();
        login.passwordInput.setText("wrong1");
        // The first two wrong passwords only bring a toast; the toast is reset each time so the
        // wait sees the next one.
        for (int i = 0; i < 2; i++) {
            login.loginButton.performClick();
            SdkTests.untilScreens(() -> "wrong id or password".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        // The third wrong password opens the code screen with the too-many-wrong tip.
        login.loginButton.performClick();
        InputEmailCodeDialog code = SdkTests.dialog(InputEmailCodeDialog.class);
        assertTrue(((TextView) code.findView(R.id.txt_tip)).getText().toString().startsWith("Too many wrong passwords."));

        // The same email and wrong password then go through LoginActions without screens three
        // times. The first answer carries state 7, the third -2 with the locked message, and the
        // second is not checked.
        SdkTests.Heard noUi = new SdkTests.Heard();
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", EMAIL);
        params.put("emailWithPwd", "1");
        params.put("password", "wrong1");
        for (int i = 0; i < 3; i++) {
            // A fresh copy per call so each call starts from the same params whatever the previous
            // call did to its map.
            LoginActions.loginWithEmailMap(game, new HashMap<>(params), noUi);
            // A final copy of i + 1 for the lambda, which cannot capture the changing loop
            // variable.
            int answers = i + 1;
            SdkTests.untilScreens(() -> noUi.results.size() == answers);
        }
        assertEquals("7 Too many wrong passwords. Please verify your email with a code.", noUi.states().get(0));
        assertEquals("-2 This account is locked. Please reset its password.", noUi.states().get(2));
    }

    @Test
    public void setAPassword() throws Exception {
        account("abc123");
        SdkTests.Heard set = new SdkTests.Heard();
        // Sets a password for the logged-in account; pwdStatus then reads 1 and the new password
        // works on the login screen.
        LoginActions.setPassword(game, "xyz789", set);
        SdkTests.untilScreens(() -> !set.results.isEmpty());
        assertEquals("0 password set", set.states().get(0));
        assertEquals(1, Global.getInstance().getLoginResult().getPwdStatus());

        EmailLoginNewDialog login = emailLogin();
        login.passwordInput.setText("xyz789");
        login.loginButton.performClick();
        logsInAsEmail(1);
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        account("abc123");
        // For an existing account the reset after the code succeeds, and the login page then takes
        // the new password.
        verifyEmail("Forgot password");
        newPassword();

        EmailLoginNewDialog login = SdkTests.dialog(EmailLoginNewDialog.class);
        login.emailInput.setText(EMAIL);
        login.passwordInput.setText("new456");
        login.loginButton.performClick();
        logsInAsEmail(1);
    }

    @Test
    public void aResetThatTheServerRefusesIsShownAndKeepsTheScreen() throws Exception {
        // With no account made first, the server refuses the new password with email not verified;
        // the game hears nothing and the set-password screen stays.
        verifyEmail("Forgot password");
        EmailSetPwdDialog password = newPassword();
        SdkTests.untilScreens(() -> "email not verified".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(heard.results.isEmpty());
        assertEquals(password, SdkTests.dialog(EmailSetPwdDialog.class));
    }
}
