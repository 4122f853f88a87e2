/*
 * Store client for BAZAAR_PAY: ThirdStore.pay sends its purchases to StoreBilling under the tag
 * "bazaar".
 */
package com.ralsatec.global.third.bazaar;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * Cafe Bazaar billing.
 */
public class ThirdBazaar extends ThirdStore {
    public ThirdBazaar() {
        super(ThirdChannel.BAZAAR_PAY);
    }
}
