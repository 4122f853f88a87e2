/*
 * Drives LayoutLauncher and DialogManager on a bare BaseActivity, using screen classes that log
 * every hook into the static calls list so a test can compare the exact order. The first test
 * stacks one layout on another and walks the back key down the stack until the host finishes. The
 * second checks that dismissing a dialog leaves the host running, while closing the last layout
 * finishes it. setUp clears calls and builds a new host before each test.
 */
package com.ralsatec.global.ui.layout.manager;

import android.app.Activity;
import android.widget.TextView;

import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.manger.DialogManagerTest;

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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LayoutLauncherTest {
    /**
     * Static, so screens that the launcher builds from a class and an Activity can still log here.
     */
    static final List<String> calls = new ArrayList<>();

    /** A pay list screen on the pay list layout; it notes its hooks and lets the launcher close it on back. */
    public static class ListScreen extends BaseLayout {
        public ListScreen(Activity activity) {
            super(activity);
        }

        @Override
        public int getContentViewId() {
            return R.layout.hg_sdk_layout_paylist;
        }

        @Override
        public void initData(Map<String, Object> data) {
            // The super call comes first so getData can read the launch params. The logged view
            // flag is expected to be false, which means data arrives before the content view
            // exists.
            super.initData(data);
            calls.add(name() + " initData data=" + getData("data") + " view=" + (contentView != null));
        }

        @Override
        public void initView() {
            // Puts the class name into hg_layout_title, which the test reads back for NextScreen.
            setTitle(name());
            calls.add(name() + " initView");
        }

        @Override
        public void showAfter() {
            calls.add(name() + " showAfter");
        }

        @Override
        public boolean onBackPressed() {
            calls.add(name() + " back");
            // After this returns false, the test expects the launcher to destroy the screen
            // itself.
            return false;
        }

        @Override
        public void onDestroy() {
            calls.add(name() + " onDestroy");
        }

        String name() {
            // Uses the runtime class, so NextScreen, which inherits every hook, logs under its own
            // name.
            return getClass().getSimpleName();
        }
    }

    /**
     * Differs from ListScreen only in its class name, which is enough to tell the two stacked
     * layouts apart in calls.
     */
    public static class NextScreen extends ListScreen {
        public NextScreen(Activity activity) {
            super(activity);
        }
    }

    private BaseActivity host;

    @Before
    public void setUp() {
        calls.clear();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void layoutGetsItsParamsShowsAndTheBackKeyGoesToTheTopLayout() {
        // The "data" entry put into the params is what initData later logs as order-1.
        LayoutLauncher.show(host, ListScreen.class, LayoutLauncher.newParams().put("data", "order-1"));
        BaseLayout list = LayoutLauncher.getLayout(host);
        // NextScreen also logs data=order-1, so list.newParams() carries the current layout's data
        // on to the next one.
        list.openLayout(NextScreen.class, list.newParams(), false);
        BaseLayout next = LayoutLauncher.getLayout(host);
        assertEquals(Arrays.asList(
                "ListScreen initData data=order-1 view=false", "ListScreen initView", "ListScreen showAfter",
                "NextScreen initData data=order-1 view=false", "NextScreen initView", "NextScreen showAfter"), calls);
        assertEquals("NextScreen", ((TextView) next.findView(R.id.hg_layout_title)).getText().toString());
        // The top layout's view is attached straight to the activity's android.R.id.content frame.
        assertSame(host.findViewById(android.R.id.content), next.contentView.getParent());

        calls.clear();
        // The first back closes only the top layout and detaches its view; the list stays open, so
        // the host keeps running.
        assertTrue(LayoutLauncher.onBackPressed(host));
        assertEquals(Arrays.asList("NextScreen back", "NextScreen onDestroy"), calls);
        assertNull(next.contentView.getParent());
        assertFalse(host.isFinishing());

        // Closing the last layout leaves no layout and finishes the host, so a third back press is
        // not handled and returns false.
        assertTrue(LayoutLauncher.onBackPressed(host));
        assertNull(LayoutLauncher.getLayout(host));
        assertTrue(host.isFinishing());
        assertFalse(LayoutLauncher.onBackPressed(host));
    }

    @Test
    public void aDialogOverALayoutClosesWithoutEndingTheFlow() {
        LayoutLauncher.show(host, ListScreen.class, LayoutLauncher.newParams());
        DialogManager.showDialog(host, DialogManagerTest.LoginScreen.class, DialogManager.newParams());
        // Dismissing the dialog shown over the layout does not finish the host.
        DialogManager.dismiss(host);
        assertFalse(host.isFinishing());

        // closeLayout on the only layout destroys it and ends the activity.
        LayoutLauncher.closeLayout(host);
        assertEquals("ListScreen onDestroy", calls.get(calls.size() - 1));
        assertTrue(host.isFinishing());
    }
}
