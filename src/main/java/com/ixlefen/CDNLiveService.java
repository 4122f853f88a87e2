/*
 * Runs the background download as a foreground service: it starts with an ongoing progress
 * notification, creates the download manager and registers itself as that manager's event
 * listener. onCreate tries the full notification first, then a simpler one. If both fail while the
 * app is in the background, the service stops itself and reports the failure to Unity.
 * mCurNoticeMsg holds the ids this service has posted, so a tip is not posted twice and onDestroy
 * can cancel what is still showing. mDownloadBuilderOne is kept so that progress updates edit the
 * foreground notification in place, and the static mDownloadManager lets other code reach the
 * manager.
 */
package com.ixlefen;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.cdn.R;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashSet;

public class CDNLiveService extends Service implements IDownloadEvent {

    /**
     * Channel for the low-importance foreground and progress notification; the tip notices use the
     * high-importance channel below.
     */
    private final String CHANNEL_DOWNLOAD_ID = "com.crisisX.download";

    private final String CHANNEL_NOTICE_ID = "com.crisisX.notice";

    public static final int NOTICE_Network_No = 1000;

    public static final int NOTICE_Network_Yes = 1001;

    /**
     * Serves as both the foreground notification id and the progress notify id, so each progress
     * update replaces the foreground notification instead of adding a second one.
     */
    public static final int NOTICE_DownloadProgress = 101;

    public static final int NOTICE_NetworkID = 102;

    public static final int NOTICE_DiskFull = 103;

    public static final int NOTICE_End = 104;

    /**
     * Ids of notifications this service has posted and not yet cancelled. A tip whose id is
     * present is not posted again until onCancelNotify removes it.
     */
    private final HashSet<Integer> mCurNoticeMsg = new HashSet<>();

    /**
     * Set by whichever foreground start succeeded; it stays null when neither did, and progress
     * updates are then dropped.
     */
    private NotificationCompat.Builder mDownloadBuilderOne = null;

    /**
     * Static so that callers can get the manager through getDownloadManager without binding; it is
     * null before InitDownloadData and after onDestroy.
     */
    private static CDNDownloadManager mDownloadManager = null;

    public static final String NOTICE_ActionName = "NOTICE_ActionName";

    public static final String NOTICE_IdName = "NOTICE_IdName";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is refused.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.ixlefen.CDNLogManager.LogI( "CDNLiveService -> onCreate -> startForeground");

