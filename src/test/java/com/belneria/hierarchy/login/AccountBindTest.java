/*
 * Runs the account-binding calls of LoginNoUIManager and AccountActions against a loopback server,
 * with a tourist logged in before each test. Each call gets heard::add as its listener, so each
 * answer is appended to heard as an Intent. A test waits for the list to reach the next size
 * before it makes its next call, which keeps index i equal to the answer to the i-th call.
 * Assertions read state and msg from those intents, the login result kept by Global, and the
 * request lines the server received.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Intent;

import com.belneria.hierarchy.model.ConfigResponse;
import com.ralsatec.global.global.Global;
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
import loopback.Mail;
import sdktest.Accounts;
import sdktest.SdkTests;
import signin.SignInProviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Binding, unbinding, the bind state and the email codes, without the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindTest {
    private LoopbackServer server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startServer();
        // This is the provider account that a third-party sign-in returns; its id appears as the
        // cUid of the bind request and as the value in the bind state.
        SignInProviders.setAccount("ann");
        // A fresh ConfigResponse each time means unbinding starts out refused, and only the unbind
        // test turns enableUnbind on.
        Global.getInstance().setSettings(new ConfigResponse());
        Accounts.loginTourist(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A missing state reads as 9 and a missing msg as "null". A state 0 answer with msg "bound"
     * gives "0 bound", and an empty msg gives "0 ".
     */
    private String result(int i) {
        return heard.get(i).getIntExtra("state", 9) + " " + heard.get(i).getStringExtra("msg");
    }

    @Test
    public void anEmailBoundWithItsCodeBecomesTheLogin() throws Exception {
        LoginNoUIManager.bindAccountWithEmail(activity, "ann@mail.test", "secret1", Mail.code("ann@mail.test"), heard::add);

        SdkTests.until(() -> heard.size() == 1);
        // After an email bind, the answer carries userType 5. The stored login result also
        // switches to type 5, sets mailBind to 1 and takes the email as its username.
        assertEquals("0 bound", result(0));
        assertEquals(5, heard.get(0).getIntExtra("userType", -1));
        assertEquals(5, Global.getInstance().getLoginResult().getUserType());
        assertEquals(1, Global.getInstance().getLoginResult().getMailBind());
        assertEquals("ann@mail.test", Global.getInstance().getLoginResult().getUsername());
    }

    @Test
    public void aThirdPartyAccountIsBoundAfterItsSignIn() throws Exception {
        LoginNoUIManager.bindAccountWithThird(activity, 2, heard::add);

        SdkTests.until(() -> heard.size() == 1);
        assertEquals("0 bound", result(0));
        assertEquals(2, Global.getInstance().getLoginResult().getUserType());
        // The bind is a POST to /sdk/account/bind, and its query carries the provider's user id as
        // cUid.
        assertTrue(server.received("/sdk/").stream().anyMatch(r -> r.startsWith("POST /sdk/account/bind?") && r.contains("cUid=google-ann")));
    }

    @Test
    public void unbindingIsRefusedWhileTheServerHasItOff() throws Exception {
        LoginNoUIManager.bindAccountWithThird(activity, 2, heard::add);
        SdkTests.until(() -> heard.size() == 1);

        // Under the settings from setUp this unbind is refused with state -2. The wait before the
        // settings change makes sure it was decided under the old settings.
        LoginNoUIManager.unbindAccountWithThird(activity, 2, heard::add);
        SdkTests.until(() -> heard.size() == 2);
        ConfigResponse settings = new ConfigResponse();
        settings.enableUnbind = true;
        Global.getInstance().setSettings(settings);
        LoginNoUIManager.unbindAccountWithThird(activity, 2, heard::add);

        SdkTests.until(() -> heard.size() == 3);
        assertEquals("-2 unbind not support,switch is off!", result(1));
        assertEquals("0 unbound", result(2));
    }

    @Test
    public void theBindStateListsTheBoundSignIns() throws Exception {
        LoginNoUIManager.bindAccountWithThird(activity, 2, heard::add);
        SdkTests.until(() -> heard.size() == 1);

        LoginNoUIManager.queryAccountBindStatus(activity, heard::add);
        SdkTests.until(() -> heard.size() == 2);
        // Both queries run after the bind. queryAccountBindStatus answers krd_data, a JSON object
        // that maps the channel number used in the bind to the bound id, and queryBindState
        // answers bindState 1.
        AccountActions.queryBindState(activity, heard::add);

        SdkTests.until(() -> heard.size() == 3);
        assertEquals("{\"2\":\"google-ann\"}", heard.get(1).getStringExtra("krd_data"));
        assertEquals(1, heard.get(2).getIntExtra("bindState", -1));
    }

    @Test
    public void aCheckedCodeChangesTheBoundEmailAndItsTokenUnbindsIt() throws Exception {
        LoginNoUIManager.bindAccountWithEmail(activity, "ann@mail.test", "secret1", Mail.code("ann@mail.test"), heard::add);
        SdkTests.until(() -> heard.size() == 1);

        // The change is confirmed with the code issued for the new address. It succeeds with an
        // empty msg, which result renders as "0 ".
        LoginNoUIManager.changeBindEmail(activity, "ann@mail.test", "new@mail.test", Mail.code("new@mail.test"), heard::add);
        SdkTests.until(() -> heard.size() == 2);
        // Verifying the new address answers a token in krd_data, prefixed "verify-".
        // unbindAccountWithEmail then takes that token where a code would go.
        LoginNoUIManager.verifyEmailAndCode(activity, "new@mail.test", Mail.code("new@mail.test"), heard::add);
        SdkTests.until(() -> heard.size() == 3);
        assertEquals("0 ", result(1));
        String verifyToken = heard.get(2).getStringExtra("krd_data");
        assertTrue(verifyToken.startsWith("verify-"));

        LoginNoUIManager.unbindAccountWithEmail(activity, "new@mail.test", verifyToken, heard::add);
        SdkTests.until(() -> heard.size() == 4);
        assertEquals("0 unbound", result(3));
    }

    @Test
    public void aWrongCodeOrAnAccountOfSomeoneElseIsNotBound() throws Exception {
        // A code that Mail never issued for the address is answered "-2 wrong code", both when
        // binding and when only verifying.
        LoginNoUIManager.bindAccountWithEmail(activity, "ann@mail.test", "secret1", "000000", heard::add);
        SdkTests.until(() -> heard.size() == 1);
        LoginNoUIManager.verifyEmailAndCode(activity, "ann@mail.test", "000000", heard::add);
        SdkTests.until(() -> heard.size() == 2);
        // This bind ties the provider account to the current tourist; its answer is not checked.
        LoginNoUIManager.bindAccountWithThird(activity, 2, heard::add);
        SdkTests.until(() -> heard.size() == 3);
        // Clearing the stored config for the game id and logging in again gives a different
        // tourist. Binding the same provider account is then refused as bound to another account.
        ConfigUtil.clear(activity, Global.getInstance().getGameId());
        Accounts.loginTourist(activity);

        LoginNoUIManager.bindAccountWithThird(activity, 2, heard::add);

        SdkTests.until(() -> heard.size() == 4);
        assertEquals("-2 wrong code", result(0));
        assertEquals("-2 wrong code", result(1));
        assertEquals("-2 bound to another account", result(3));
    }
}
