/*
 * Store client for GOOGLE; its purchases reach StoreBilling tagged "google", the same tag that
 * channel's sign-in passes.
 */
package com.ralsatec.global.third.google;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * Google Play billing.
 */
public class ThirdGoogle extends ThirdStore {
    public ThirdGoogle() {
        super(ThirdChannel.GOOGLE);
    }
}
