package com.belneria.hierarchy.retry;

import java.util.ArrayList;
import java.util.List;

/**
 * How a request may be retried: the other hosts to try, the URL's path after its host, how many
 * retries, and the time window for them.
 */
public class RetryInfo {
    private final List<String> hosts;
    private final String path;
    private final int retryTimes;
    private final long maxInterval;

    public RetryInfo(List<String> hosts, String path, int retryTimes, long maxInterval) {
        this.hosts = hosts;
        this.path = path;
        this.retryTimes = retryTimes;
        this.maxInterval = maxInterval;
    }

    /**
     * A copy: the caller takes hosts off it as it tries them.
     */
    public List<String> getHosts() {
        return new ArrayList<>(hosts);
    }

    public String getPath() {
        return path;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public long getMaxInterval() {
        return maxInterval;
    }

    @Override
    public String toString() {
        return "RetryInfo{hosts=" + hosts + ", path=" + path + ", retryTimes=" + retryTimes
                + ", maxInterval=" + maxInterval + "}";
    }
}
