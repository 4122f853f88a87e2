/*
 * Store client on the OPPO_LOGIN channel (number 14), tagged "oppo" when ThirdStore.pay calls
 * StoreBilling.
 */
package com.ralsatec.global.third.oppo;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * OPPO billing.
 */
public class ThirdOPPO extends ThirdStore {
    public ThirdOPPO() {
        super(ThirdChannel.OPPO_LOGIN);
    }
}
