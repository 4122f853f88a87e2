/*
 * Runs a fixed-step tick loop on a Handler. onCreate posts a runnable that calls each registered
 * IUpdate with the 33 ms step and an accumulated millisecond counter, then reposts itself 33 ms
 * later. onDestroy clears the listeners and removes the pending post. new Handler() binds to the
 * calling thread's looper, so onCreate must run on a looper thread.
 */
package com.ixlefen;

import android.os.Handler;

import java.util.ArrayList;

public class CDNUpdateManager
{
	static Handler UpdaterHandler;
	// ms
	static int mTimeInterval = 33;
	/**
	 * Grows by 33 per tick (0, 33, 66, ...) and is not reset by onDestroy.
	 */
	static int mRealtimeSinceStartup;

	private static final ArrayList<IUpdate> UpdateCallback = new ArrayList<>();

	public static void onCreate()
	{
		CDNLogManager.LogI("CDNUpdateManager onCreate");
		UpdaterHandler = new Handler();
		UpdaterHandler.post(OnUpdaterRunnable);
	}
	public static void onDestroy()
	{
		CDNLogManager.LogI("CDNUpdateManager onDestroy");
		UpdateCallback.clear();
		if (UpdaterHandler != null)
		{
			UpdaterHandler.removeCallbacks(OnUpdaterRunnable);
			UpdaterHandler = null;
		}
	}

	// 1. 定义Runnable
	private static final Runnable OnUpdaterRunnable = new Runnable() {
		@Override
		public void run() {
			// 每个间隔执行的操作
			for (int i=0; i < UpdateCallback.size(); i++)
			{
				// The int step is widened to the float delta parameter.
				UpdateCallback.get(i).OnUpdate(mTimeInterval, mRealtimeSinceStartup);
			}
			mRealtimeSinceStartup += mTimeInterval;
			// 2. 延迟mTimeInterval毫秒后再次执行此Runnable
			UpdaterHandler.postDelayed(this, mTimeInterval);
		}
	};

	public static void RegisterUpdate(IUpdate update)
	{
		// Duplicates are detected with equals and ignored, so a listener is called at most once
		// per tick.
		if (UpdateCallback.contains(update) == false)
		{
			CDNLogManager.LogI("CDNUpdateManager RegisterUpdate");
			UpdateCallback.add(update);
		}
	}
	public static void UnRegisterUpdate(IUpdate update)
	{
		if (UpdateCallback.contains(update))
		{
			CDNLogManager.LogI("CDNUpdateManager UnRegisterUpdate");
			UpdateCallback.remove(update);
		}
	}
}
