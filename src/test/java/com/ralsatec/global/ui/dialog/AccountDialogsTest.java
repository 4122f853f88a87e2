package com.ralsatec.global.ui.dialog;

import android.content.Intent;
import android.widget.TextView;

import com.belneria.hierarchy.login.LoginActions;
import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.AccountCenterNewDialog;
import com.ralsatec.global.ui.dialog.newui.AccountCenterSUIDPwdDialog;
import com.ralsatec.global.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;
import loopback.Mail;
import sdktest.Accounts;
import sdktest.SdkTests;
import signin.SignInProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account's screens, each from where the SDK opens it. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    private LoopbackServer server;
    private BaseActivity host;
    private final List<Intent> heard = new ArrayList<>();
    private final OnResultListener gameBindListener = heard::add;

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startServer();
        SignInProviders.setAccount("ann");
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Accounts.loginTourist(host);
        Global.getInstance().setOnBindListener(gameBindListener);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void click(int id) {
        DialogManager.getDialog(host).findView(id).performClick();
    }

    private String text(int id) {
        return ((TextView) DialogManager.getDialog(host).findView(id)).getText().toString();
    }

    @Test
    public void theAccountCenterShowsTheBindingsAndKeepsItsBindForTheGame() throws Exception {
        DialogManager.showDialog(host, AccountCenterNewDialog.class, DialogManager.newParams().put("from_page", 6));
        SdkTests.until(() -> text(R.id.txt_ac_binds).equals("No account bound yet"));
        assertTrue(text(R.id.txt_ac_account).matches("ID: \\d+ \\(tourist\\)"));

        click(R.id.btn_ac_bind);
        click(R.id.btn_bind_google);
        SdkTests.until(() -> text(R.id.txt_ac_binds).equals("google: google-ann"));
        click(R.id.img_close);
        Global.getInstance().noticeBindResult();

        assertTrue(host.isFinishing());
        assertEquals(1, heard.size());
        assertEquals("0 bound 2", heard.get(0).getIntExtra("state", 9) + " " + heard.get(0).getStringExtra("msg")
                + " " + heard.get(0).getIntExtra("userType", -1));
    }

    @Test
    public void theAccountCenterFromTheLoginTipOpensTheBindStepAtOnce() throws Exception {
        DialogManager.showDialog(host, AccountCenterNewDialog.class, DialogManager.newParams().put("from_page", 5));
        SdkTests.until(() -> DialogManager.getDialog(host) instanceof BindDialog);

        click(R.id.btn_close);
        Global.getInstance().noticeBindResult();

        assertTrue(DialogManager.getDialog(host) instanceof AccountCenterNewDialog);
        assertEquals(-1, heard.get(0).getIntExtra("state", 9));
    }

    @Test
    public void aSuidPasswordSetInTheDialogLogsTheIdIn() throws Exception {
        String suid = Global.getInstance().getLoginResult().getSuid();
        DialogManager.showDialog(host, AccountCenterSUIDPwdDialog.class);
        AccountCenterSUIDPwdDialog dialog = (AccountCenterSUIDPwdDialog) DialogManager.getDialog(host);
        dialog.passwordInput.setText("secret1");
        dialog.confirmInput.setText("secret1");

        dialog.confirmButton.performClick();
        SdkTests.until(host::isFinishing);
        LoginActions.loginWithSuidPassword(host, suid, "secret1", heard::add, false);

        SdkTests.until(() -> heard.size() == 1);
        assertEquals(0, heard.get(0).getIntExtra("state", 9));
        assertEquals(1, Global.getInstance().getLoginResult().getPwdStatus());
    }

    @Test
    public void aThirdPartyBindTellsTheGamesListenerAndCloses() throws Exception {
        CommonUtils.loginBind(host, 1);

        SdkTests.until(() -> heard.size() == 1);
        assertEquals("0 bound 1", heard.get(0).getIntExtra("state", 9) + " " + heard.get(0).getStringExtra("msg")
                + " " + heard.get(0).getIntExtra("userType", -1));
        assertTrue(host.isFinishing());
        assertEquals(gameBindListener, Global.getInstance().getOnBindListener());
    }

    @Test
    public void anEmailBoundInTheDialogTellsItsListener() throws Exception {
        List<Intent> emailHeard = new ArrayList<>();
        CommonUtils.bindEmail(host, emailHeard::add);
        EmailBindDialog dialog = (EmailBindDialog) DialogManager.getDialog(host);
        dialog.emailEdit.setText("ann@mail.test");
        dialog.passwordEdit.setText("secret1");
        dialog.codeEdit.setText("000000");
        dialog.confirmButton.performClick();
        SdkTests.until(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        dialog.codeEdit.setText(Mail.code("ann@mail.test"));

        dialog.confirmButton.performClick();

        SdkTests.until(host::isFinishing);
        assertEquals(1, emailHeard.size());
        assertEquals(0, emailHeard.get(0).getIntExtra("state", 9));
        assertEquals(1, Global.getInstance().getLoginResult().getMailBind());
    }
}
