/*
 * Hands the order to PayStoreLayout's billing on the BAZAAR_PAY channel, with results reported
 * under the name "Bazaar".
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.third.ThirdChannel;

/**
 * The Bazaar pay screen.
 */
public class PayBazaarLayout extends PayStoreLayout {
    public PayBazaarLayout(Activity hostActivity) {
        super(hostActivity, ThirdChannel.BAZAAR_PAY, "Bazaar");
    }
}
