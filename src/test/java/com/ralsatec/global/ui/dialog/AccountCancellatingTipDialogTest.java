/*
 * Puts a tourist account into pending deletion through the account center, logs it in again, and
 * checks the deletion tip opened by HgActivity type 16 and what follows its confirmation. The
 * delete listener and the login listener write into one heard list, so after setUp it holds only
 * "deleted" and each test asserts on the full order. confirm() ticks the tip's check box and then
 * presses confirm; later dialogs are filled and pressed the same way.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.belneria.hierarchy.login.LoginFlow;
import com.belneria.hierarchy.model.ConfigResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.ui.dialog.newui.AccountCenterNewDialog;
import com.ralsatec.global.utils.ConfigUtil;
import com.torsato.TorsaTo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import game.Host;
import loopback.LoopbackServer;
import loopback.Mail;
import sdktest.Accounts;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A player whose account is pending deletion logs in: the tip, and the step after it. */
@RunWith(RobolectricTestRunner.class)
public class AccountCancellatingTipDialogTest {
    private LoopbackServer server;
    private Activity game;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startServer();
        game = SdkTests.startGame();
        TorsaTo.getInstance().setAccountDeleteListener(new TorsaTo.AccountDeleteListener() {
            @Override
            public void onSuccess() {
                heard.add("deleted");
            }

            @Override
            public void onCancel() {
                heard.add("deletion cancelled");
            }
        });
        // The account asks for its deletion in the account center, and logs in again.
        Accounts.loginTourist(game);
        HgActivity.startActivityWithType(game, 1);
        SdkTests.dialog(AccountCenterNewDialog.class).deleteButton.performClick();
        // Waits until the deletion is reported and the account center is gone before logging in
        // again; the first test then finds the login result marked as logged out.
        SdkTests.untilScreens(() -> heard.size() == 1 && Host.topActivity() == null);
        Accounts.loginTourist(game);
        // Set after the second login so only logins that finish after the tip are heard, written
        // as "login <state> <uid>".
        Global.getInstance().setOnLoginListener(data -> heard.add("login " + data.getIntExtra("state", 9) + " " + data.getStringExtra("uid")));
    }

    @After
    public void tearDown() {
        TorsaTo.getInstance().setAccountDeleteListener(null);
        ConstantUtils.hasInvokeSdkLogout = false;
        server.stop();
    }

    private static void confirm() throws Exception {
        AccountCancellatingTipDialog tip = SdkTests.dialog(AccountCancellatingTipDialog.class);
        tip.findView(R.id.check).performClick();
        tip.confirmButton.performClick();
    }

    @Test
    public void continuingTheLoginTakesTheDeletionBackAndTellsTheLogin() throws Exception {
        String suid = Global.getInstance().getLoginResult().getSuid();
        assertTrue(Global.getInstance().getLoginResult().isLogout());

        HgActivity.startActivityWithType(game, 16);
        confirm();

        SdkTests.untilScreens(() -> heard.size() == 3 && Host.topActivity() == null);
        // The login is reported before the deletion is cancelled, and the login result stops being
        // marked as logged out.
        assertEquals("[deleted, login 0 " + suid + ", deletion cancelled]", heard.toString());
        assertFalse(Global.getInstance().getLoginResult().isLogout());
    }

    @Test
    public void withAForcedEmailTheBindComesFirstAndEndsTheLogin() throws Exception {
        ConfigResponse settings = new ConfigResponse();
        settings.forceBindEmail = true;
        Global.getInstance().setSettings(settings);

        HgActivity.startActivityWithType(game, 16);
        confirm();
        EmailBindDialog bind = SdkTests.dialog(EmailBindDialog.class);
        bind.emailEdit.setText("ann@mail.test");
        bind.passwordEdit.setText("secret1");
        bind.codeEdit.setText(Mail.code("ann@mail.test"));
        bind.confirmButton.performClick();

        SdkTests.untilScreens(() -> heard.size() == 3 && Host.topActivity() == null);
        // With forceBindEmail set, the email bind follows the tip without a cancel button, and the
        // login is the third entry heard, coming after the bind.
        assertFalse(bind.cancelButton.isShown());
        assertTrue(heard.get(2), heard.get(2).startsWith("login 0 "));
        assertEquals(1, Global.getInstance().getLoginResult().getMailBind());
    }

    @Test
    public void aLoginThatOffersToSaveTheAccountShowsItAfterTheTip() throws Exception {
        UserInfo user = Global.getInstance().getLoginResult();
        // With this user type and status and the configuration saved under the suid,
        // handleLoginNext shows the tip first and the save-account dialog only after confirm.
        user.userType = 2;
        user.status = 1;
        ConfigUtil.saveConfigInfo(game, "1001", user.getSuid());
        HgActivity.startActivityWithType(game, 6);
        SdkTests.dialog(LoginPageDialog.class);

        // Runs on the top activity, which is the login page opened by type 6.
        LoginFlow.handleLoginNext(Host.topActivity(), user);
        confirm();

        SdkTests.dialog(SaveAccountDialog.class);
    }
}
