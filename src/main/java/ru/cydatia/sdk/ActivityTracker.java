/*
 * Tracks activity lifecycle through one shared instance registered as
 * Application.ActivityLifecycleCallbacks. Resume, pause, start and stop events move two counters,
 * and updateAppState maps them to FOREGROUND_VISIBLE when either counter is positive and to
 * BACKGROUND otherwise. It writes AppStateHolder and notifies SessionTracker only when that state
 * changes. On the first start of each activity instance, unless ConfigManager lists the
 * TOUCH_EVENT type as ignored, the content's first child is moved into a new FrameLayout with an
 * inflated transparent LinearLayout stacked above it. Every callback that does work catches its
 * own exceptions and hands them to Logger.
 */
package ru.cydatia.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belneria.hierarchy.fingerprint.Logger;

import java.util.ArrayList;

import ru.rustore.sdk.scoring.R;

/**
 * Activity lifecycle tracker singleton
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final ActivityTracker instance = new ActivityTracker();

    /**
     * Holds Activity.toString() values. An entry is added once per instance and this class never
     * removes it, so the overlay is set up once per instance and onActivityStopped only counts
     * stops of instances listed here.
     */
    public final ArrayList<String> startedActivities = new ArrayList<>();
    /**
     * Set from the component's class name on every start and left unchanged when an activity
     * stops.
     */
    public String currentActivityName;
    /**
     * Decremented only while positive and only for an instance recorded in startedActivities,
     * whereas resumedCount moves by one on every resume and pause.
     */
    public int startedCount = 0;
    public int resumedCount = 0;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public void dispatchStarted(@NonNull Activity activity) {
        // Runs exactly the path of the lifecycle callback, including counting, the session
        // notification and the overlay setup.
        onActivityStarted(activity);
    }

    /**
     * Update global app state based on activity counters
     */
    public final void updateAppState() {
        AppStateHolder.AppState oldState = AppStateHolder.getState();
        // Either counter above zero means visible. For example, resumedCount 0 with startedCount 1
        // (started but not yet resumed) still gives FOREGROUND_VISIBLE.
        AppStateHolder.AppState newState = (resumedCount > 0 || startedCount > 0) ?
                AppStateHolder.AppState.FOREGROUND_VISIBLE :
                AppStateHolder.AppState.BACKGROUND;

        // Comparing first means SessionTracker hears only real transitions, not a repeat such as a
        // second activity resuming while the app is already visible.
        if (oldState != newState) {
            AppStateHolder.setState(newState);
            SessionTracker.getInstance().onAppStateChanged(newState);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // No-op
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // No-op
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        try {
            // The counter changes before updateAppState so that the computed state already
            // reflects this pause.
            resumedCount--;
            updateAppState();
            SessionTracker.getInstance().onActivityPaused(activity);
        } catch (Exception e) {
            Logger.logException("onActivityPaused", e);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        try {
            resumedCount++;
            updateAppState();
            SessionTracker.getInstance().onActivityResumed(activity);
        } catch (Exception e) {
            Logger.logException("onActivityResumed", e);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // No-op
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        try {
            currentActivityName = activity.getComponentName().getClassName();
            startedCount++;
            updateAppState();
            SessionTracker.getInstance().onActivityStarted(activity);
            // The toString value identifies the instance. A restart of the same instance returns
            // here after being counted, so the overlay is not stacked a second time.
            String activityId = activity.toString();
            if (!startedActivities.contains(activityId)) {
                startedActivities.add(activityId);
            } else {
                return;
            }

            if (ConfigManager.getIgnoredTypes().contains(Cybertonica.Type.TOUCH_EVENT)) {
                // skip the touch listener overlay
                return;
            }

            FrameLayout contentView = activity.findViewById(android.R.id.content);

            View currContent;
            ViewGroup originalRoot = contentView;
            View rootView = contentView.getChildAt(0);

            // This is an exact class match, so FrameLayout subclasses are not inspected.
            // getChildAt(1) returns null when the frame has a single child, and the null check
            // covers that case.
            if (rootView.getClass() == FrameLayout.class) {
                ViewGroup originalFrame = (ViewGroup) rootView;
                View secondRootView = originalFrame.getChildAt(1);
                // overlay already installed: wrap the original content instead
                if (secondRootView != null && secondRootView.getClass().getName().contains(".sdk.TouchListenerView")) {
                    rootView = originalFrame.getChildAt(0);
                    originalRoot = originalFrame;
                }
            }
            currContent = rootView;

            LayoutInflater inflater = activity.getLayoutInflater();
            ViewGroup newRoot = new FrameLayout(activity);

            // newRoot is passed only so layout params can be generated, with attachToRoot false.
            // The params are then replaced with MATCH_PARENT in both dimensions so the view covers
            // the content.
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.touch_listener_layout_ts, newRoot, false);
            view.setBackgroundColor(0x00000000);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The content is detached, reset to position 0,0 and added first, so the inflated view
            // added after it draws on top. newRoot then takes index 0 of the original parent.
            if (currContent != null) {
                originalRoot.removeView(currContent);
                currContent.setX(0);
                currContent.setY(0);
                newRoot.addView(currContent);
                newRoot.addView(view);

                originalRoot.addView(newRoot, 0);
            }

        } catch (Exception e) {
            Logger.logException("onActivityStarted", e);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        try {
            String activityId = activity.toString();
            // The positive check keeps startedCount from dropping below zero, and stops of
            // instances never seen in onActivityStarted are not counted.
            if (startedCount > 0 && startedActivities.contains(activityId)) {
                startedCount--;
            }
            updateAppState();
        } catch (Exception e) {
            Logger.logException("onActivityStopped", e);
        }
    }

}
