package game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does for the app and Robolectric leaves to the caller: it runs the services that
 * the app starts and stops them, runs the app's activities that it starts and ends those that
 * finish, answers permission requests as the player, reports the app's process as foreground or
 * background, tells default-network callbacks of the network and its changes, gives the files dir
 * free space, and shows the notifications that the app posts.
 */
public final class Host {
    private static final Map<ComponentName, ServiceController<?>> services = new LinkedHashMap<>();
    private static final Set<ConnectivityManager.NetworkCallback> told =
            Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Map<Integer, String> shown = new LinkedHashMap<>();
    private static int startId;
    private static int network = NetworkCapabilities.TRANSPORT_WIFI;
    private static final List<ActivityController<?>> activities = new ArrayList<>();

    /** A fresh device: the app in the foreground, 1 GiB free, no services, nothing shown. */
    public static void boot(Application app) {
        services.clear();
        activities.clear();
        shown.clear();
        setFreeSpace(app, 1024);
        setForeground(app, true);
    }

    /** Gives the files dir this many MiB free (blocks of 4 KiB). */
    public static void setFreeSpace(Context app, int mib) {
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, mib * 256, mib * 256);
    }

    public static void setForeground(Context app, boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /** Creates and starts each service the app asked to start; destroys those it asked to stop. */
    @SuppressWarnings("unchecked")
    public static void runServices(Application app) throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> service = services.remove(intent.getComponent());
            listServices(app);
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<?> service = services.get(intent.getComponent());
            if (service == null) {
                service = Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent);
                services.put(intent.getComponent(), service);
                listServices(app);
                service.create();
            }
            service.startCommand(0, ++startId);
        }
    }

    private static void listServices(Application app) {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (ComponentName name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = name;
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /**
     * Puts the device on a validated network of the given transport, or on none (-1). On a change
     * the callbacks hear the new network, or the loss of the last one; new callbacks hear the network.
     */
    public static void connect(Context app, int transport) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (transport != network) {
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                if (transport < 0 && told.contains(callback)) {
                    callback.onLost(ShadowNetwork.newInstance(network + 1));
                }
            }
            told.clear();
            network = transport;
        }
        if (transport < 0) {
            shadowOf(cm).setActiveNetworkInfo(null);
            return;
        }
        boolean wifi = transport == NetworkCapabilities.TRANSPORT_WIFI;
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", wifi ? "WIFI" : "MOBILE"); // the shadow's has none
        shadowOf(cm).setActiveNetworkInfo(info);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (told.add(callback)) {
                callback.onAvailable(ShadowNetwork.newInstance(transport + 1));
                callback.onCapabilitiesChanged(ShadowNetwork.newInstance(transport + 1), caps);
            }
        }
    }

    /** The player presses the action button with this text on a notification that shows one. */
    public static void press(Context app, String text) throws PendingIntent.CanceledException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shadowOf(nm).getActiveNotifications()) {
            Notification.Action[] actions = posted.getNotification().actions;
            for (int i = 0; actions != null && i < actions.length; i++) {
                if (text.contentEquals(actions[i].title)) {
                    actions[i].actionIntent.send();
                    System.out.println("  pressed " + text + " on notification " + posted.getId());
                    return;
                }
            }
        }
        System.out.println("  no notification has a button " + text);
    }

    /** Prints each notification that was posted or changed since the last call, and each removed. */
    public static void showNotifications(Context app) {
        Map<Integer, String> now = new LinkedHashMap<>();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shadowOf(nm).getActiveNotifications()) {
            Notification n = posted.getNotification();
            StringBuilder text = new StringBuilder().append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
            for (int i = 0; n.actions != null && i < n.actions.length; i++) {
                text.append(" [").append(n.actions[i].title).append(']');
            }
            now.put(posted.getId(), text.toString());
        }
        for (Map.Entry<Integer, String> e : now.entrySet()) {
            if (!e.getValue().equals(shown.get(e.getKey()))) {
                System.out.println("  notification " + e.getKey() + " shown: " + e.getValue());
            }
        }
        for (Integer id : shown.keySet()) {
            if (!now.containsKey(id)) {
                System.out.println("  notification " + id + " removed");
            }
        }
        shown.clear();
        shown.putAll(now);
    }

    /**
     * Creates, starts and resumes each activity of the app that was asked to start; pauses, stops
     * and destroys those that finished. An intent for another app is only printed.
     */
    @SuppressWarnings("unchecked")
    public static void runActivities(Application app) throws ClassNotFoundException {
        for (Iterator<ActivityController<?>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<?> activity = it.next();
            if (activity.get().isFinishing()) {
                it.remove();
                activity.pause().stop().destroy();
                System.out.println("  activity " + activity.get().getLocalClassName() + " finished");
            }
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                answerPermissions(UnityPlayer.currentActivity, intent);
                continue;
            }
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("  activity asked for: " + intent);
                continue;
            }
            ActivityController<?> activity = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            activities.add(activity);
            activity.setup();
            System.out.println("  activity " + activity.get().getLocalClassName() + " started"
                    + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        }
    }

    /**
     * The player answers the game's activity (AccessPermission asks from it), through its
     * onRequestPermissionsResult: allowed for each permission granted before, denied otherwise.
     */
    private static void answerPermissions(Activity asker, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = asker.checkSelfPermission(names[i]);
            System.out.println("  player " + (results[i] == PackageManager.PERMISSION_GRANTED ? "allowed " : "denied ")
                    + names[i]);
        }
        shadowOf(asker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** The activity of the app that was started last and runs still; null for none. */
    public static Activity topActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }
}
