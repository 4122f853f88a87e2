package com.belneria.hierarchy.logcat;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.global.bean.LogBean;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last lines of the app's log (what the SDK's Logger writes) so that a user can send
 * them to support. One collector serves the whole process.
 */
public final class LogCollector {
    private static final int MAX_LINES = 500;
    private static final LogCollector instance = new LogCollector();

    private final ArrayDeque<LogBean> lines = new ArrayDeque<>();

    public interface Callback {
        void onLogsLoaded(List<LogBean> logBeans);
    }

    public static LogCollector get(Context context) {
        return instance;
    }

    /**
     * Keeps a line; the oldest one goes once MAX_LINES are kept.
     */
    public static void add(String level, String tag, String message) {
        LogBean bean = new LogBean(System.currentTimeMillis(), tag, message, level);
        synchronized (instance.lines) {
            if (instance.lines.size() == MAX_LINES) {
                instance.lines.removeFirst();
            }
            instance.lines.addLast(bean);
        }
    }

    /**
     * Hands the lines kept so far, oldest first, to the callback on the activity's UI thread, which
     * sends them.
     */
    public void upload(Activity activity, final Callback callback) {
        final List<LogBean> copy;
        synchronized (lines) {
            copy = new ArrayList<>(lines);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onLogsLoaded(copy);
            }
        });
    }
}
