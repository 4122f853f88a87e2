package com.belneria.hierarchy.retry;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.config.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Retry rules for the SDK server's URLs: a URL under the current base URL may be retried once on
 * each other server URL of the settings, within 20 s of the first attempt.
 */
public final class RetryCache {
    static final long MAX_INTERVAL = 20000;

    private static final RetryCache instance = new RetryCache();

    public static RetryCache getInstance() {
        return instance;
    }

    /**
     * null for a URL that is not under the current base URL.
     */
    public RetryInfo getRetryInfo(String url) {
        String base = Api.getBaseUrl();
        if (base.isEmpty() || url == null || !url.startsWith(base)) {
            return null;
        }
        List<String> hosts = new ArrayList<>();
        for (String host : SdkConfig.getInstance().getServerUrls()) {
            if (!host.equals(base)) {
                hosts.add(host);
            }
        }
        return new RetryInfo(hosts, url.substring(base.length()), hosts.size(), MAX_INTERVAL);
    }
}
