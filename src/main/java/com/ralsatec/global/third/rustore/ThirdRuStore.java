/*
 * Gives the ThirdStore base the RUSTORE_PAY channel; the constructor is its only code.
 */
package com.ralsatec.global.third.rustore;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * RuStore billing.
 */
public class ThirdRuStore extends ThirdStore {
    public ThirdRuStore() {
        super(ThirdChannel.RUSTORE_PAY);
    }
}
