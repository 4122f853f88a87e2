package com.ralsatec.global.third;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's third-party channels: sign-in providers and store billing. The host activity's
 * lifecycle is passed on to the channel clients that take part in it.
 */
public class ThirdController {

    /**
     * What a channel client hears of the host activity's lifecycle. It overrides what it needs.
     */
    public interface ActivityCallbacks {
        default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        default void onNewIntent(Activity activity, Intent intent) {
        }

        default void onPause(Activity activity) {
        }

        default void onResume(Activity activity) {
        }

        default void onDestroy(Activity activity) {
        }

        default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    private static final List<ActivityCallbacks> callbacks = new CopyOnWriteArrayList<>();

    /**
     * A channel client registers once, when it is created.
     */
    public static void addActivityCallbacks(ActivityCallbacks client) {
        callbacks.add(client);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityCallbacks client : callbacks) {
            client.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (ActivityCallbacks client : callbacks) {
            client.onNewIntent(activity, intent);
        }
    }

    public static void onPause(Activity activity) {
        for (ActivityCallbacks client : callbacks) {
            client.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (ActivityCallbacks client : callbacks) {
            client.onResume(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (ActivityCallbacks client : callbacks) {
            client.onDestroy(activity);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbacks client : callbacks) {
            client.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
