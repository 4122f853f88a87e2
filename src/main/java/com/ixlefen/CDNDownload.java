/*
 * Downloads task files over OkHttp, trying each task's hosts in order and reporting through one
 * shared listener. downloadFile deletes any old copy, enqueues the request, and streams the body
 * into the target file on an OkHttp thread, sending progress for each chunk. Every outcome goes
 * through DownloadEnd, either directly or through DownloadFailure, which sorts exceptions into
 * plain and network errors. A plain failure moves to the next host and calls downloadFile again; a
 * network error, running out of hosts, or a stop request ends the task. setIsStopDownload sets a
 * flag that those threads read and cancels the calls in flight.
 */
package com.ixlefen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CDNDownload {

    /**
     * Lazily created shared instance; all tasks share its listener, client and stop flag.
     */
    private static CDNDownload _ins = null;
    public static CDNDownload ins(){
        if (_ins == null) _ins = new CDNDownload();
        return _ins;
    }

    private OkHttpClient mOkHttpClient;
    /**
     * The flag is set before cancelling, so each cancelled call that reaches DownloadEnd deletes
     * its partial file and returns without retrying or notifying the listener. Passing false only
     * clears the flag.
     */
    public void setIsStopDownload(boolean isStopDownload)
    {
        IsStopDownload = isStopDownload;
        if (isStopDownload && mOkHttpClient != null)
        {
            for (Call call : mOkHttpClient.dispatcher().queuedCalls())
            {
                CDNLogManager.LogI("downloadFile: queuedCalls cancel");
                call.cancel();
            }

            for (Call call : mOkHttpClient.dispatcher().runningCalls())
            {
                CDNLogManager.LogI("downloadFile: queuedCalls runningCalls");
                call.cancel();
            }
        }
    }
    /**
     * Volatile because the read loop and DownloadEnd run on OkHttp threads.
     */
    private volatile boolean IsStopDownload = false;
    private OkHttpClient GetOkHttpClient() {
        if (mOkHttpClient == null) {
            // Built once, with 20 s to connect and 600 s for each read or write.
            mOkHttpClient = new OkHttpClient().newBuilder().connectTimeout(20, TimeUnit.SECONDS).
                    writeTimeout(600, TimeUnit.SECONDS).readTimeout(600, TimeUnit.SECONDS).build();
        }
        return mOkHttpClient;
    }

    private DownloadListener OnDownloadCallback;
    public void setListener(DownloadListener l) {
        this.OnDownloadCallback = l;
    }

    public enum DownloadOP
    {
        Succeeded, Failed, NetworkError
    }
    public void downloadFile(DownloadTask task) {

        try {
            OkHttpClient okHttpClient = GetOkHttpClient();
            if (okHttpClient == null)
            {
                CDNLogManager.LogE("okHttpClient == null");
                DownloadEnd(task, DownloadOP.Failed, null);
                return;
            }

            // An index past the last host fails at once; DownloadEnd then steps the index again
            // and, with no host left, reports the failure to the listener.
            if (task.url.length <= task.urlCurIndex)
            {
                CDNLogManager.LogE("task.url.length <= task.urlCurIndex");
                DownloadEnd(task, DownloadOP.Failed, null);
                return;
            }

            String url = task.url[task.urlCurIndex];
            if (url == null || url.length() <= 0)
            {
                CDNLogManager.LogE("url == null || url.length() <= 0");
                DownloadEnd(task, DownloadOP.Failed, null);
                return;
            }

            CDNLogManager.LogI("下载：url：", url);

            Request request = new Request.Builder().url(url).build();

            // Deleting any old file first keeps bytes from an earlier attempt out of this
            // response's file.
            String path = String.format("%s/%s", task.filePath, task.fileName);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    DownloadFailure(task, e, path);
                }

                //请求成功执行的方法，这里是一个子线程，直接在这里操作的话需要切换到主线程中
                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    InputStream is = null;
                    // Reuses the task's buffer when it has one; otherwise reads in 2048-byte
                    // chunks.
                    byte[] buf = task.buf != null ? task.buf : new byte[2048];
                    RandomAccessFile saveFile = new RandomAccessFile(path,"rw");

                    try {
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                is = body.byteStream();
                                long total = body.contentLength();
                                // contentLength is -1 when the server sends no length, so the file
                                // is pre-sized only when the length is known.
                                if (total >= 0) saveFile.setLength(total);
                                int sum = 0;
                                int len = 0;
                                int taskID = task.taskID;
                                // The stop flag is checked after every chunk, so a stop ends the
                                // copy within one read. The listener gets the running byte total,
                                // e.g. 2048 and then 4096 for full chunks.
                                while (((len = is.read(buf)) != -1) && !IsStopDownload) {
                                    saveFile.write(buf, 0, len);

                                    sum += len;

                                    if (sum > total)
                                    {
                                        CDNLogManager.LogE(String.format("下载中：sum：%s, total：%s", sum, total));
                                    }
                                    if (OnDownloadCallback != null) OnDownloadCallback.onDownloadProgress(taskID, sum);
                                }

                                saveFile.close();

                                // A stopped copy is reported as Failed so that DownloadEnd deletes
                                // the partial file.
                                if (!IsStopDownload) DownloadEnd(task, DownloadOP.Succeeded, path);
                                else DownloadEnd(task, DownloadOP.Failed, path);
                            } else {
                                DownloadEnd(task, DownloadOP.Failed, path);
                            }
                        } else {
                            // A non-2xx status is a plain failure, so DownloadEnd moves on to the
                            // next host.
                            DownloadEnd(task, DownloadOP.Failed, path);
                        }
                    } catch (Exception e) {
                        // Read and write errors, including those caused by cancelling, are sorted
                        // out in DownloadFailure.
                        DownloadFailure(task, e, path);
                    } finally {
                        if (is != null) is.close();
                        saveFile.close();
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            DownloadFailure(task, e, null);
        }
    }

    /**
     * Network errors are ConnectException, SocketTimeoutException, UnknownHostException, a
     * SocketException whose message contains "abort" or "unreachable", or any other exception
     * while no network is up. Everything else, including a null exception, counts as Failed.
     */
    private void DownloadFailure(DownloadTask task, Exception e, String path)
    {
        boolean isNetworkError = false;
        if (e != null) {
            if (e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                isNetworkError = true;
            } else if (e instanceof SocketException) {
                String message = e.getMessage();
                isNetworkError = (message != null) && ((message.contains("abort")) || (message.contains("unreachable")));
            }

            if (isNetworkError) {
                CDNLogManager.LogE(" downloadFile,网络错误：" + e.getMessage());
            } else if (!isNetworkAvailable()) {
                CDNLogManager.LogE(" downloadFile,网络不可用：" + e.getMessage());
                isNetworkError = true;
            } else {
                CDNLogManager.LogE(" downloadFile,其他错误：" + e.getMessage());
            }
        }
        if (isNetworkError)
            DownloadEnd(task, DownloadOP.NetworkError, path);
        else
            DownloadEnd(task, DownloadOP.Failed, path);
    }

    void DownloadEnd(DownloadTask task, DownloadOP op, String path)
    {
        // Whenever a path is given, a failure deletes the partial file first, even after a stop.
        if (op == DownloadOP.Failed || op == DownloadOP.NetworkError)
        {
            if (path != null)
            {
                File file = new File(path);
                if (file.exists()) file.delete();
            }

            if (IsStopDownload)
            {
                CDNLogManager.LogI("Stop Download. path: ", path);
                return;
            }

            // The index moves on for both kinds of failure, but only a plain failure with a host
            // left retries. With three hosts, Failed at index 0 retries host 1, while NetworkError
            // at index 0 reports failure and leaves the index at 1.
            task.urlCurIndex++;
            if (task.urlCurIndex < task.url.length && op != DownloadOP.NetworkError)
            {
                if (OnDownloadCallback != null)
                {
                    // Before a retry the listener can veto it by reporting a full disk or no
                    // network, and the task then ends as failed.
                    if (OnDownloadCallback.checkDiskFull() || !OnDownloadCallback.checkNetwork())
                    {
                        OnDownloadCallback.onDownloadFailed(task, op);
                        return;
                    }
                }

                downloadFile(task);
            }
            else
            {
                if (OnDownloadCallback != null) OnDownloadCallback.onDownloadFailed(task, op);
            }
        }
        else
        {
            // A success that finishes after a stop request is dropped; the file is kept and the
            // listener is not told.
            if (IsStopDownload)
            {
                CDNLogManager.LogI("Stop Download. path: ", path);
                return;
            }

            if (OnDownloadCallback != null) OnDownloadCallback.onDownloadSuccess(task, path);
        }
    }

    /**
     * Creates a file named test1111 in the given folder, sets its length, then writes 24 KiB zero
     * blocks from the start until at least that many bytes are written.
     */
    public void createPlaceholder(String path)
    {
        try
        {
            String placePath = String.format("%s/%s", path, "test1111");
            // 1024 * 1024 * 1024 is 1,073,741,824, which still fits in an int; multiplying by 5L
            // moves the product to long, giving 5,368,709,120.
            long size = 1024 * 1024 * 1024 * 5L;//5G
            RandomAccessFile saveFile = new RandomAccessFile(placePath,"rw");
            try {
                saveFile.setLength(size);
                byte[] buf = new byte[24 * 1024];
                int bigSize = buf.length;
                long len = 0;
                // The loop stops once len reaches size: 218,454 blocks end at 5,368,725,504 bytes,
                // 16,384 past size. Any exception, such as running out of space, is swallowed and
                // the file stays in place.
                do {
                    saveFile.write(buf, 0, bigSize);
                    len += bigSize;
                }while (len < size);
            } finally {
                saveFile.close();
            }
        }
        catch (Exception e) {
        }
    }

    private boolean isNetworkAvailable()
    {
        // With no app context the network is taken as available, so DownloadFailure then reports a
        // plain failure.
        Context appContext = CDNUnityProxy.getAppContext();
        boolean available;
        if (appContext == null) {
            available = true;
        } else {
            NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnectedOrConnecting()) {
                available = false;
            } else {
                available = true;
            }
        }

        return available;
    }
}