        // 尝试启动前台服务，如果失败则安排延迟启动
        if (startForeground()) {
            // 前台服务启动成功，立即初始化下载数据并通知Unity
            CDNUnityProxy.onServiceStarted();  // 通知Unity服务已启动
            // Runs after Unity has been told the service started. When startForeground returns
            // false, scheduleDelayedStart has already called stopSelf, so no download manager is
            // created.
            InitDownloadData();
        } else {
            com.ixlefen.CDNLogManager.LogE("startForeground 失败");
        }
    }

    /**
     * The static field is assigned before setListener and onCreate, so getDownloadManager returns
     * this instance even if its onCreate throws. Any exception is logged and swallowed.
     */
    private void InitDownloadData() {
        try {
            com.ixlefen.CDNLogManager.LogI("CDNLiveService InitDownloadData");

            com.ixlefen.CDNUpdateManager.onCreate();
            mCurNoticeMsg.clear();

            CDNDownloadManager downloadManager = new CDNDownloadManager();
            mDownloadManager = downloadManager;
            downloadManager.setListener(this);
            downloadManager.onCreate(getApplicationContext());

        } catch (Exception e) {
            com.ixlefen.CDNLogManager.LogE("CDNLiveService InitDownloadData failed: ", e.getMessage());
        }
    }

    /**
     * Returns true when either notification reached startForeground, and also when the app is in
     * the foreground even though no foreground notification exists. It returns false only in the
     * background, after a stop has been scheduled.
     */
    private boolean startForeground(){
        try {
            com.ixlefen.CDNLogManager.LogI( "CDNLiveService startForeground");

            // Both channels must exist before a notification can be posted on their ids; the
            // notice channel is registered here so that later tips can use it.
            RegisterNotificationChannel(CHANNEL_DOWNLOAD_ID, "crisisX_download", NotificationManager.IMPORTANCE_LOW);
            RegisterNotificationChannel(CHANNEL_NOTICE_ID, "crisisX_notice", NotificationManager.IMPORTANCE_HIGH);

            // getUnityPlayerActivity may return null, and getNewNotification then opens the app's
            // launch intent instead.
            NotificationCompat.Builder builderOne = getNewNotification(
                    com.ixlefen.CDNDataManager.getLanguage("ResDownloading"),
                    "",
                    CHANNEL_DOWNLOAD_ID,
                    NotificationCompat.PRIORITY_HIGH,
                    false,
                    getUnityPlayerActivity(),
                    true);

            Notification notification = builderOne.build();
            // Plain assignment replaces every flag the builder set, including the auto-cancel from
            // isAutoCancel true, so the notification cannot be cleared by the user.
            notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

            // Android 10+ 需要指定 foregroundServiceType
            setStartForeground(notification);

            // Stored only after startForeground succeeds, so progress updates never target a
            // notification that was never shown.
            mDownloadBuilderOne = builderOne;
            mCurNoticeMsg.add(NOTICE_DownloadProgress);

            return true;
        } catch (Exception e) {
            com.ixlefen.CDNLogManager.LogE("CDNLiveService startForeground failed: ", e.getMessage());
            // 如果标准方式失败，尝试使用简化的启动方式
            if (startSimpleForeground()) {
                return true;
            }
            // 应用在前台时仍视为启动成功，在后台则安排延迟启动
            if (CDNUnityProxy.isAppInForeground()) {
                return true;
            } else {
                com.ixlefen.CDNLogManager.LogE("应用在后台，无法启动前台服务");
                scheduleDelayedStart();
                return false;
            }
        }
    }

    /**
     * On Android 10 and later, the dataSync type is passed; both branches post under
     * NOTICE_DownloadProgress.
     */
    private void setStartForeground(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTICE_DownloadProgress, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTICE_DownloadProgress, notification);
        }
    }

    /**
     * Falls back to the launch intent as the click target. If the package has no launch intent,
     * the notification has no click action. Any exception returns false.
     */
    private boolean startSimpleForeground() {
        try {
            // 获取主Activity的Intent作为点击跳转目标
            String packageName = getPackageName();
            Intent mainIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            PendingIntent pendingIntent = null;
            if (mainIntent != null) {
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, flags);
            }

            // 创建基本的前台服务通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_DOWNLOAD_ID)
                .setContentTitle("CrisisX")
                .setContentText("Downloading in background")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(true);
            
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            
            Notification notification = builder.build();
            notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

            setStartForeground( notification);
            mDownloadBuilderOne = builder;
            mCurNoticeMsg.add(NOTICE_DownloadProgress);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The service is stopped first, and Unity learns of the failure 100 ms later on the main
     * thread.
     */
    private void scheduleDelayedStart() {
        com.ixlefen.CDNLogManager.LogI( "安排延迟启动服务");
        stopSelf();
        // 通过Handler在主线程中延迟执行
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            CDNUnityProxy.onServiceStartFailed();  // 通知Unity服务启动失败
        }, 100);  // 延迟100毫秒
    }

    /**
     * Only a live activity counts: a null or finishing activity yields null, which makes
     * notifications open the launch intent.
     */
    private Class<?> getUnityPlayerActivity() {
        // 使用CDNUnityProxy获取当前Unity Activity的类
        Activity activity = CDNUnityProxy.getActivity();
        if (activity != null && !activity.isFinishing()) {
            return activity.getClass();
        }
        return null;
    }

    /**
     * Called by the system when the service's allowed running time ends. The service drops its
     * foreground notification and stops.
     */
    @Override
    public void onTimeout(int startId) {
        com.ixlefen.CDNLogManager.LogI( "CDNLiveService onTimeout");
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        com.ixlefen.CDNLogManager.LogI( "CDNLiveService onDestroy");
        // 遍历副本，onCancelNotify 会从集合中移除元素
        for (int item : new HashSet<>(mCurNoticeMsg)) {
            // A notice with id NOTICE_End is left showing after the service is destroyed; every
            // other posted id is cancelled.
            if (item == NOTICE_End) {
                continue;
            }
            onCancelNotify(this, item);
        }
        mCurNoticeMsg.clear();
        // Clearing the static reference makes getDownloadManager return null once the service is
        // gone.
        mDownloadManager = null;
        mDownloadBuilderOne = null;
        stopForeground(true);
        super.onDestroy();
        // Pairs with CDNUpdateManager.onCreate in InitDownloadData.
        com.ixlefen.CDNUpdateManager.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        com.ixlefen.CDNLogManager.LogI( "CDNLiveService onStartCommand");
        // Sticky, so the system recreates the service after killing it. The intent, which may then
        // be null, is not read.
        return START_STICKY;
    }

    @Override
    public void onSendNotify(Context context, int id, String title, String content, String button1, int button1ID, String button2, int button2ID) {
        com.ixlefen.CDNLogManager.LogI( "onSendNotify, content：", content);
        notificationTipsNotify(context, id, title, content, button1, button1ID, button2, button2ID);
    }

    @Override
    public void onCancelNotify(Context context, int id) {
        if (context == null) {
            return;
        }

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        mNotificationManager.cancel(id);

        // Removing the id lets the same tip be posted again through notificationTipsNotify.
        mCurNoticeMsg.remove(id);
    }

    @Override
    public void onDownloadProgress(Context context, int maxProgress, int progress, String notifyTitle, String notifyText) {
        if (context == null) {
            return;
        }

        NotificationCompat.Builder builderOne = mDownloadBuilderOne;
        if (builderOne == null) {
            return;
        }
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);

        builderOne.setProgress(maxProgress, progress, false)
                .setContentTitle(notifyTitle)
                .setContentText(notifyText);

        // 检查通知权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mNotificationManager.notify(NOTICE_DownloadProgress, builderOne.build());
    }

    public static CDNDownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    /**
     * The name argument becomes the channel id and the description becomes its user-visible name;
     * high importance also turns on vibration.
     */
    private void RegisterNotificationChannel(String name, String description, int importance){
        NotificationChannel channel = new NotificationChannel(name, description, importance);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if(importance == NotificationManager.IMPORTANCE_HIGH) channel.enableVibration(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // 调用 NotificationManager 的 createNotificationChannel 方法来注册渠道
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void setNotificationChannelImportance(String channelId, int importance) {
        NotificationChannel channel = getNotificationChannel(channelId);
        if (channel != null) {
            channel.setImportance(importance);
            if(importance == NotificationManager.IMPORTANCE_HIGH) channel.enableVibration(true);
        }
    }

    @Nullable
    private NotificationChannel getNotificationChannel(String channelId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            return notificationManager.getNotificationChannel(channelId);
        }
        return null;
    }

    /**
     * The click target is chosen in order: clickActivity, then the package launch intent, then a
     * bare MAIN/LAUNCHER intent limited to this package. Every notification built here is ongoing
     * and uses request code 0 for its content intent.
     */
    private NotificationCompat.Builder getNewNotification(String title, String text, String channelId, int priority, boolean isVibration, Class<?> clickActivity, boolean isAutoCancel) {

        Intent intentNetwork;
        
        if (clickActivity == null) {
            // 如果没有指定clickActivity，使用主启动Intent
            String packageName = getPackageName();
            intentNetwork = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intentNetwork == null) {
                // 如果找不到启动Intent，创建一个基本的Intent
                intentNetwork = new Intent();
                intentNetwork.setPackage(packageName);
                intentNetwork.setAction(Intent.ACTION_MAIN);
                intentNetwork.addCategory(Intent.CATEGORY_LAUNCHER);
            }
        } else {
            intentNetwork = new Intent(this, clickActivity);
        }
        
        intentNetwork.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PendingIntent piNetwork;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            piNetwork = PendingIntent.getActivity(CDNLiveService.this, 0, intentNetwork, PendingIntent.FLAG_IMMUTABLE);
        } else {
            piNetwork = PendingIntent.getActivity(CDNLiveService.this, 0, intentNetwork, PendingIntent.FLAG_IMMUTABLE);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(piNetwork)
                .setSmallIcon(R.mipmap.ic_launcher_background)
                .setPriority(priority)
                .setAutoCancel(isAutoCancel)
                .setOngoing(true);

        // Vibration pattern: no delay, then 1000 ms on, 1000 ms off and 1000 ms on.
        if(isVibration){
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setVibrate(new long[]{0, 1000, 1000, 1000});
        }
        return builder;
    }

    /**
     * The id is recorded only after notify is called, so a tip dropped for lack of permission can
     * be retried with the same id.
     */
    private void notificationTipsNotify(Context context, int id, String title, String text, String button1, int button1ID, String button2, int button2ID){
        if (context == null) {
            return;
        }
        if (mCurNoticeMsg.contains(id) == true) {
            return;
        }

        // The network notice always targets the UnityPlayerActivity class, whatever activity is running.
        Class<?> clickActivity = (id == NOTICE_NetworkID) ? UnityPlayerActivity.class : getUnityPlayerActivity();

        NotificationCompat.Builder builderOne = getNewNotification(
                title,
                text,
                CHANNEL_NOTICE_ID,
                NotificationCompat.PRIORITY_DEFAULT,
                true,
                clickActivity,
                false);


        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);

        builderOne.setContentTitle(title)
                .setContentText(text);

        // A button id of 0 means the button is left out. The two action strings keep the buttons'
        // PendingIntents apart even though both use the notice id.
        if (button1ID != 0) {
            builderOne.addAction(0, button1, createActionPendingIntent(button1ID, id, "CDNNetWorkSwitch_BROADCAST1"));
        }

        if (button2ID != 0) {
            builderOne.addAction(0, button2, createActionPendingIntent(button2ID, id, "CDNNetWorkSwitch_BROADCAST2"));
        }

        // 检查通知权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mNotificationManager.notify(id, builderOne.build());

        mCurNoticeMsg.add(id);
    }

    /**
     * The notice id is the request code, so each notice's buttons are distinct PendingIntents (the
     * action string separates its two buttons), and a notice posted again updates their extras.
     */
    private PendingIntent createActionPendingIntent(int actionName, int id, String strFilter) {
        Intent actionIntent = new Intent(this, MyBroadcastReceiver.class);
        actionIntent.setAction(strFilter);
        // The receiver gets both the chosen button's action id and the notice id, so it can act on
        // the button and cancel the right notice.
        actionIntent.putExtra(NOTICE_ActionName, actionName);
        actionIntent.putExtra(NOTICE_IdName, id);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(this, id, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(this, id, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
}
