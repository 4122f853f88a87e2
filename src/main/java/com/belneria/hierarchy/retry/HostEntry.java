package com.belneria.hierarchy.retry;

/**
 * A server address: its URL and the host that URL stands for.
 */
public class HostEntry {
    private String url;
    private String host;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        return url + " (" + host + ")";
    }
}
