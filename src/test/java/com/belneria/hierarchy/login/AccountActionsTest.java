/*
 * Tests AccountActions against the loopback server after a tourist login. A role upload carries
 * the access token and the signed role parameters. Resetting the tourist forgets the login and the
 * stored suid, so a second reset is refused. An unregistered third-party sign-in is registered
 * once and then cleared. Outcomes arrive as Intents with "state" and "msg" extras, collected in
 * heard.
 */
package com.belneria.hierarchy.login;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;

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

@RunWith(RobolectricTestRunner.class)
public class AccountActionsTest {
    private LoopbackServer server;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Intent> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTests.startServer();
        // Each test starts logged in as a tourist, so the token and account type below come from
        // that login.
        Accounts.loginTourist(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theRoleInfoIsUploadedWithTheAccount() throws Exception {
        AccountActions.uploadRoleInfo(activity, JSON.parseObject(
                "{\"serverId\":\"s1\",\"roleId\":\"r9\",\"roleName\":\"Kai\",\"roleLevel\":\"12\",\"serverName\":\"East\"}", RoleInfo.class));

        SdkTests.until(() -> server.received("/sdk/").stream().anyMatch(r -> r.startsWith("POST /sdk/role/upload?")));
        // The server logs requests as "METHOD path?query", so the upload is found by its prefix
        // among all /sdk/ requests.
        String upload = server.received("/sdk/").stream().filter(r -> r.startsWith("POST /sdk/role/upload?")).findFirst().get();
        String token = Global.getInstance().getLoginResult().getAccessToken();
        // The login's access token is the first query parameter.
        assertTrue(upload, upload.startsWith("POST /sdk/role/upload?accessToken=" + token + "&"));
        // The role fields follow in name order, then userType=0 from the tourist account, which
        // the role JSON does not hold, and last sign.
        assertTrue(upload, upload.contains("&roleId=r9&roleLevel=12&roleName=Kai&serverId=s1&serverName=East&userType=0&sign="));
    }

    @Test
    public void aResetTouristIsForgottenAndASecondResetNeedsALogin() throws Exception {
        AccountActions.resetAllAccount(activity, heard::add);
        SdkTests.until(() -> heard.size() == 1);
        // Nothing is awaited after the second reset, so its refusal must be delivered before the
        // call returns.
        AccountActions.resetAllAccount(activity, heard::add);

        // 9 is only a default, so a missing state extra fails the check instead of passing as 0.
        assertEquals(0, heard.get(0).getIntExtra("state", 9));
        assertNull(Global.getInstance().getLoginResult());
        // The tourist's suid for this game is deleted as well as the in-memory login.
        assertNull(ConfigUtil.getSuid(activity, Global.getInstance().getGameId()));
        assertEquals("-2 Please log in before paying.", heard.get(1).getIntExtra("state", 9) + " " + heard.get(1).getStringExtra("msg"));
    }

    @Test
    public void anUnregisteredSignInIsRegisteredOnceAndThenForgotten() throws Exception {
        // Login outcomes for this flow reach the static listener, not the callback passed in the
        // reset test.
        ConstantUtils.sOnLoginListener = heard::add;
        LoginResult signIn = new LoginResult(ThirdChannel.GOOGLE);
        signIn.setOpenId("google-bob");
        signIn.setAccessToken("t-bob");
        // The sign-in is stored as unregistered, and unregisteredThirdLogin registers it.
        Global.getInstance().setUnRegLoginResult(signIn);

        AccountActions.unregisteredThirdLogin(activity);
        SdkTests.until(() -> heard.size() == 1);
        AccountActions.unregisteredThirdLogin(activity);

        assertEquals(0, heard.get(0).getIntExtra("state", 9));
        // The registered sign-in replaces the tourist, with account type 2.
        assertEquals(2, Global.getInstance().getLoginResult().getUserType());
        // The unregistered result was cleared by the first call, so the second call is refused
        // with -2.
        assertEquals(-2, heard.get(1).getIntExtra("state", 9));
    }
}
