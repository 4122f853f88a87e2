package com.belneria.hierarchy.config;

/**
 * Hands out the SDK's settings.
 */
public final class SdkConfigProvider {

    public static SdkConfig get() {
        return SdkConfig.getInstance();
    }
}
