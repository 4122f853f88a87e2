package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.ui.layout.manager.LayoutLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows the SDK's dialogs and keeps, for each activity, the dialogs it shows, bottom to top.
 * A dialog is created through its (Activity) constructor and gets its params in initData before
 * it shows. When the last dialog of an SDK activity closes and no layout is left, the activity
 * finishes, so that its onDestroy can report the result of the flow.
 */
public class DialogManager {

    private static final Map<Activity, List<BaseDialog>> dialogs = new WeakHashMap<>();

    /**
     * The params given to a dialog or a layout. put returns the builder, so that calls chain.
     */
    public static class Params<K, V> {
        public final Map<K, V> map = new HashMap<>();

        public Params<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }
    }

    public static Params<String, Object> newParams() {
        return new Params<>();
    }

    public static void showDialog(Activity activity, Class<? extends BaseDialog> dialogClass) {
        showDialog(activity, dialogClass, newParams(), false);
    }

    public static void showDialog(Activity activity, Class<? extends BaseDialog> dialogClass, Params<String, Object> params) {
        showDialog(activity, dialogClass, params, false);
    }

    /**
     * Shows the dialog on top of the activity's dialogs. With replaceCurrent the dialog that was on
     * top closes once the new one shows. A dialog that closes itself in initData is not shown.
     */
    public static void showDialog(final Activity activity, final Class<? extends BaseDialog> dialogClass,
                                  final Params<String, Object> params, final boolean replaceCurrent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseDialog dialog;
                try {
                    dialog = dialogClass.getConstructor(Activity.class).newInstance(activity);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + dialogClass.getName(), e);
                }
                BaseDialog current = getDialog(activity);
                List<BaseDialog> stack = stackOf(activity);
                stack.add(dialog);
                dialog.initData(params.map);
                if (!stack.contains(dialog)) {
                    return;
                }
                dialog.show();
                if (replaceCurrent && current != null) {
                    removeDialog(activity, current);
                }
            }
        });
    }

    /**
     * The top dialog of the activity, or null.
     */
    public static BaseDialog getDialog(Activity activity) {
        List<BaseDialog> stack = dialogs.get(activity);
        return stack == null || stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Closes the top dialog.
     */
    public static void dismiss(Activity activity) {
        dismiss(activity, true);
    }

    /**
     * Closes the top dialog. With finishIfEmpty false the activity stays open even when nothing is
     * left, for the screen that the caller opens next.
     */
    public static void dismiss(Activity activity, boolean finishIfEmpty) {
        BaseDialog top = getDialog(activity);
        if (top != null) {
            close(activity, top);
        }
        if (finishIfEmpty) {
            finishIfIdle(activity);
        }
    }

    public static void closeAll(Activity activity) {
        closeAll(activity, true);
    }

    /**
     * Closes all dialogs of the activity, top first.
     */
    public static void closeAll(Activity activity, boolean finishActivity) {
        BaseDialog top;
        while ((top = getDialog(activity)) != null) {
            close(activity, top);
        }
        if (finishActivity) {
            finishIfIdle(activity);
        }
    }

    /**
     * Closes this dialog wherever it is in the activity's dialogs. Closing a dialog twice does
     * nothing the second time.
     */
    public static void removeDialog(Activity activity, BaseDialog dialog) {
        List<BaseDialog> stack = dialogs.get(activity);
        boolean shown = stack != null && stack.contains(dialog);
        if (shown) {
            close(activity, dialog);
            finishIfIdle(activity);
        } else {
            dialog.release();
        }
    }

    /**
     * Makes the top dialog's window fill the screen. Over the SDK's own activity the system bars
     * are hidden; over another activity the window keeps that activity's full-screen state.
     */
    public static void applyFullScreen(Activity activity, boolean isSdkActivity) {
        BaseDialog top = getDialog(activity);
        if (top == null || top.getWindow() == null) {
            return;
        }
        Window window = top.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isSdkActivity) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            Window host = activity.getWindow();
            window.setFlags(host.getAttributes().flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(host.getDecorView().getSystemUiVisibility());
        }
    }

    // The host activity's lifecycle, passed on to each of its dialogs.

    public static void onResume(Activity activity) {
        for (BaseDialog dialog : listOf(activity)) {
            dialog.onResume();
        }
    }

    public static void onPause(Activity activity) {
        for (BaseDialog dialog : listOf(activity)) {
            dialog.onPause();
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (BaseDialog dialog : listOf(activity)) {
            dialog.onNewIntent(intent);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseDialog dialog : listOf(activity)) {
            dialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (BaseDialog dialog : listOf(activity)) {
            dialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (BaseDialog dialog : listOf(activity)) {
            dialog.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The activity is going away: its dialogs close without finishing it again.
     */
    public static void onDestroy(Activity activity) {
        closeAll(activity, false);
        dialogs.remove(activity);
    }

    private static List<BaseDialog> stackOf(Activity activity) {
        List<BaseDialog> stack = dialogs.get(activity);
        if (stack == null) {
            stack = new ArrayList<>();
            dialogs.put(activity, stack);
        }
        return stack;
    }

    private static List<BaseDialog> listOf(Activity activity) {
        List<BaseDialog> stack = dialogs.get(activity);
        return stack == null ? new ArrayList<BaseDialog>() : new ArrayList<>(stack);
    }

    private static void close(Activity activity, BaseDialog dialog) {
        stackOf(activity).remove(dialog);
        dialog.release();
    }

    private static void finishIfIdle(Activity activity) {
        if (activity instanceof BaseActivity && !activity.isFinishing()
                && getDialog(activity) == null && LayoutLauncher.getLayout(activity) == null) {
            activity.finish();
        }
    }
}
