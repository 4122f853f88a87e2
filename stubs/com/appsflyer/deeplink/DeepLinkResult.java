/*
 * Stand-in for the AppsFlyer SDK's deep-link result. The stand-in finds a link or calls nothing.
 */
package com.appsflyer.deeplink;

public class DeepLinkResult {

    public enum Status {
        FOUND, NOT_FOUND
    }

    public enum Error {
    }

    private final DeepLink deepLink;

    public DeepLinkResult(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return Status.FOUND;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public Error getError() {
        return null;
    }
}
