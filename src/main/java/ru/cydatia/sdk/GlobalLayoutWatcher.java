/*
 * Watches global layouts of an activity's content and reports how much of the root view's height
 * lies outside the window's visible display frame. The activity is held only weakly. register and
 * unregister attach this listener to the ViewTreeObserver of the content's first child. On each
 * layout pass the height difference goes to the HeightCallback, and differences at or below a
 * density-scaled threshold are reported as 0.
 */
package ru.cydatia.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final WeakReference<Activity> activityRef;
    public final HeightCallback listener;
    /**
     * Filled in place by getWindowVisibleDisplayFrame on each layout pass.
     */
    public final Rect visibleFrame = new Rect();

    public GlobalLayoutWatcher(Activity activity, HeightCallback listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    public static float getDensityPercent(@NonNull Activity activity) {
        // densityDpi / 160 is the dp-to-pixel scale, and multiplying by 100 gives 100 dp in
        // pixels. For example, 480 dpi gives 3 × 100 = 300.
        return (activity.getResources().getDisplayMetrics().densityDpi / 160f) * 100f;
    }

    @Nullable
    public final View getContentView() {
        // Returns null once the activity has been collected. Otherwise it returns the first child
        // of android.R.id.content, which is null when the content area is empty.
        if (activityRef.get() == null) {
            return null;
        }
        ViewGroup contentArea = activityRef.get().findViewById(android.R.id.content);
        return contentArea.getChildAt(0);
    }

    public void register() {
        if (getContentView() == null) {
            return;
        }
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void unregister() {
        if (getContentView() == null) {
            return;
        }
        getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        try {
            if (activityRef.get() == null) {
                // After the activity is collected getContentView returns null, so unregister
                // returns without removing the listener, and the null check below ends this pass.
                unregister();
            }
            View contentView = getContentView();
            if (contentView == null) {
                return;
            }

            contentView.getWindowVisibleDisplayFrame(visibleFrame);

            // For example, with a 2400 px root view and a 1500 px visible frame the difference is
            // 900. At 480 dpi that is above 300 and is reported, while a 100 px difference is
            // reported as 0.
            int heightDifference = contentView.getRootView().getHeight() - visibleFrame.height();
            int pxDifference = heightDifference;
            int thresholdPx = Math.round(getDensityPercent(activityRef.get()));

            if (heightDifference <= thresholdPx) {
                pxDifference = 0;
            }

            // A JSONException from the callback, like any other exception here, is caught and
            // dropped.
            listener.onHeightChanged(pxDifference);
        } catch (Exception ignored) {
        }
    }

    public interface HeightCallback {
        void onHeightChanged(int heightDifference) throws JSONException;
    }
}
