/*
 * Store client for APTOIDE_PAY, made anew for each payThird call; its purchases reach StoreBilling
 * tagged "aptoide".
 */
package com.ralsatec.global.third.aptoide;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * Aptoide billing.
 */
public class ThirdAptoide extends ThirdStore {
    public ThirdAptoide() {
        super(ThirdChannel.APTOIDE_PAY);
    }
}
