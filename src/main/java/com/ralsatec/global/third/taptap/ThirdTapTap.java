/*
 * Gives the ThirdStore base the TAPTAP_PAY channel; the constructor is its only code.
 */
package com.ralsatec.global.third.taptap;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * TapTap billing.
 */
public class ThirdTapTap extends ThirdStore {
    public ThirdTapTap() {
        super(ThirdChannel.TAPTAP_PAY);
    }
}
