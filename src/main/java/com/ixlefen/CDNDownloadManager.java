/*
 * Downloads the resource files of each stage in turn, keeps a notification-style progress display
 * updated, and pauses or resumes on network and disk changes. startDownload loads the current
 * stage's items into mDownloadQueue; CheckDownloadTask moves up to three into mCacheWaitQueue, and
 * CastTask hands them to CDNDownload as tasks recorded in mDownloading. The success, failure and
 * progress callbacks update the shared counters and progress slots, then call CheckDownloadTask
 * again. When all three collections are empty, endDownload moves to the next stage and restarts,
 * or asks for the service to stop after the last one. onCreate must supply the context first, and
 * the per-tick OnUpdate reports progress once a second and checks free space every ten seconds.
 */
package com.ixlefen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.ixlefen.CDNDataManager.StageType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CDNDownloadManager implements IUpdate, DownloadListener, NetworkChangeCallback {
    private Context mContext; // 上下文
    private IDownloadEvent mIDownloadEvent = null; // 监听广播消息
    private String mDownloadTmpDir; // 下载临时目录
    private CDNNetworkType mNetworkType = CDNNetworkType.None; // 当前网络类型

    /**
     * Incremented only in onDownloadFailed, when an item runs out of retries, and reset by init.
     */
    private int mDownloadFailedCount = 0; // 下载失败的次数
    private int mDownloadSuccessCount = 0; // 成功次数

    /**
     * Pending items of the current stage; startDownload replaces it, and failed items are offered
     * back here for a retry.
     */
    private Queue<CDNData> mDownloadQueue = new ConcurrentLinkedQueue<>();
    /**
     * Holds at most MaxDownloadQueueCount items; CheckDownloadTask fills it and CastTask drains
     * it.
     */
    private final Queue<CDNData> mCacheWaitQueue = new ConcurrentLinkedQueue<>(); // 等待
    /**
     * An entry is added just before a task is handed to CDNDownload and removed in the success or
     * failure callback, so its size is the number of running tasks.
     */
    private final HashMap<Integer, CDNData> mDownloading = new HashMap<>(); //下载中列表(int taskID,CDNData data )
    /**
     * Caps both the wait queue and the running tasks, and is the modulus that maps a task ID to
     * one of the three ProgressSize slots.
     */
    private final int MaxDownloadQueueCount = 3;

    /**
     * The sum of the finished sizes and the three progress slots, set against this total, gives
     * the reported progress.
     */
    private long mTotalDownloadSize = 0; // 总共要下载的大小
    private long mDownloadedSize = 0; // 已经下载的大小
    /**
     * getData adds each item's size to this after init has zeroed it, so at the start of a stage
     * mDownloadedSize = TotalSize - this; with 500 MB total and 200 MB remaining, 300 MB counts as
     * already downloaded.
     */
    private long mUnDownloadSize = 0; // 未下载的大小
    /**
     * Restarts at 0 for each stage; CastTask takes the next ID from here.
     */
    int mTaskID = 0;
    public boolean mDiskFull = false; // 磁盘是否满
    /**
     * Starts true so that the first startDownload passes its guard.
     */
    public boolean IsStopDownload = true; //是否停止下载
    public boolean IsPauseDownload = true; // 是否暂停下载
    public boolean IsGrantedPermission = true; //是否有后台下载权限

    private final Object mLock = new Object();

    private Runnable NetworkStopRunnable = null;//网络暂停
    /**
     * Holds 2048-byte buffers; GetBuffer adds one only when the pool is empty, and each callback
     * gives its task's buffer back.
     */
    private Queue<byte[]> mBufferPool = new LinkedList<byte[]>(); //下载文件的缓存池
    private int mDownSpeedIndex = 0; //下载速度索引
    /**
     * Two-entry ring of per-second byte deltas; their mean is the shown speed.
     */
    private final long[] mDownloadSpeed = new long[2]; //下载速度
    private long mLastDownSpeedSize = 0; //上一次下载的大小
    private int downSpeed = 0; //下载速度  byte/s
    /**
     * While paused, progress is still sent while this is 0 through 3 (four updates), then sending
     * stops until the download runs again.
     */
    private int LastProgressUpdate = 0; //暂停时已更新进度的次数
    /**
     * Bytes done by the running task in slot taskID % 3; the other two fields hold slots 1 and 2.
     */
    private int ProgressSize1;
    private int ProgressSize2;
    private int ProgressSize3;
    private long lastTime;
    /**
     * In platformTime units; OnUpdateCheckDiskFull reruns the check once the gap exceeds 10000.
     */
    private int mLastCheckDiskFullTime; // 上一次检测磁盘是否满
    private long lastPermissionCheckTime; //上一次后台下载数权限检测的时间
    private String CurStageTotalSizeText; //当前阶段的总大小
    private String CurStageProgressTitle; // 下载标题(当前阶段)
    /**
     * Ordinal of the last stage whose finish notice was sent; startDownload cancels that notice
     * when the stage it starts has an ordinal no higher than this.
     */
    private int CurFinishedStageNotify; // 当前阶段下载完成,通知过了

    String[] units = {"B", "KB", "MB", "GB", "TB", "PB"};
    private NetworkCallbackImpl NetworkCallback;
    private Handler NetworkHandlerTimer;

    public void setListener(IDownloadEvent listener) {
        mIDownloadEvent = listener;
    }

    /**
     * Must run before startDownload, which returns without downloading while the context is null.
     */
    public void onCreate(Context context) {
        mContext = context;
    }


    @Override
    public void OnUpdate(float deltaTime, int platformTime) {
        if (IsStopDownload) return;
        OnUpdateDownloadProgressNotify(deltaTime, platformTime);
        OnUpdateCheckDiskFull(platformTime);
    }


    /**
     * Resets the per-stage counters, including mUnDownloadSize before getData sums it again.
     * mNetworkType, mDiskFull, the buffer pool and CurFinishedStageNotify keep their values across
     * stages.
     */
    private void init() {
        mTotalDownloadSize = 0;
        mDownloadedSize = 0;
        mUnDownloadSize = 0;
        mTaskID = 0;
        downSpeed = 0;
        mDownloadFailedCount = 0;
        mDownloadSuccessCount = 0;
        ProgressSize1 = ProgressSize2 = ProgressSize3 = 0;
        CurStageProgressTitle = null;
        CurStageTotalSizeText = null;
    }

    /**
     * Starts one stage. endDownload sets IsStopDownload before calling this for the next stage, so
     * the guard lets that call through.
     */
    public void startDownload() {
        if (!IsStopDownload) return;
        CDNLogManager.LogI("CDNDownloadManager startDownload");
        init();
        if (mContext == null) {
            CDNLogManager.LogE("Context is null, cannot start download");
            return;
        }
        Queue<CDNData> datas = getData(mContext);
        if (datas.isEmpty()) {
            CDNLogManager.LogI("datas isEmpty");
            // endDownload moves on to the next stage, so a stage with no items is skipped without
            // a finish notice.
            endDownload(mContext, CDNEndNotification.None);
            return;
        }
        StageType curStage = CDNDataManager.CurStage;
        if (CurFinishedStageNotify >= curStage.ordinal()) {
            onCancelNotify(CDNLiveService.NOTICE_End);
        }
        if (curStage == StageType.Stage1) {
            CurStageProgressTitle = CDNDataManager.getLanguage("Stage1Title");
        } else if (curStage == StageType.Stage2) {
            CurStageProgressTitle = CDNDataManager.getLanguage("Stage2Title");
        } else {
            CurStageProgressTitle = CDNDataManager.getLanguage("Stage3Title");
        }
        mTotalDownloadSize = CDNDataManager.TotalSize;
        CurStageTotalSizeText = humanReadableFileSizeStr(mTotalDownloadSize);
        mDownloadedSize = mTotalDownloadSize - mUnDownloadSize;
        mDownloadQueue = datas;
        mLastDownSpeedSize = mDownloadedSize;
        IsStopDownload = false;
        IsPauseDownload = false;
        // A callback left from the previous stage is unregistered before a new one is made, so
        // only one reports network changes.
        if (NetworkCallback != null) {
            NetworkCallback.unregister();
            NetworkCallback = null;
        }
        NetworkCallback = new NetworkCallbackImpl();
        NetworkCallback.onCreate(mContext);
        NetworkCallback.setListener(this);
        // A stored consent of 1 always applies. Any other stored value is copied only while the
        // session value is still -1 (undecided), so an answer given this session is kept.
        int iIsAgreeCellularNetwork = CDNDataManager.getPrefsInt(mContext, CDNDataManager.IsAgreeCellularNetwork);
        if (iIsAgreeCellularNetwork == 1) {
            CDNUnityProxy.mIsAgreeCellularNetwork = iIsAgreeCellularNetwork;
        } else {
            if (CDNUnityProxy.mIsAgreeCellularNetwork == -1) {
                CDNUnityProxy.mIsAgreeCellularNetwork = iIsAgreeCellularNetwork;
            }
        }
        // Clears leftovers from the previous stage; mDownloadQueue has already been replaced
        // above.
        mDownloading.clear();
        mCacheWaitQueue.clear();
        IsGrantedPermission = CDNUnityProxy.checkBGDownloadPermission();
        CDNDownload.ins().setListener(this);
        CDNDownload.ins().setIsStopDownload(false);
        CDNUpdateManager.RegisterUpdate(this);
        // The disk is checked as the download starts, not first on a tick.
        mLastCheckDiskFullTime = CDNUpdateManager.mRealtimeSinceStartup - 1000 * 10 - 1;
        OnUpdateCheckDiskFull(CDNUpdateManager.mRealtimeSinceStartup);

        // On a first start mNetworkType is still None, so CastTask finds no network and pauses;
        // the first onNetworkChange to a usable type then resumes through continueDownload.
        CheckDownloadTask();
    }

    /**
     * Ends the current stage and, unless it is the last, starts the next. The finish notice is
     * sent only for DownloadFinished, that is, when at least one file succeeded.
     */
    public void endDownload(Context context, CDNEndNotification downloadResult) {
        CDNLogManager.LogI("结束下载");
        IsStopDownload = true;
        CancelCellularNetworkTimer();

        if (downloadResult == CDNEndNotification.DownloadFinished) {
            stageDownloadFinishedNotify(context, CDNDataManager.CurStage);
        }

        StageType[] stageTypes = StageType.values();
        int curStage = CDNDataManager.CurStage.ordinal();
        if (curStage < stageTypes.length - 1) {
            // curStage is below the last ordinal here, so the modulo never wraps and this is
            // simply the next stage.
            CDNDataManager.CurStage = stageTypes[(curStage + 1) % stageTypes.length];
            // When called from CheckDownloadTask, the next stage starts while that method still
            // holds its monitors; Java locks are reentrant, so the nested CheckDownloadTask call
            // can take them again.
            startDownload();
        } else {
            CDNLogManager.LogI("结束下载, 调用停止服务");
            // Cleared so that the stopDownload this leads to also detaches the callbacks.
            IsStopDownload = false;
            CDNUnityProxy.ReceivedUnityStopService();
        }

    }

    public void stopDownload() {
        if (IsStopDownload) return;
        CDNLogManager.LogI("CDNDownloadManager stopDownload");

        IsStopDownload = true;
        if (NetworkCallback != null) {
            NetworkCallback.setListener(null);
            NetworkCallback.unregister();
            NetworkCallback = null;
        }
        CancelCellularNetworkTimer();

        //重置进度条
        if (mIDownloadEvent != null && mContext != null) {
            // Sends max and current progress of 0 with the generic downloading title, which clears
            // the progress bar.
            mIDownloadEvent.onDownloadProgress(mContext, 0, 0, CDNDataManager.getLanguage("ResDownloading"), "");//重置进度条
        }
        CDNDownload.ins().setListener(null);
        CDNDownload.ins().setIsStopDownload(true);
        CDNUpdateManager.UnRegisterUpdate(this);
    }


    /**
     * 网络变化 回调
     *
     * @param curNet
     */
    @Override
    public void onNetworkChange(CDNNetworkType curNet) {
        if (CDNLogManager.IsOpenLog) {
            CDNLogManager.LogI(String.format("onNetworkChange, IsStopDownload：%s  IsPauseDownload：%s  curNetWork: %s  lastNetWork: %s", IsStopDownload, IsPauseDownload, curNet, mNetworkType));
        }
        if (IsStopDownload) return;
        if (mNetworkType == curNet) return;
        boolean hasLostNet = mNetworkType != CDNNetworkType.None;

        mNetworkType = curNet;
        CancelCellularNetworkTimer();
        // Any earlier timer has already been cancelled above, so returning to Wi-Fi within the
        // three seconds drops the pending cellular prompt.
        if (mNetworkType == CDNNetworkType.Cellular && CDNUnityProxy.mIsAgreeCellularNetwork == -1) {
            StartCellularNetworkTimer();
        } else {
            if (hasLostNet || IsPauseDownload) {
                if (checkNetwork()) {
                    onCancelNotify(CDNLiveService.NOTICE_NetworkID);
                    continueDownload();
                }
            }
        }
    }

    /**
     * 进入移动网络。延迟3秒，用户才决定是否继续下载
     */
    private void StartCellularNetworkTimer() {
        CancelCellularNetworkTimer();
        CDNLogManager.LogI("进入移动网络。延迟3秒");
        NetworkHandlerTimer = new Handler(Looper.getMainLooper());
        NetworkStopRunnable = new Runnable() {
            @Override
            public void run() {
                if (mNetworkType == CDNNetworkType.Cellular) {
                    showTipsCellularNetwork();
                }
                NetworkStopRunnable = null;
                NetworkHandlerTimer = null;
            }
        };
        NetworkHandlerTimer.postDelayed(NetworkStopRunnable, 3000);
    }

    // 取消移动网络计时器
    private void CancelCellularNetworkTimer() {
        if (NetworkHandlerTimer != null && NetworkStopRunnable != null) {
            CDNLogManager.LogI("取消，移动网络延迟计时器");
            NetworkHandlerTimer.removeCallbacks(NetworkStopRunnable);
            NetworkStopRunnable = null;
            NetworkHandlerTimer = null;
        }
    }

    /**
     * Resumes after a network or disk problem; either check failing leaves the download paused.
     */
    public void continueDownload() {
        if (!checkNetwork()) {
            IsPauseDownload = true;
            return;
        }

        if (checkDiskFull()) {
            IsPauseDownload = true;
            return;
        }

        IsPauseDownload = false;
        CheckDownloadTask();
    }

    /**
     * Moves items into the wait queue until it holds three, looping over a snapshot of the queue
     * size. With 5 pending and an empty wait queue, 3 move and 2 stay. When nothing is pending,
     * waiting or running, the stage ends: Finished if any file succeeded, otherwise Failed.
     */
    private synchronized void CheckDownloadTask() {
        if (IsStopDownload) {
            CDNLogManager.LogI("Stop Download. CheckDownloadTask");
            return;
        }
        if (IsPauseDownload) {
            CDNLogManager.LogI("Pause Download. CastTask");
            return;
        }

        synchronized (mLock) {
            int count = mDownloadQueue.size();
            for (int i = 0; i < count; i++) {
                if (mCacheWaitQueue.size() >= MaxDownloadQueueCount) break;
                CDNData data = mDownloadQueue.poll();
                if (data != null) {
                    mCacheWaitQueue.offer(data);
                }
            }

            if (mDownloadQueue.isEmpty() && mCacheWaitQueue.isEmpty() && mDownloading.isEmpty()) {
                CDNEndNotification downloadResult = CDNEndNotification.DownloadFailed;
                if (mDownloadSuccessCount > 0) {
                    downloadResult = CDNEndNotification.DownloadFinished;
                }
                endDownload(mContext, downloadResult);
                return;
            }
        }
        CastTask();
    }

    /**
     * Starts at most one task per call and calls itself again while items wait and fewer than
     * three run. An item skipped for missing data, md5 or URLs is not put back, so it leaves the
     * stage without counting as a failure.
     */
    private void CastTask() {
        if (IsStopDownload) {
            CDNLogManager.LogI("Stop Download. CastTask");
            return;
        }
        if (IsPauseDownload) {
            CDNLogManager.LogI("Pause Download. CastTask");
            return;
        }

        if (mContext == null) {
            CDNLogManager.LogE("ct == null");
            return;
        }

        if (!checkNetwork()) {
            CDNLogManager.LogE("checkNetwork, 网络不可用, 暂停下载");
            IsPauseDownload = true;
            return;
        }

        if (checkDiskFull()) {
            CDNLogManager.LogE("checkDiskFull,磁盘已满, 暂停下载");
            IsPauseDownload = true;
            return;
        }

        if (mCacheWaitQueue.size() <= 0) {
            CDNLogManager.LogE("mCacheWaitQueue.size() <= 0");
            return;
        }

        if (mDownloading.size() >= MaxDownloadQueueCount) {
            return;
        }

        // Either of these problems drops the item, and CheckDownloadTask then refills the wait
        // queue and tries the next one.
        CDNData data = mCacheWaitQueue.poll();
        if (data == null || data.UrlHosts == null) {
            CDNLogManager.LogE("data == null || data.UrlHosts == null");
            CheckDownloadTask();
            return;
        }

        // An ID is taken even if the item is dropped below for a missing md5.
        DownloadTask task = new DownloadTask();
        // IDs go up by one per cast and restart at 0 for each stage in init. An ID whose progress
        // slot a running task holds is skipped.
        do {
            // With running IDs 0 and 2 and mTaskID 3, ID 3 clashes with slot 0, so 4 is taken
            // (slot 1) and mTaskID becomes 5.
            task.taskID = (mTaskID++);
        } while (mDownloading.keySet().stream().anyMatch(id -> id % MaxDownloadQueueCount == task.taskID % MaxDownloadQueueCount));
        task.fileName = data.md5;
        task.filePath = getDownloadPath(mContext);
        task.size = data.size;

        String fileName = data.md5;
        if (fileName == null || fileName.length() <= 0) {
            CDNLogManager.LogE("fileName == null ：", fileName);
            CheckDownloadTask();
            return;
        }

        // One candidate URL per host; hosts that are null or empty are left out.
        int urlLen = data.UrlHosts.length;
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < urlLen; i++) {
            String url = CombineUrl(data.UrlHosts[i], data.path, fileName);
            if (url == null) continue;
            urls.add(url);
        }

        if (urls.size() <= 0) {
            CDNLogManager.LogE("urls.size() <= 0");
            CheckDownloadTask();
            return;
        }
        task.url = urls.toArray(new String[0]);

        // Recorded before the task is handed over, so every callback can find the data by task ID.
        mDownloading.put(task.taskID, data);

        task.buf = GetBuffer();

        CDNDownload.ins().downloadFile(task);
        CDNLogManager.LogI("download count: ", String.valueOf(mDownloading.size()));

        if (!mCacheWaitQueue.isEmpty()) {
            CastTask();
        }
    }

    private String CombineUrl(String host, String path, String fileName) {
        if (host == null || host.length() <= 0) return null;
        if (host.endsWith("/")) host = host.substring(0, host.length() - 1);
        if (path.startsWith("/")) path = path.substring(1);
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        if (!path.isEmpty()) host = String.format("%s/%s", host, path);
        if (fileName != null && !fileName.isEmpty()) {
            host = String.format("%s/%s", host, fileName);
        }
        return host;
    }

    private byte[] GetBuffer() {
        int bufLen = mBufferPool.size();
        if (bufLen <= 0) {
            AddBuffer(new byte[2048]);
        }
        return mBufferPool.poll();
    }

    private void AddBuffer(byte[] buf) {
        mBufferPool.offer(buf);
    }


    /**
     * Accepts the file only if it exists, its length equals task.size and its MD5 matches data.md5
     * in any letter case. A null filePath skips these checks and still counts as a success.
     * Unknown IDs only give back the buffer.
     */
    @Override
    public synchronized void onDownloadSuccess(DownloadTask task, String filePath) {
        int taskId = task.taskID;
        CDNData data = mDownloading.get(taskId);
        if (data != null) {
            if (filePath != null) {
                File file = new File(filePath);
                if (!file.exists() || file.length() != task.size
                        || data.md5 == null || !data.md5.equalsIgnoreCase(getFileMD5(file))) {
                    // This returns straight away: the failure path deletes the file and tries the
                    // next host, and onDownloadFailed returns the buffer. Going on would pool it twice.
                    CDNDownload.ins().DownloadEnd(task, CDNDownload.DownloadOP.Failed, filePath);
                    return;
                }
            }

            // Zeroing the slot while adding the full size moves this task's bytes from in-progress
            // to done, so the reported total neither counts them twice nor drops.
            SetProgressSize(taskId, 0);
            mDownloading.remove(taskId);
            mDownloadedSize += data.size;
            mDownloadSuccessCount++;
        }

        AddBuffer(task.buf);
        CheckDownloadTask();
    }

    @Override
    public void onDownloadProgress(int taskId, int progressSize) {
        CDNData data = mDownloading.get(taskId);
        if (data == null) return;
        data.progressSize = progressSize;
        SetProgressSize(taskId, progressSize);
    }

    /**
     * IDs 0, 3, 6… use slot 1, IDs 1, 4… slot 2, and IDs 2, 5… slot 3.
     */
    private void SetProgressSize(int taskId, int progressSize) {
        int index = taskId % MaxDownloadQueueCount;
        if (index == 0) {
            ProgressSize1 = progressSize;
        } else if (index == 1) {
            ProgressSize2 = progressSize;
        } else if (index == 2) {
            ProgressSize3 = progressSize;
        }
    }

    @Override
    public synchronized void onDownloadFailed(DownloadTask task, CDNDownload.DownloadOP op) {
        int taskId = task.taskID;
        CDNData data = mDownloading.get(taskId);
        if (data != null) {
            SetProgressSize(taskId, 0);
            mDownloading.remove(taskId);

            if (op == CDNDownload.DownloadOP.NetworkError) {
                CDNLogManager.LogI(" 网络错误，继续添加任务到队列 ", data.md5);
                mDownloadQueue.offer(data);
            } else if (!checkNetwork()) {
                CDNLogManager.LogI(" 没有网络，继续添加任务到队列 ", data.md5);
                mDownloadQueue.offer(data);
            } else {
                data.curDownloadCount++;
                if (data.curDownloadCount <= data.maxDownloadCount) {
                    mDownloadQueue.offer(data);
                } else {
                    mDownloadFailedCount++;
                }
            }
        } else {
            CDNLogManager.LogE(" 未找到下载中的任务Id: ", String.valueOf(task.taskID));
        }

        AddBuffer(task.buf);
        // The item offered back above lets the stage go on; if the network is gone, CastTask
        // pauses instead of starting it.
        CheckDownloadTask();
    }

    @Override
    public boolean checkNetwork() {
        if (mNetworkType == CDNNetworkType.Cellular) {
            if (CDNUnityProxy.mIsAgreeCellularNetwork != 1) {
                return false;
            }
        } else if (mNetworkType != CDNNetworkType.Wifi) {
            return false;
        }
        return true;
    }

    @Override
    public boolean checkDiskFull() {
        // This returns the cached flag, which OnUpdateCheckDiskFull refreshes (at the start of a
        // download, then on the tick), and does not query the disk.
        return mDiskFull;
    }

    public boolean realCheckDiskFull() {
        // With no context the disk counts as full. Otherwise full means at most 300 MiB
        // (314,572,800 bytes) free in the app's files directory.
        if (mContext == null) return true;
        String path = mContext.getFilesDir().getPath();
        long freeSize = getFreeSize(path); // 获取当前磁盘可用空间
        return freeSize <= 300 * 1024 * 1024 ? true : false; // 300M
    }

    // 移动网络提示，带否/是按钮
    private void showTipsCellularNetwork() {
        if (mContext == null) {
            return;
        }
        onSendNotify(mContext, CDNLiveService.NOTICE_NetworkID, CDNDataManager.getLanguage("DownloadNotice"),
                CDNDataManager.getLanguage("CellularTips"), CDNDataManager.getLanguage("No"), CDNLiveService.NOTICE_Network_No, CDNDataManager.getLanguage("Yes"), CDNLiveService.NOTICE_Network_Yes);
    }


    private void showTipsDiskFull() {
        if (mContext == null) {
            return;
        }
        // {0} becomes the size still to download and {1} the free space, each in readable form.
        String content = CDNDataManager.getLanguage("DiskFullTips");
        long downloadSize = mTotalDownloadSize - mDownloadedSize;
        long freeSize = getFreeSize(mContext.getFilesDir().getPath());
        String free = humanReadableFileSizeStr(freeSize);
        content = content.replace("{0}", humanReadableFileSizeStr(downloadSize)).replace("{1}", free);
        onSendNotify(mContext, CDNLiveService.NOTICE_DiskFull, CDNDataManager.getLanguage("DownloadNotice"), content);
    }

    /**
     * Times itself with System.currentTimeMillis rather than its arguments. While permission is
     * refused it sends nothing and checks again every 10 seconds.
     */
    private void OnUpdateDownloadProgressNotify(float deltaTime, int platformTime) {
        long time = System.currentTimeMillis();
        if (!IsGrantedPermission) {  // 检测被拒绝权限， 每隔10秒检测一次
            if ((time - lastPermissionCheckTime) >= 10 * 1000) {
                IsGrantedPermission = CDNUnityProxy.checkBGDownloadPermission();
                lastPermissionCheckTime = time;
            }
            return;
        }
        if ((time - lastTime) < 1000) return;
        lastTime = time;
        if (mIDownloadEvent == null) return;
        if (IsPauseDownload) {
            if (LastProgressUpdate > 3) {
                return;
            }
            LastProgressUpdate++;
        } else {
            LastProgressUpdate = 0;
        }
        long tmpDownloadSize = mDownloadedSize + ProgressSize1 + ProgressSize2 + ProgressSize3;
        // Each call, about a second apart, stores the change since the last call; deltas of 2 MB
        // and 4 MB show 3 MB/s. A slot cleared by a failed task can make a delta negative, so
        // speed is clamped to 0.
        mDownloadSpeed[mDownSpeedIndex++] = tmpDownloadSize - mLastDownSpeedSize;
        mDownSpeedIndex = mDownSpeedIndex % mDownloadSpeed.length;
        mLastDownSpeedSize = tmpDownloadSize;

        long downSize = 0;
        for (int i = 0; i < mDownloadSpeed.length; i++) {
            downSize += mDownloadSpeed[i];
        }

        downSpeed = (int) (downSize / mDownloadSpeed.length);
        if (downSpeed < 0 || IsPauseDownload) {
            downSpeed = 0;
        }

        // Bytes are cut to whole MiB before multiplying, so 1.5 MiB gives 1000. Progress moves
        // only as each full MiB completes, and a total below 1 MiB gives a maximum of 0.
        int maxProgress = (int) (mTotalDownloadSize / 1024 / 1024 * 1000);
        int curProgress = (int) (tmpDownloadSize / 1024 / 1024 * 1000);

        String sizeText = String.format("%s/s  %s/%s", humanReadableFileSizeStr(downSpeed), humanReadableFileSizeStr(tmpDownloadSize), CurStageTotalSizeText);

        mIDownloadEvent.onDownloadProgress(mContext, maxProgress, curProgress, CurStageProgressTitle, sizeText);
    }

    /**
     * Divides by 1024 until the value is below 1024. B and KB round to whole numbers, MB to 1
     * decimal, GB to 2 and TB to 3. 1536 bytes gives "2KB", and 1,610,612,736 gives "1.5GB".
     */
    public String humanReadableFileSizeStr(double size) {
        double base = 1024;
        int unit = 0;
        for (; size >= base; unit++) {
            size = size / base;
        }
        int decimals = unit > 1 ? unit - 1 : 0;// MB
        if (unit <= 1) {
            return Math.round(size) + units[unit];
        } else {
            double pow = Math.pow(10, decimals);
            return Math.round(size * pow) / pow + units[unit];
        }
    }

    /**
     * Acts only when the state changes. Regaining space cancels the notice and resumes; running
     * out pauses new tasks and shows the notice, and running tasks go on. Because checkDiskFull
     * returns the flag set here, continueDownload passes the disk check right after.
     */
    private void OnUpdateCheckDiskFull(int platformTime) {
        if (platformTime - mLastCheckDiskFullTime > 1000 * 10) { // 10秒检测一次
            mLastCheckDiskFullTime = platformTime;
            boolean isDiskFull = realCheckDiskFull();
            if (isDiskFull != mDiskFull) {
                mDiskFull = isDiskFull;

                if (!isDiskFull) {
                    onCancelNotify(CDNLiveService.NOTICE_DiskFull);
                    continueDownload();
                } else {
                    IsPauseDownload = true;
                    showTipsDiskFull();
                }
            }
        }
    }

    /**
     * Adds each item's size to mUnDownloadSize, so the caller must zero that first, as
     * startDownload does through init.
     */
    private Queue<CDNData> getData(Context context) {
        Queue<CDNData> datas = new LinkedList<>();
        ArrayList<CDNData> arrayList = CDNDataManager.getData(context);
        for (int i = 0; i < arrayList.size(); i++) {
            CDNData data = arrayList.get(i);
            mUnDownloadSize += data.size;
            datas.offer(data);
        }
        return datas;
    }

    /**
     * Returns the MD5 as 32 uppercase hex digits, or null if the path is not a file or reading
     * fails; onDownloadSuccess then treats a null as a mismatch and fails the download.
     */
    private static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte[] buffer = new byte[2048];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] bytes = digest.digest();
            Formatter formatter = new Formatter();
            for (byte b : bytes) {
                formatter.format("%02x", b);
            }
            String md5 = formatter.toString().toUpperCase();
            formatter.close();
            return md5;
        } catch (NoSuchAlgorithmException | IOException e) {
        }
        return null;
    }

    /**
     * Free bytes are the block size times the available block count.
     */
    public static long getFreeSize(String path) {
        StatFs fs = new StatFs(path);
        long blockSize = fs.getBlockSizeLong();
        long availableBlocks = fs.getAvailableBlocksLong();
        return blockSize * availableBlocks;
    }

    private String getDownloadPath(Context ctx) {
        if (mDownloadTmpDir == null) {
            String path = CDNDataManager.getFileDir(ctx);
            if (path == null) return mDownloadTmpDir;
            mDownloadTmpDir = String.format("%s/tmp_a", path);
            File tmpDir = new File(mDownloadTmpDir);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
        }
        return mDownloadTmpDir;
    }

    /**
     * Sends nothing when either text is missing. Otherwise it records the stage and cancels the
     * old end notice before posting the new one, so one end notice shows at a time.
     */
    private void stageDownloadFinishedNotify(Context context, StageType curStage) {
        String tips = null;
        String title = null;
        if (curStage == StageType.Stage1) {
            title = CDNDataManager.getLanguage("Stage1FinishTitle");
            tips = CDNDataManager.getLanguage("Stage1FinishContent");
        } else if (curStage == StageType.Stage2) {
            title = CDNDataManager.getLanguage("Stage2FinishTitle");
            tips = CDNDataManager.getLanguage("Stage2FinishContent");
        } else {
            title = CDNDataManager.getLanguage("Stage3FinishTitle");
            tips = CDNDataManager.getLanguage("Stage3FinishContent");
        }
        if (title == null || tips == null) return;
        CurFinishedStageNotify = curStage.ordinal();
        onCancelNotify(CDNLiveService.NOTICE_End);
        onSendNotify(context, CDNLiveService.NOTICE_End, title, tips);
    }

    // 不需要取消，消息回调
    private void onSendNotify(Context context, int id, String title, String content) {
        // Nothing is sent while background permission is refused; this form passes no buttons and
        // 0 ids.
        if (mIDownloadEvent == null || !IsGrantedPermission) return;
        mIDownloadEvent.onSendNotify(context, id, title, content, null, 0, null, 0);
    }

    // 带确认，取消按钮消息回调
    private void onSendNotify(Context context, int id, String title, String content, String leftButton, int leftId, String rightButton, int rightId) {
        if (mIDownloadEvent == null || !IsGrantedPermission) return;
        mIDownloadEvent.onSendNotify(context, id, title, content, leftButton, leftId, rightButton, rightId);
    }

    /**
     * Cancelling is not tied to the permission flag, so a notice can still be removed after
     * permission is lost.
     */
    public void onCancelNotify(int id) {
        if (mIDownloadEvent == null) return;
        mIDownloadEvent.onCancelNotify(mContext, id);
    }
}
