/*
 * Bridges Unity calls to an Android foreground service that downloads in the background. onCreate
 * stores a weak reference to the activity and the Application, then registers lifecycle callbacks.
 * When an activity stops, a 10-second timer is armed; it starts the download only if Unity has
 * allowed it. When an activity starts, the pending timer and any running download are stopped, and
 * a service start that failed earlier is retried. Service startup is tracked in a shared static
 * state machine, and CDNLiveService reports success through onServiceStarted.
 */
package com.ixlefen;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.List;

public class CDNUnityProxy
{
	// 是否同意使用蜂窝网络下载，由通知栏按钮回调修改
	public static long mIsAgreeCellularNetwork = -1;

	/**
	 * Starts as an empty reference, so getActivity returns null before onCreate instead of
	 * throwing.
	 */
	private static WeakReference<Activity> mActivityRef = new WeakReference<Activity>(null);
	private static Application mAppContext = null;
	/**
	 * Moves Stop -> Starting -> Started on success; a start refused or failing while backgrounded
	 * moves to ContinueStart, which the next return to the foreground retries.
	 */
	private static E_ServiceStartState CurServiceState = E_ServiceStartState.Stop;
	// 服务启动状态，用于处理App后台时启动前台服务失败的情况

	// 是否允许后台下载
	private static boolean IsAllowDownload = false;

	/**
	 * HandlerTimer and StartDownloadRunnable are set and cleared together; both non-null means a
	 * delayed download start may still be pending.
	 */
	private static Handler HandlerTimer;
	private static Runnable StartDownloadRunnable = null;

	// 获取当前Activity
	public static Activity getActivity(){
		// Returns null before onCreate or once the activity has been collected; every caller in
		// this class checks for that.
		return mActivityRef.get();
	}
	public static Context getAppContext(){
		return mAppContext;
	}

