package com.ralsatec;

/**
 * The hook a patch runtime calls after it has loaded: the channel's subclass installs its channel
 * API there.
 */
public class HotfixSdk {

    protected HotfixSdk() {
    }

    public void adapterChannelApi() {
    }
}
