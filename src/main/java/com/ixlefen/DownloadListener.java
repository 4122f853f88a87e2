/*
 * Callbacks a downloader uses to check network and disk, and to report results and progress.
 */
package com.ixlefen;

interface DownloadListener
{
    boolean checkNetwork();
    boolean checkDiskFull();
    void onDownloadSuccess(DownloadTask task, String response);
    void onDownloadFailed(DownloadTask task, CDNDownload.DownloadOP op);
    void onDownloadProgress(int taskId, int bytesRead);
}
