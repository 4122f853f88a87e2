/*
 * Gives the ThirdStore base the VIVO channel; the constructor is its only code.
 */
package com.ralsatec.global.third.vivo;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdStore;

/**
 * vivo billing.
 */
public class ThirdVivo extends ThirdStore {
    public ThirdVivo() {
        super(ThirdChannel.VIVO);
    }
}
