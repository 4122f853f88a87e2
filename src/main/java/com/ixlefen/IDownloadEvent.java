package com.ixlefen;

import android.content.Context;

/**
 * Notification and progress events; each call passes the Context to act on.
 */
interface IDownloadEvent
{
    void onSendNotify(Context context, int id, String ticker, String contentTitle, String contentText, int iconResId, String channelID, int groupPriority);
    void onCancelNotify(Context context, int id);
    void onDownloadProgress(Context context, int taskID, int status, String fileName, String filePath);
}