	/**
	 * Must run before the other methods, since they all need the stored activity; each call
	 * registers another set of lifecycle callbacks on the Application.
	 */
	public static void onCreate(Activity activity, boolean isOpenLog)
	{
		CDNLogManager.IsOpenLog = isOpenLog;
		// 持有activity的弱引用，防止泄露
		mActivityRef = new WeakReference<Activity>(activity);
		
		// 保存AppContext
		mAppContext = activity.getApplication();

		CDNLogManager.LogI(" registerActivityLifecycleCallbacks onCreate");

		// 注册Activity生命周期回调，以便动态管理
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks(){
			
			// Replacing the reference here makes later service and foreground checks use the
			// newest activity.
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// 保存当前Activity - 只在onCreate时保存
				mActivityRef = new WeakReference<Activity>(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// 检查应用是否回到前台
				CDNLogManager.LogI("回到前台");
				// Stops the download before retrying the service start, so a foreground app never
				// keeps the background download running.
				StopDownload();
				checkAndRestartService();
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// 开启下载 - 只有进入后台时才真正启动下载
				CDNLogManager.LogI("进入后台");
				// Does nothing unless ReceivedUnityStartDownload has set IsAllowDownload.
				StartDownloadTimer();
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}
			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				// 不处理
			}
		});
	}

	// 收到Unity调用，开启后台服务
	public static void ReceivedUnityStartService(boolean isOpenLog)
	{
		CDNLogManager.IsOpenLog = isOpenLog;
		CDNLogManager.LogI("收到Unity调用，开启后台服务");

		// Proceeds through the same guards as a lifecycle retry: no activity, already starting,
		// already running, or app in background.
		StartService();
	}
	
	// 启动后台服务
	private static void StartService()
	{
		try 
		{
			CDNLogManager.LogI("PCall StartService");
			
			Activity activity = getActivity();
			if (activity == null) {
				CDNLogManager.LogE("Activity is null, cannot start service");
				return;
			}
			
			// 检查服务是否已经在开启或运行
			if (CurServiceState == E_ServiceStartState.Starting)
			{
				CDNLogManager.LogI("服务正在开启, 重复调用无效");
				return;
			} 
			
			if(isServiceRunning(CDNLiveService.class))	
			{
				CDNLogManager.LogI("服务已启动, 重复调用无效");
				// Syncs the state with a service that is already running, for example after a
				// state reset, so the delayed download check can pass.
				CurServiceState = E_ServiceStartState.Started;
				return;
			}
			
			// 检查应用是否在前台 - 适配 Android 12+ 的限制
			if (!isAppInForeground())
			{
				CDNLogManager.LogE("应用在后台，不允许启动前台服务（Android 12+限制）");
				// Starting a foreground service from the background is rejected on newer Android
				// versions; recording ContinueStart defers the start to checkAndRestartService.
				onServiceStartFailed();
				return;
			}
			
			// Set before the start request, so a second call arriving before onServiceStarted
			// returns early at the Starting check.
			CurServiceState = E_ServiceStartState.Starting;
			CDNDataManager.initLanguage(activity);
			// 开启服务
			{
				CDNLogManager.LogI(" 后台下载服务，开始启动 StartService");
				Intent serviceIntent = new Intent(activity, CDNLiveService.class);
				activity.startForegroundService(serviceIntent);
			}
		} catch (Exception e) {
			// 如果当前不在前台,则视为启动失败并在回前台后重试
			if (!isAppInForeground())
			{
				// A failure while backgrounded is treated like the refused case and retried on
				// return to the foreground.
				onServiceStartFailed();
			}
			else
			{
				CDNLogManager.LogE(String.format("startService fail. ex: %s", e));
				// Resetting to Stop lets the next Unity call try again instead of being stuck in
				// Starting.
				CurServiceState = E_ServiceStartState.Stop;
			}
		}
	}

	public static void ReceivedUnityStopService()
	{
		// Cancels any pending delayed start first, so the timer cannot start a download after the
		// service is asked to stop.
		StopDownload();
		
		// 停止服务
		CDNLogManager.LogI("CDNUnityProxy stopService");
		Activity activity = getActivity();
		if (activity != null) {
			// The state becomes Stop even when no service is running; a pending ContinueStart
			// retry is dropped this way.
			CurServiceState = E_ServiceStartState.Stop;
			if(isServiceRunning(CDNLiveService.class))
			{
				Intent serviceIntent = new Intent(activity, CDNLiveService.class);
				activity.stopService(serviceIntent);
				CDNLogManager.LogI("CDNUnityProxy stopService success");
			}
			else
			{
				CDNLogManager.LogI(" 后台下载服务，没有开启， 无需停止");
			}
		}
	}

	// 服务启动成功回调
	public static void onServiceStarted()
	{
		CurServiceState = E_ServiceStartState.Started;
		CDNLogManager.LogI("后台下载服务，启动成功");
	}

	/**
	 * Looks up the service by a ComponentName built from the activity's package and the given
	 * class; returns false without an activity.
	 */
	public static boolean isServiceRunning(Class<?> serviceClass)
	{
		Activity activity = getActivity();
		if (activity == null) return false;
		
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo serviceInfo : runningServices)
		{
			if (serviceInfo.service.equals(new ComponentName(activity, serviceClass)))
			{
				return true;
			}
		}
		return false;
	}

	// 服务启动失败处理
	public static void onServiceStartFailed()
	{
		// A service that is already running keeps its state, so the failure is not recorded.
		if(isServiceRunning(CDNLiveService.class))
		{
			return;
		}

		// 服务启动失败，等待应用回到前台时重试
		CDNLogManager.LogI("服务启动失败，等待应用回到前台");
		CurServiceState = E_ServiceStartState.ContinueStart;
	}

	// 检查并重新启动服务（应用回到前台时调用）
	public static void checkAndRestartService()
	{
		// Only ContinueStart triggers a retry; Stop, Starting and Started are left alone.
		if (CurServiceState == E_ServiceStartState.ContinueStart
				&& isAppInForeground())
		{
			CDNLogManager.LogI("应用回到前台，尝试重新启动服务");
			StartService();
		}
	}

	/**
	 * Sends a HOME intent to put the app in the background; if that throws, it falls back to
	 * moveTaskToBack(true), and a second failure is only logged.
	 */
	private static void simulateHomeKey(Activity activity)
	{
		try
		{
			// 使用 Home Intent 切换到桌面
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(homeIntent);
			CDNLogManager.LogI("已发送 Home 键 Intent");
		}
		catch (Exception e)
		{
			CDNLogManager.LogE("模拟 Home 键失败: ", e.getMessage());
			
			// 备用方案，调用 moveTaskToBack
			try
			{
				activity.moveTaskToBack(true);
				CDNLogManager.LogI("已调用 moveTaskToBack");
			}
			catch (Exception e2)
			{
				CDNLogManager.LogE("moveTaskToBack 失败: ", e2.getMessage());
			}
		}
	}

	// 公开一个测试方法
	public static void testMoveToBackground()
	{
		Activity activity = getActivity();
		if (activity != null)
		{
			CDNLogManager.LogI("测试：直接切换到后台");
			simulateHomeKey(activity);
		}
	}

	/**
	 * Finds the process whose name equals the package name and counts FOREGROUND or VISIBLE
	 * importance as foreground; a missing activity, manager, list or process, or an exception,
	 * gives false.
	 */
	public static boolean isAppInForeground()
	{
		try
		{
			Activity activity = getActivity();
			if (activity == null) return false;
			
			ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager == null) return false;
			
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null) return false;
			
			String packageName = activity.getPackageName();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
			{
				if (appProcess.processName.equals(packageName))
				{
					return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							|| appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				}
			}
			return false;
		}
		catch (Exception e)
		{
			CDNLogManager.LogE("检查前台状态失败: ", e.getMessage());
			return false;
		}
	}

	// stage: 1、2、3 对应下载阶段，其他值视为未知阶段
	public static void ReceivedUnityStartDownload(int isAgreeCellularNetwork, int stage)
	{
		try
		{
			Activity activity = getActivity();
			if (activity == null)
			{
				CDNLogManager.LogE("ReceivedUnityStartDownload。 Activity is null");
				return;
			}
			CDNLogManager.LogI("准备开始后台下载 ReceivedUnityStartDownload");

			// The cellular choice is stored before the stage is validated, so it is saved even
			// when the stage is rejected.
			CDNDataManager.setPrefs(activity, CDNDataManager.IsAgreeCellularNetwork, isAgreeCellularNetwork);
			if (stage == 1)
			{
				CDNDataManager.CurStage = CDNDataManager.StageType.Stage1;
			} else if (stage == 2)
			{
				CDNDataManager.CurStage = CDNDataManager.StageType.Stage2;
			} else if (stage == 3)
			{
				CDNDataManager.CurStage = CDNDataManager.StageType.Stage3;
			} else
			{
				CDNLogManager.LogE("ReceivedUnityStartDownload。 无法下载，未知阶段");
				return;
			}
			CDNDataManager.initLanguage(activity);
			// 设置允许下载
			IsAllowDownload = true;
			StartService();
		}
		catch (Exception e)
		{
			CDNLogManager.LogE(String.format("ReceivedUnityStartDownload。 fail. ex: %s", e));
		}
	}
	public static void ReceivedUnityEndDownload()
	{
		// Any timer already pending still fires, but its IsAllowDownload check then returns
		// without downloading.
		IsAllowDownload = false;
	}
	
	// 开始下载，延迟10秒后再开始下载
	private static void StartDownloadTimer()
	{
		if (IsAllowDownload == false)
		{
			return;
		}
		// Cancelling first ensures at most one delayed start is pending when the app is
		// backgrounded repeatedly.
		CancelStartDownloadTimer();
		CDNLogManager.LogI("启动后台下载。延迟10秒");
		// Uses the main looper, so the delayed check runs on the UI thread whatever thread stopped
		// the activity.
		HandlerTimer = new Handler(Looper.getMainLooper());
		StartDownloadRunnable = new Runnable() {
			@Override
			public void run() {
				CDNLogManager.LogI("启动后台下载。延迟10秒结束");
				
				// 检查应用是否还在后台
				if (isAppInForeground())
				{
					CDNLogManager.LogI("后台下载失败：当前应用处于后台");
					return;
				}
		
				// 检查服务是否正常运行
				if (!isServiceRunning(CDNLiveService.class))
				{
					CDNLogManager.LogI("后台下载失败：前台服务未启动");
					return;
				}

				// 检查服务状态是否已开始
				if (CurServiceState != E_ServiceStartState.Started)
				{
					CDNLogManager.LogI("后台下载失败：前台服务状态未开始");
					return;
				}
					
				// 检查是否允许后台下载
				if (IsAllowDownload == false)
				{
					CDNLogManager.LogI("后台下载失败：不允许后台下载");
					return;
				}

				// Clears the timer fields before downloading, so a later cancel has nothing to
				// remove.
				StartDownloadRunnable = null;
				HandlerTimer = null;
				StartDownload();
			}
		};
		// 10000 ms, the 10-second delay.
		HandlerTimer.postDelayed(StartDownloadRunnable, 10000);
	}
	// 取消开始下载计时器
	private static void CancelStartDownloadTimer()
	{
		if (HandlerTimer != null)
		{
			if (StartDownloadRunnable != null)
			{
				CDNLogManager.LogI("取消，后台下载延迟计时器");
				HandlerTimer.removeCallbacks(StartDownloadRunnable);
				StartDownloadRunnable = null;
				HandlerTimer = null;
			}
		}
	}
	// 执行下载操作
	private static void StartDownload()
	{
		// The manager is fetched statically from the service; when it is null, the start is only
		// logged.
		CDNDownloadManager downloadManager = CDNLiveService.getDownloadManager();
		if (downloadManager != null)
		{
			downloadManager.startDownload();
		}
		else
		{
			CDNLogManager.LogI("后台下载失败：CDNDownloadManager is null");
		}
	}
	private static void StopDownload()
	{
		CancelStartDownloadTimer();
		
		CDNDownloadManager downloadManager = CDNLiveService.getDownloadManager();
		if (downloadManager != null)
		{
			downloadManager.stopDownload();
		}
	}

	// 跳转应用详情界面
	public static void openApplicationSetting()
	{
		Activity activity = getActivity();
		if (activity == null) return;
		
		String packageName = activity.getPackageName();
		CDNLogManager.LogI(" 打开应用设置 openApplicationSetting packageName: ", packageName);
		
		// A "package:" URI selects this app's page in the system application details settings.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
    	activity.startActivity(intent);
	}

	// 检测后台下载权限
	public static boolean checkBGDownloadPermission()
	{
		// Android 12及以下版本没有通知权限限制
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
		{
			return true;
		}
		
		Activity activity = getActivity();
		if (activity == null) return false;
		
		if (CDNAccessPermission.checkPermissionAllGrant(activity, Manifest.permission.POST_NOTIFICATIONS) == true)
		{
			return true;
		}

		return false;
	}

	// 服务启动状态枚举
	private enum E_ServiceStartState
	{
		/**
		 * Means a start failed while the app was in the background and is waiting for a foreground
		 * retry.
		 */
		ContinueStart,
		Starting,
		Started,
		Stop,
	}
}
