/*
 * Hands the order to PayStoreLayout's billing on the HMS channel, with results reported under the
 * name "HMS".
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.third.ThirdChannel;

/**
 * The HMS pay screen.
 */
public class PayHmsLayout extends PayStoreLayout {
    public PayHmsLayout(Activity hostActivity) {
        super(hostActivity, ThirdChannel.HMS, "HMS");
    }
}
