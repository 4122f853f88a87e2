package com.ralsatec.global.ui.layout.manager;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.FixOrderLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the SDK's layouts in an activity and keeps them, bottom to top. A layout is created
 * through its (Activity) constructor and gets its params in initData before it shows. The back
 * key goes to the top layout. When the last layout of an SDK activity closes and no dialog is
 * left, the activity finishes.
 */
public class LayoutLauncher {

    private static final Map<Activity, List<BaseLayout>> layouts = new WeakHashMap<>();

    public static DialogManager.Params<String, Object> newParams() {
        return DialogManager.newParams();
    }

    public static void show(Activity activity, Class<? extends BaseLayout> layoutClass, DialogManager.Params<String, Object> params) {
        show(activity, layoutClass, params, false);
    }

    /**
     * Shows the layout on top of the activity's layouts. With replaceCurrent the layout that was
     * on top closes once the new one shows.
     */
    public static void show(final Activity activity, final Class<? extends BaseLayout> layoutClass,
                            final DialogManager.Params<String, Object> params, final boolean replaceCurrent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseLayout layout;
                try {
                    layout = layoutClass.getConstructor(Activity.class).newInstance(activity);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + layoutClass.getName(), e);
                }
                BaseLayout current = getLayout(activity);
                List<BaseLayout> stack = stackOf(activity);
                stack.add(layout);
                layout.initData(params.map);
                if (!stack.contains(layout)) {
                    return;
                }
                layout.attach();
                if (replaceCurrent && current != null) {
                    close(activity, current);
                }
            }
        });
    }

    /**
     * The top layout of the activity, or null.
     */
    public static BaseLayout getLayout(Activity activity) {
        List<BaseLayout> stack = layouts.get(activity);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Closes all layouts of the activity: the flow they show has ended.
     */
    public static void closeLayout(Activity activity) {
        BaseLayout top;
        while ((top = getLayout(activity)) != null) {
            close(activity, top);
        }
        finishIfIdle(activity);
    }

    /**
     * Gives the back key to the top layout; a layout that does not take it closes. False when the
     * activity shows no layout.
     */
    public static boolean onBackPressed(Activity activity) {
        BaseLayout top = getLayout(activity);
        if (top == null) {
            return false;
        }
        if (!top.onBackPressed()) {
            close(activity, top);
            finishIfIdle(activity);
        }
        return true;
    }

    // The host activity's lifecycle, passed on to each of its layouts.

    public static void onResume(Activity activity) {
        for (BaseLayout layout : listOf(activity)) {
            layout.onResume();
        }
    }

    public static void onPause(Activity activity) {
        for (BaseLayout layout : listOf(activity)) {
            layout.onPause();
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (BaseLayout layout : listOf(activity)) {
            layout.onNewIntent(intent);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseLayout layout : listOf(activity)) {
            layout.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (BaseLayout layout : listOf(activity)) {
            layout.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The activity is going away: its layouts close without finishing it again.
     */
    public static void onDestroy(Activity activity) {
        BaseLayout top;
        while ((top = getLayout(activity)) != null) {
            close(activity, top);
        }
        layouts.remove(activity);
    }

    private static List<BaseLayout> stackOf(Activity activity) {
        List<BaseLayout> stack = layouts.get(activity);
        if (stack == null) {
            stack = new ArrayList<>();
            layouts.put(activity, stack);
        }
        return stack;
    }

    private static List<BaseLayout> listOf(Activity activity) {
        List<BaseLayout> stack = layouts.get(activity);
        return stack == null ? new ArrayList<BaseLayout>() : new ArrayList<>(stack);
    }

    private static void close(Activity activity, BaseLayout layout) {
        stackOf(activity).remove(layout);
        layout.detach();
    }

    private static void finishIfIdle(Activity activity) {
        if (activity instanceof BaseActivity && !activity.isFinishing()
                && getLayout(activity) == null && DialogManager.getDialog(activity) == null) {
            activity.finish();
        }
    }

    /**
     * Ends the flow's layouts and shows the refund-fix page, where the user pays what a refunded
     * order owes.
     */
    public static void launchSupplementLayout(Activity activity) {
        BaseLayout top;
        while ((top = getLayout(activity)) != null) {
            close(activity, top);
        }
        show(activity, FixOrderLayout.class, newParams().put("key_show_close", true));
    }
}
