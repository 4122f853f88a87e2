/*
 * Exercises the BlocSdk singleton against a loopback server that serves pages under /pages:
 * version getters, floating views added to the activity's window manager, pages shown in a
 * dialog's WebView, the red dot for the entrance page, and sharing through a chooser intent. Setup
 * starts a server, builds a UnityPlayerActivity and points the SDK's list of page servers at the
 * new server before init. The helper floatWith finds a floating TextView by its text among the
 * window manager's views. The helper pageShown polls the main looper until a dialog is showing and
 * returns the WebView it holds.
 */
package com.torsato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsatec.bean.ShareInfo;
import com.ralsatec.listener.IShareListener;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import loopback.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class BlocSdkTest {
    /**
     * The same instance serves every test, so setUp sets the server list again each time.
     */
    private final BlocSdk bloc = BlocSdk.getInstance();
    private LoopbackServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = LoopbackServer.start();
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Takes an array of base URLs; the page test shows they are tried in order until one
        // serves the page.
        bloc.setServerUrl(new String[]{server.url() + "/pages"});
        bloc.initBlocSdk(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void versionGetters() {
        assertEquals(50013, bloc.getVersionCode());
        assertEquals("5.0.0.13", bloc.getVersionName());
        // The description is the version name, then the code, then one more part, joined by
        // underscores.
        assertEquals("5.0.0.13_50013_20260119_1121", bloc.getVersionDesc());
    }

    @Test
    public void floatsArePlacedShownAndKeptHiddenWhileForbidden() {
        // Arguments after the activity are the window gravity and the x and y offsets, which the
        // main float's layout params must carry unchanged.
        bloc.initFloatView(game, Gravity.END | Gravity.BOTTOM, 12, 80);
        bloc.showFloatView(game);
        bloc.showBindPhoneFloat(game);
        View floatView = floatWith("Bloc");
        View bindPhone = floatWith("Bind phone");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView.getLayoutParams();
        assertEquals(Gravity.END | Gravity.BOTTOM, params.gravity);
        assertEquals(12, params.x);
        assertEquals(80, params.y);
        // The bind-phone float sits straight below the main one: its y is the main float's y of 80
        // plus that float's height.
        assertEquals(80 + params.height, ((WindowManager.LayoutParams) bindPhone.getLayoutParams()).y);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals(View.VISIBLE, bindPhone.getVisibility());

        // While floats are forbidden, a show call leaves both views GONE.
        bloc.setIsForbidFloat(true);
        bloc.showFloatView(game);
        assertEquals(View.GONE, floatView.getVisibility());
        assertEquals(View.GONE, bindPhone.getVisibility());

        // The bind-phone float is hidden while the ban holds, so lifting the ban brings back only
        // the main float.
        bloc.hideBindPhoneFloat(game);
        bloc.setIsForbidFloat(false);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals(View.GONE, bindPhone.getVisibility());
    }

    @Test
    public void floatsPostedTogetherFromTheGamesThreadLeaveNoOrphanOnScreen() throws Exception {
        // Both calls come from a thread other than the main one, so their UI work is posted to the
        // main looper and runs only when idle() is called below.
        Thread gameThread = new Thread(() -> {
            bloc.showBindPhoneFloat(game);
            bloc.initFloatView(game, Gravity.END, 0, 0);
        });
        gameThread.start();
        gameThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        bloc.hideBindPhoneFloat(game);

        // After hiding the bind-phone float, no TextView in the window manager may still be
        // visible, whatever order the posted work ran in.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().stream()
                .noneMatch(view -> view instanceof TextView && view.getVisibility() == View.VISIBLE));
    }

    @Test
    public void pageOpensFromFirstServerThatServesIt() throws Exception {
        // The first base is port 1 on the local host, where the test expects no server, so the
        // page must come from the second base.
        bloc.setServerUrl(new String[]{"http://127.0.0.1:1/pages", server.url() + "/pages"});
        assertTrue(bloc.isMatchAvailable(game));
        bloc.showMatch(game);

        WebView page = pageShown();
        // The page is loaded as data with its own URL as base, so relative links in it resolve
        // against the server that served it.
        assertEquals(server.url() + "/pages/match", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>match</h1>"));
        // Only one request reached the loopback server, for the match page.
        assertEquals(List.of("/pages/match"), server.received("/pages/"));
    }

    @Test
    public void noPageWithoutServerUrl() throws Exception {
        // With an empty server list, the page reports itself unavailable and showing it neither
        // opens a dialog nor sends a request.
        bloc.setServerUrl(new String[0]);
        assertFalse(bloc.isStrategyAvailable(game));
        bloc.showStrategy(game);
        // The sleep and idle give any background fetch and posted UI work time to run before the
        // absence of a dialog is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of(), server.received("/pages/"));
    }

    @Test
    public void redDotLastsUntilServersEntranceIsOpened() throws Exception {
        // The entrance is shown for the config "home" but not for an empty one.
        assertFalse(bloc.isShowEntrance(game, ""));
        assertTrue(bloc.isShowEntrance(game, "home"));
        assertTrue(bloc.isShowRedPot(game, "s1"));
        bloc.showEntrance(game, "s1", "home");
        pageShown();

        // Opening the entrance for server id s1 clears that id's red dot only; s2 still has one.
        assertFalse(bloc.isShowRedPot(game, "s1"));
        assertTrue(bloc.isShowRedPot(game, "s2"));
        // The entrance request carries the server id and config as the serId and config query
        // parameters.
        assertEquals(List.of("/pages/entrance?serId=s1&config=home"), server.received("/pages/"));
    }

    @Test
    public void shareOpensShareSheetAndTellsListener() {
        List<String> heard = new ArrayList<>();
        IShareListener listener = new IShareListener() {
            @Override
            public void onSuccess(int shareType) {
                heard.add("success " + shareType);
            }

            @Override
            public void onFailed(int shareType, String msg) {
                heard.add("failed " + shareType + " " + msg);
            }
        };
        ShareInfo info = new ShareInfo();
        info.title = "Raid";
        info.content = "Join my raid";
        info.url = "https://example.invalid/r/1";
        // Only this call, with info and the flag true, opens a chooser and reports success for
        // share type 2.
        bloc.share(game, info, true, 2, listener);
        // Null info fails at once with the message "no share info".
        bloc.share(game, null, true, 2, listener);
        // With the flag false, no listener call is expected: heard ends with only two entries.
        bloc.share(game, info, false, 2, listener);

        Intent chooser = shadowOf(game).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text sent is the content, a newline and the URL; the title is not part of it.
        assertEquals("Join my raid\nhttps://example.invalid/r/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("success 2", "failed 2 no share info"), heard);
    }

    /**
     * Scans the views that the Robolectric shadow of the window manager holds; contentEquals is
     * used because getText returns a CharSequence. Throws an AssertionError naming the text if no
     * view matches.
     */
    private View floatWith(String text) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no float " + text);
    }

    /**
     * Up to 250 rounds with a 20 ms sleep each, so about five seconds. Each round runs the main
     * looper's pending work first, since the dialog is shown from posted work. The WebView is
     * expected as the first child of the dialog's content view.
     */
    private WebView pageShown() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no page shown");
    }
}
