/*
 * Gives the ThirdStore base the SAMSUNG_PAY channel; the constructor is its only code.
 */
package com.ralsatec.global.third.samsung;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * Samsung IAP billing.
 */
public class ThirdSamsung extends ThirdStore {
    public ThirdSamsung() {
        super(ThirdChannel.SAMSUNG_PAY);
    }
}
