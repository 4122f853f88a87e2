/*
 * Callbacks for posting or cancelling a notification with up to two buttons, and for showing
 * download progress.
 */
package com.ixlefen;

import android.content.Context;

interface IDownloadEvent
{
    void onSendNotify(Context context, int id, String title, String content, String button1, int button1ID, String button2, int button2ID);
    void onCancelNotify(Context context, int id);
    void onDownloadProgress(Context context, int maxProgress, int progress, String notifyTitle, String notifyText);
}
