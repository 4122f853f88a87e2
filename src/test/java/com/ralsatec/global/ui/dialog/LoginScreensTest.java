/*
 * Drives the login screens end to end on the shared LoginTestCase setup. Each test opens the
 * login, taps through the dialogs, and checks the states the game heard and what the stores hold.
 * Waits go through SdkTests.untilScreens so background requests and posted UI work can finish
 * before assertions. Agreements are switched on by writing a JSON file into the test server's
 * files folder before the login starts.
 */
package com.ralsatec.global.ui.dialog;

import android.os.Looper;
import android.widget.LinearLayout;

import com.belneria.hierarchy.account.AccountStore;
import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.login.LoginFlow;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.ConfigUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import game.Host;
import sdktest.LoginTestCase;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login with the SDK's screens in HgActivity: the login and history pages, the "logged in" tip
 * (type 14), the tourist, the agreement and the save-account dialogs. The game hears the result
 * once, after the tip.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends LoginTestCase {

    @Test
    public void type0LogsTheLatestUserInAgainThenTheTipShows() throws Exception {
        // The number passed to tipThenHeard matches the results the game had already heard: one
        // here from loginAccount, zero in tests that start clean.
        loginAccount();
        start(1, 0);

        tipThenHeard(1);
        assertEquals("player1", Global.getInstance().getLoginResult().getUsername());
    }

    @Test
    public void theLoginPageOffersTheEnabledChannelsAndItsAccountLoginEndsWithTheTip() throws Exception {
        LoginPageDialog page = loginPage();
        // Ten children sit under layout_items, one per login entry the page offers.
        assertEquals(10, ((LinearLayout) page.findView(R.id.layout_items)).getChildCount());

        SdkTests.tap(page, "Account");
        accountLogin("player1", "secret1");

        tipThenHeard(0);
    }

    @Test
    public void closingTheLoginWithoutAnAccountAnswers4Close() throws Exception {
        SdkTests.tap(loginPage(), "Close");

        // Waiting for both the result and an empty top activity makes sure the SDK screen is gone
        // before the single heard state is checked.
        SdkTests.untilScreens(() -> !heard.results.isEmpty() && Host.topActivity() == null);
        assertEquals(Collections.singletonList("4 close"), heard.states());
    }

    @Test
    public void theTipClosedWhileSlidingInStopsFollowingTheDialogs() throws Exception {
        loginAccount();
        LoginSucceedTip tip = new LoginSucceedTip(game);
        tip.show();
        // Dismissed right after show, while it is still sliding in. After a second of main-looper
        // time, no check callback may still be posted, or the tip would keep following dialogs
        // once gone.
        tip.dismiss(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tip.handler.hasCallbacks(tip.checkRunnable));
    }

    @Test
    public void type10ListsTheHistoryToLogInAgain() throws Exception {
        loginAccount();
        HgActivity.startActivityWithType(game, 10);

        SdkTests.tap(SdkTests.dialog(HistoryLoginDialog.class), "player1 (account)");
        tipThenHeard(1);
    }

    @Test
    public void aTouristLogsInUntilTheDeviceHasTooManyTourists() throws Exception {
        ConfigUtil.writeConfig2SharedPreferences(game, ConfigKeys.KEY_BIND_AWARD, "1");
        SdkTests.tap(loginPage(), "Guest");
        assertEquals(ThirdChannel.TOURIST.getValueInt(), tipThenHeard(0).getIntExtra("userType", -1));

        // A one-slot array because the anonymous listener can only touch effectively final locals;
        // it counts the two extra tourist logins.
        final int[] more = {0};
        for (int i = 0; i < 2; i++) {
            ConfigUtil.clear(game, "1001");
            ThirdController.loginThird(game, ThirdChannel.TOURIST, new OnLoginListener() {
                @Override
                public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                    more[0]++;
                }

                @Override
                public void onLoginFailed(ThirdChannel channel, String msg) {
                }

                @Override
                public void onLoginCancel(ThirdChannel channel) {
                }
            });
        }
        // Both extra tourist logins must finish before the last guest tap, which then opens the
        // limit dialog instead of a login.
        SdkTests.untilScreens(() -> more[0] == 2);
        ConfigUtil.clear(game, "1001");
        SdkTests.tap(loginPage(), "Guest");

        MoreTouristDialog limit = SdkTests.dialog(MoreTouristDialog.class);
        assertTrue(limit.moreTouristText.startsWith("This device has too many guest accounts."));
    }

    @Test
    public void theAgreementsShowBeforeTheLoginEnds() throws Exception {
        // Publishing first makes the agreement dialog appear after the account login and before
        // any result, so the game hears nothing until accept.
        publishAgreements();
        SdkTests.tap(loginPage(), "Account");
        accountLogin("player1", "secret1");

        ProtocolNewDialog agreements = SdkTests.dialog(ProtocolNewDialog.class);
        assertEquals(Arrays.asList("terms", "privacy"), Arrays.asList(
                agreements.agreementInfo.getAgreements().get(0).getType(), agreements.agreementInfo.getAgreements().get(1).getType()));
        assertTrue(heard.results.isEmpty());
        agreements.acceptButton.performClick();
        tipThenHeard(0);
        // Accepting stores 1 for the terms agreement under its type with an agr_ prefix.
        assertEquals(1, Global.getInstance().getProtocolMap().get("agr_terms"));
    }

    @Test
    public void refusingTheAgreementsTwiceAnswersMinus2() throws Exception {
        publishAgreements();
        start(6, 0);
        accountLogin("player1", "secret1");

        // Refusing once opens a confirm dialog; cancelling that second prompt ends the login with
        // -2 cancel and closes the SDK screen.
        SdkTests.dialog(ProtocolNewDialog.class).refuseButton.performClick();
        SdkTests.dialog(ProtocolConfirmDialog.class).cancelButton.performClick();

        SdkTests.untilScreens(() -> !heard.results.isEmpty() && Host.topActivity() == null);
        assertEquals(Collections.singletonList("-2 cancel"), heard.states());
    }

    @Test
    public void anAccountOnADeviceWithATouristIsOfferedToBeSaved() throws Exception {
        // A tourist login runs first and must leave one result and no screen, so the device holds
        // a tourist when the account logs in.
        start(2, ThirdChannel.TOURIST.getValueInt());
        SdkTests.untilScreens(() -> heard.results.size() == 1 && Host.topActivity() == null);
        SdkTests.tap(loginPage(), "Account");
        accountLogin("player1", "secret1");

        SdkTests.tap(SdkTests.dialog(SaveAccountDialog.class), "Save");
        tipThenHeard(1);
        // Save puts the account first in AccountStore's list.
        assertEquals("player1", AccountStore.getAccounts(game).get(0).account);
    }

    @Test
    public void anAccountBeingDeletedKeepsTheSaveAccountStepForTheCancellationTip() throws Exception {
        ConfigUtil.saveConfigInfo(game, "1001", "10000009");
        UserInfo user = new UserInfo();
        // The user's logout object has status 1 and it is handed straight to handleLoginNext while
        // the login page shows, without a server login.
        user.parseJson(new JSONObject("{\"code\":0,\"suid\":\"10000001\",\"userType\":9,\"status\":1,"
                + "\"logout\":{\"status\":1,\"logoutCreateTime\":1}}"));
        Global.getInstance().setLoginResult(user);
        HgActivity.startActivityWithType(game, 6);
        SdkTests.dialog(LoginPageDialog.class);

        LoginFlow.handleLoginNext(Host.topActivity(), user);

        assertEquals(ConfigKeys.PAGE_SAVE_ACCOUNT, SdkTests.dialog(AccountCancellatingTipDialog.class).pageFrom);
    }

    /**
     * Writes two required agreements: terms with one link to the test server's page, and privacy
     * with none. The array order is the order the dialog lists them, as the type check above
     * expects.
     */
    private void publishAgreements() throws Exception {
        String agreements = "[{\"type\":\"terms\",\"require\":1,\"text\":\"Terms of use\",\"agrUrls\":[\""
                + server.url() + "/pages/terms\"]},{\"type\":\"privacy\",\"require\":1,\"text\":\"Privacy policy\"}]";
        Files.write(new File(server.files, "agreements.json").toPath(), agreements.getBytes(StandardCharsets.UTF_8));
    }
}
