/*
 * Stand-in for the game's Unity activity (the export's UnityPlayerActivity, customised by the
 * game). It does for this SDK what the game's activity does: sets UnityPlayer.currentActivity,
 * starts the background download bridge (CDNUnityProxy.onCreate), observes its lifecycle with
 * AccessPermission, forwards permission results, and keeps the events pushed to the game through
 * PushEventMessage so that a run can show them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.ixlefen.CDNUnityProxy;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayerActivity extends Activity implements LifecycleOwner {
    /** The JSON events pushed to the game, in the order pushed. */
    public static final List<String> pushedEvents = new ArrayList<>();

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    public static void PushEventMessage(String json) {
        synchronized (pushedEvents) {
            pushedEvents.add(json);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        View screen = new View(this); // where the game draws
        screen.setContentDescription("game");
        setContentView(screen);
        CDNUnityProxy.onCreate(this, false);
        lifecycle.addObserver(new AccessPermission());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayer.currentActivity = this;
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AccessPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
