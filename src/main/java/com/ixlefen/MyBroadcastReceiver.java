/*
 * Handles notification button taps. It reads an action code and a notification id from the intent
 * extras and records the user's cellular-network choice in CDNUnityProxy.mIsAgreeCellularNetwork.
 * Then, when the download manager exists, it closes that notification and resumes downloading only
 * if the stored choice is yes.
 */
package com.ixlefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        int actionName = intent.getIntExtra(CDNLiveService.NOTICE_ActionName, 0);
        // 0 is the default when the extra is missing, so intents without an action code are
        // ignored.
        if (actionName == 0) return;
        if (actionName == CDNLiveService.NOTICE_Network_No)
        {
            CDNUnityProxy.mIsAgreeCellularNetwork = 0;
        }
        else if (actionName == CDNLiveService.NOTICE_Network_Yes)
        {
            CDNUnityProxy.mIsAgreeCellularNetwork = 1;
        }

        CDNDownloadManager downloadManager = CDNLiveService.getDownloadManager();
        if (downloadManager != null)
        {
            int noticeId =  intent.getIntExtra(CDNLiveService.NOTICE_IdName, 0);
            // A missing id returns here, after the cellular choice has already been recorded.
            if (noticeId == 0) return;
            // 关闭通知
            downloadManager.onCancelNotify(noticeId);
            // Tests the stored static flag rather than this action, so an unrecognized action code
            // still continues if yes was chosen earlier.
            if (CDNUnityProxy.mIsAgreeCellularNetwork == 1)
            {
                // 继续下载
                downloadManager.continueDownload();
            }
        }
    }
}
