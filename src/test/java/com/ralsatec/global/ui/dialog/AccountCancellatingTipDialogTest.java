package com.ralsatec.global.ui.dialog;

import android.content.Intent;

import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.login.LoginFlow;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.AccountCenterNewDialog;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.torsato.TorsaTo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
    private BaseActivity host;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startServer();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TorsaTo.getInstance().init(host, "1001", "P01", "key");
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
        Accounts.loginTourist(host);
        DialogManager.showDialog(host, AccountCenterNewDialog.class);
        DialogManager.getDialog(host).findView(R.id.btn_ac_delete).performClick();
        SdkTests.until(() -> heard.size() == 1);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Accounts.loginTourist(host);
        ConstantUtils.sOnLoginListener = this::heardLogin;
    }

    @After
    public void tearDown() {
        TorsaTo.getInstance().setAccountDeleteListener(null);
        server.stop();
    }

    private void heardLogin(Intent data) {
        heard.add("login " + data.getIntExtra("state", 9) + " " + data.getStringExtra("uid"));
    }

    private void confirm() {
        AccountCancellatingTipDialog tip = (AccountCancellatingTipDialog) DialogManager.getDialog(host);
        tip.findView(R.id.check).performClick();
        tip.confirmButton.performClick();
    }

    @Test
    public void continuingTheLoginTakesTheDeletionBackAndTellsTheLogin() throws Exception {
        String suid = Global.getInstance().getLoginResult().getSuid();
        assertTrue(Global.getInstance().getLoginResult().isLogout());
        DialogManager.showDialog(host, AccountCancellatingTipDialog.class, DialogManager.newParams()
                .put(ConfigKeys.KEY_STEP, ConfigKeys.STEP_CANCELLATING_TIP).put("type", 16));

        confirm();

        SdkTests.until(() -> heard.size() == 3);
        assertEquals("[deleted, login 0 " + suid + ", deletion cancelled]", heard.toString());
        assertFalse(Global.getInstance().getLoginResult().isLogout());
        assertTrue(host.isFinishing());
    }

    @Test
    public void withAForcedEmailTheBindComesFirstAndEndsTheLogin() throws Exception {
        DialogManager.showDialog(host, AccountCancellatingTipDialog.class, DialogManager.newParams()
                .put(ConfigKeys.KEY_STEP, ConfigKeys.STEP_BIND_EMAIL).put(ConfigKeys.KEY_NEXT_STEP, ConfigKeys.STEP_CANCELLATING_TIP));
        confirm();
        SdkTests.until(() -> DialogManager.getDialog(host) instanceof EmailBindDialog);
        EmailBindDialog bind = (EmailBindDialog) DialogManager.getDialog(host);
        bind.emailEdit.setText("ann@mail.test");
        bind.passwordEdit.setText("secret1");
        bind.codeEdit.setText(Mail.code("ann@mail.test"));

        bind.confirmButton.performClick();

        SdkTests.until(() -> heard.size() == 3);
        assertFalse(bind.cancelButton.isShown());
        assertTrue(heard.get(2).startsWith("login 0 "));
        assertEquals(1, Global.getInstance().getLoginResult().getMailBind());
    }

    @Test
    public void aLoginThatOffersToSaveTheAccountShowsItAfterTheTip() throws Exception {
        UserInfo user = Global.getInstance().getLoginResult();
        user.userType = 2;
        user.status = 1;
        ConfigUtil.saveConfigInfo(host, Global.getInstance().getGameId(), user.getSuid());

        LoginFlow.handleLoginNext(host, user);
        SdkTests.until(() -> DialogManager.getDialog(host) instanceof AccountCancellatingTipDialog);
        confirm();

        SdkTests.until(() -> DialogManager.getDialog(host) instanceof SaveAccountDialog);
    }
}
