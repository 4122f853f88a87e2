/*
 * Hands the order to PayStoreLayout's billing on the MTS_PAY channel, with results reported under
 * the name "MTS".
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.third.ThirdChannel;

/**
 * The MTS pay screen.
 */
public class PayMTSLayout extends PayStoreLayout {
    public PayMTSLayout(Activity hostActivity) {
        super(hostActivity, ThirdChannel.MTS_PAY, "MTS");
    }
}
