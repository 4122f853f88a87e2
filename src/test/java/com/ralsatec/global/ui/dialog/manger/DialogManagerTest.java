/*
 * Checks how DialogManager shows, replaces and closes dialogs on a host activity, using a
 * full-screen dialog that logs each hook into a static list cleared before each test. A shown
 * dialog gets initData before it is showing, then initViews and onViewCreated, and showAfter once
 * showing. Closing the last dialog finishes a BaseActivity host unless it is closed for a next
 * screen; a plain Activity stays open after closeAll.
 */
package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.view.View;

import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
    /**
     * Static because the manager builds dialogs from their class; setUp clears it before each
     * test.
     */
    static final List<String> calls = new ArrayList<>();

    /** A full-screen login dialog on the first commit's BaseFullscreenDialog, noting its hooks. */
    public static class LoginScreen extends BaseFullscreenDialog {
        public LoginScreen(Activity activity) {
            super(activity);
        }

        @Override
        public int getLayoutId() {
            return R.layout.hg_sdk_dialog_suid_psd_login;
        }

        @Override
        public void initData(Map<String, Object> data) {
            super.initData(data);
            // Notes the back-button flag and whether the dialog is already showing, proving params
            // are read before show.
            calls.add("initData back=" + showBackButton + " shown=" + isShowing());
        }

        @Override
        public void initViews(Map<String, Object> data) {
            super.initViews(data);
            calls.add("initViews");
        }

        @Override
        public void onViewCreated(Map<String, Object> params) {
            calls.add("onViewCreated");
        }

        @Override
        public void showAfter() {
            calls.add("showAfter shown=" + isShowing());
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            calls.add("onDestroy " + getClass().getSimpleName());
        }
    }

    /** Closes all dialogs while it gets its params, as a dialog does when its request fails at once. */
    public static class GivesUp extends LoginScreen {
        public GivesUp(Activity activity) {
            super(activity);
        }

        @Override
        public void initData(Map<String, Object> data) {
            super.initData(data);
            // Closing from initData must stop the manager before initViews and show; the test
            // expects only onDestroy to follow.
            DialogManager.closeAll(activity);
        }
    }

    private BaseActivity host;

    @Before
    public void setUp() {
        calls.clear();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void dialogGetsItsParamsRunsItsHooksInOrderAndClosingTheLastFinishesTheHost() {
        // key_show_back false hides the back image; key_show_close true gives the close button the
        // test clicks later.
        DialogManager.showDialog(host, LoginScreen.class,
                DialogManager.newParams().put("key_show_back", false).put("key_show_close", true));

        BaseDialog dialog = DialogManager.getDialog(host);
        // showAfter is the only hook run while the dialog is showing.
        assertEquals(Arrays.asList("initData back=false shown=false", "initViews", "onViewCreated", "showAfter shown=true"), calls);
        assertEquals(View.GONE, dialog.findViewById(R.id.img_back).getVisibility());
        // Without a back button the back key leaves the dialog open.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // The close button ends the last dialog: onDestroy runs, the manager forgets it and the
        // BaseActivity host finishes.
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("onDestroy LoginScreen", calls.get(calls.size() - 1));
        assertNull(DialogManager.getDialog(host));
        assertTrue(host.isFinishing());
    }

    @Test
    public void replacingKeepingOpenAndClosingInInitData() {
        DialogManager.showDialog(host, LoginScreen.class, DialogManager.newParams());
        BaseDialog first = DialogManager.getDialog(host);
        // The extra true replaces the first dialog: it stops showing, getDialog returns the
        // second, and the host stays.
        DialogManager.showDialog(host, LoginScreen.class, DialogManager.newParams(), true);
        BaseDialog second = DialogManager.getDialog(host);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertFalse(host.isFinishing());

        // Closing the last one for a next screen keeps the host, and closing twice does nothing.
        DialogManager.dismiss(host, false);
        second.closeDialog();
        // Two entries, one for the replaced first dialog and one for the second.
        assertEquals(2, calls.stream().filter(c -> c.startsWith("onDestroy")).count());
        assertFalse(host.isFinishing());

        // A dialog that closes while it gets its params is not shown.
        calls.clear();
        DialogManager.showDialog(host, GivesUp.class, DialogManager.newParams());
        // back=true because no key_show_back was given. initViews never ran, and the host finishes
        // since no dialog is left.
        assertEquals(Arrays.asList("initData back=true shown=false", "onDestroy GivesUp"), calls);
        assertTrue(host.isFinishing());
    }

    @Test
    public void theGameActivityIsNeverFinished() {
        // Built as a plain Activity rather than BaseActivity; closeAll removes the dialog but
        // leaves this activity running.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.showDialog(game, LoginScreen.class, DialogManager.newParams());
        DialogManager.closeAll(game);
        assertFalse(game.isFinishing());
        assertNull(DialogManager.getDialog(game));
    }
}
