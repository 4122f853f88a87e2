package sdktest;

import android.app.Activity;
import android.content.Intent;

import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.login2.LoginThrottle;
import com.ralsatec.global.Config;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.LoginPageDialog;

import org.junit.After;
import org.junit.Before;

import game.Host;
import loopback.LoopbackServer;

import static org.junit.Assert.assertEquals;

/**
 * A login test: the loopback server, the game's activity on a fresh install with the SDK inited,
 * and the game's login listener.
 */
public abstract class LoginTestCase {
    public static final Config CONFIG = new Config("1001", "P01", "key123");
    public LoopbackServer server;
    public Activity game;
    public final SdkTests.Heard heard = new SdkTests.Heard();

    @Before
    public void startGame() throws Exception {
        server = SdkTests.startServer();
        game = SdkTests.startGame();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The game's login call in a mode, as soon after the last one as it likes. */
    public void start(int mode, int subType, String... args) {
        LoginThrottle.reset(LoginThrottle.Action.LOGIN);
        LoginFlow.startLogin(game, heard, CONFIG, mode, subType, args);
    }

    /** The login page (HgActivity type 6) of a login that the game started. */
    public LoginPageDialog loginPage() throws Exception {
        LoginFlow.resetLoginState(game, heard);
        HgActivity.startActivityWithType(game, 6);
        return SdkTests.dialog(LoginPageDialog.class);
    }

    /** Logs in on the account screen on top. */
    public static void accountLogin(String account, String password) throws Exception {
        AccountPsdLogin screen = SdkTests.dialog(AccountPsdLogin.class);
        screen.accountEdit.setText(account);
        screen.passwordEdit.setText(password);
        screen.loginButton.performClick();
    }

    /** An account player1/secret1, logged in with credentials (mode 9); its answer heard. */
    public void loginAccount() throws Exception {
        int before = heard.results.size();
        start(9, 9, "player1", "secret1");
        SdkTests.untilScreens(() -> heard.results.size() > before && Host.topActivity() == null);
    }

    /**
     * The login on the SDK's screens ends: the game hears nothing until the "logged in" tip
     * (type 14) has run, then the account once. Its result.
     */
    public Intent tipThenHeard(int before) throws Exception {
        SdkTests.untilScreens(() -> SdkTests.screenType() == 14);
        assertEquals(before, heard.results.size());
        SdkTests.untilScreens(() -> heard.results.size() == before + 1 && Host.topActivity() == null);
        assertEquals(0, heard.results.get(before).getIntExtra("state", -1));
        return heard.results.get(before);
    }
}
