/*
 * Store client for MTS_PAY; StoreBilling receives its purchases under the tag "mts".
 */
package com.ralsatec.global.third.mts;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * MTS billing.
 */
public class ThirdMts extends ThirdStore {
    public ThirdMts() {
        super(ThirdChannel.MTS_PAY);
    }
}
