/*
 * Store client for ONE_STORE_PAY, whose channel number is 13; StoreBilling gets its purchases
 * tagged "onestore".
 */
package com.ralsatec.global.third.onestore;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * ONE store billing.
 */
public class ThirdOneStore extends ThirdStore {
    public ThirdOneStore() {
        super(ThirdChannel.ONE_STORE_PAY);
    }
}
