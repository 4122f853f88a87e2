/*
 * Hands the order to PayStoreLayout's billing on the OPPO_LOGIN channel, with results reported
 * under the name "OPPO".
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.third.ThirdChannel;

/**
 * The OPPO pay screen.
 */
public class PayOppoLayout extends PayStoreLayout {
    public PayOppoLayout(Activity hostActivity) {
        super(hostActivity, ThirdChannel.OPPO_LOGIN, "OPPO");
    }
}
