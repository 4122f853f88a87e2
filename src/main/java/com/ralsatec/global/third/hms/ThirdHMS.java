/*
 * Store client for HMS; payThird builds a new one for each purchase, tagged "hms" for
 * StoreBilling.
 */
package com.ralsatec.global.third.hms;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * HMS IAP billing.
 */
public class ThirdHMS extends ThirdStore {
    public ThirdHMS() {
        super(ThirdChannel.HMS);
    }
}
