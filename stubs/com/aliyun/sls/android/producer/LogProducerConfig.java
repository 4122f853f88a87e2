/*
 * Stand-in for the log service's Android producer (its core is native, built for Android only, and
 * it is not served by the registry here). Only what the data SDK calls: the destination and the
 * producer options. The buffering and persistence options are taken as given and not acted on:
 * the stand-in sends each log at once, on send_thread_count threads, as JSON to
 * <endpoint>/<project>/<logstore>, and signs nothing.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    int sendThreadCount = 1;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setSendThreadCount(int count) {
        sendThreadCount = count;
    }

    public void setPacketLogBytes(int bytes) {
    }

    public void setPacketLogCount(int count) {
    }

    public void setPacketTimeout(int millis) {
    }

    public void setMaxBufferLimit(int bytes) {
    }

    public void setPersistent(int persistent) {
    }

    public void setPersistentFilePath(String path) {
    }

    public void setPersistentForceFlush(int force) {
    }

    public void setPersistentMaxFileCount(int count) {
    }

    public void setPersistentMaxFileSize(int bytes) {
    }

    public void setPersistentMaxLogCount(int count) {
    }

    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
    }
}
