package sdktest;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.belneria.hierarchy.account.AccountRecord;
import com.belneria.hierarchy.config.SdkConfig;
import com.belneria.hierarchy.flow.FlowEvent;
import com.belneria.hierarchy.flow.FlowStateManager;
import com.belneria.hierarchy.login2.LoginThrottle;
import com.belneria.hierarchy.login2.SharedUtils;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.torsato.TorsaTo;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import game.Host;
import loopback.LoopbackServer;
import signin.SignInProviders;

import static org.robolectric.Shadows.shadowOf;

public final class SdkTests {

    /** Starts the loopback server as the SDK's only server; the game has heard nothing yet. */
    public static LoopbackServer startServer() throws IOException {
        LoopbackServer server = LoopbackServer.start();
        SdkConfig.getInstance().setServerUrl(server.url() + "/sdk");
        SdkConfig.getInstance().setBackupServerUrls(new String[0]);
        UnityPlayerActivity.pushedEvents.clear();
        return server;
    }

    /** Runs the main looper until a condition holds: the SDK answers on the main thread. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** What a login listener heard, in order. */
    public static final class Heard implements OnResultListener {
        public final List<Intent> results = new ArrayList<>();

        @Override
        public void onResult(Intent data) {
            results.add(data);
        }

        /** "state msg" of each result. */
        public List<String> states() {
            List<String> states = new ArrayList<>();
            for (Intent result : results) {
                states.add(result.getIntExtra("state", -9) + " " + result.getStringExtra("msg"));
            }
            return states;
        }
    }

    /**
     * The game's activity on a fresh install, with the SDK inited by the server: no login, no login
     * history, nothing left of an earlier login flow.
     */
    public static Activity startGame() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Host.boot(app);
        SharedUtils.getInstance(app).put("loginSwitchAccount", new ArrayList<SdkUser>());
        SharedUtils.getInstance(app).put("hgSavedAccounts", new ArrayList<AccountRecord>());
        for (FlowEvent event : FlowEvent.values()) {
            FlowStateManager.getInstance().remove(event);
        }
        LoginThrottle.reset(LoginThrottle.Action.LOGIN);
        Global.getInstance().setPreToken(null);
        Global.getInstance().setLoginResult(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TorsaTo.getInstance().init(game, "1001", "P01", "key123");
        until(() -> !UnityPlayerActivity.pushedEvents.isEmpty());
        return game;
    }

    /** Runs the main looper and the activities that the SDK starts until a condition holds. */
    public static void untilScreens(BooleanSupplier condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Host.runActivities(app);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The dialog on top of the SDK's screen, once it is of this class. */
    public static <T> T dialog(Class<T> type) throws Exception {
        untilScreens(() -> Host.topActivity() != null && type.isInstance(DialogManager.getDialog(Host.topActivity())));
        return type.cast(DialogManager.getDialog(Host.topActivity()));
    }

    /** Taps the view of the dialog that shows this text. */
    public static void tap(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " on " + dialog.getClass().getSimpleName());
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The type of the SDK's screen that runs, or -1 when none runs. */
    public static int screenType() {
        return Host.topActivity() == null ? -1 : Host.topActivity().getIntent().getIntExtra("type", -1);
    }

    /** A tap on a link to this address in the main frame, as a WebViewClient hears it. */
    public static WebResourceRequest webRequest(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** Starts the loopback server for a login of the game's activity: "alice" signs in, no switch history. */
    public static LoopbackServer startLoginServer(Activity game) throws IOException {
        LoopbackServer server = startServer();
        SignInProviders.setAccount("alice");
        SharedUtils.getInstance(game).put("loginSwitchAccount", new ArrayList<>());
        return server;
    }
}
