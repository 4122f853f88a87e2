/*
 * Hands the order to PayStoreLayout's billing on the ONE_STORE_PAY channel, with results reported
 * under the name "OneStore".
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.third.ThirdChannel;

/**
 * The OneStore pay screen.
 */
public class PayOneStoreLayout extends PayStoreLayout {
    public PayOneStoreLayout(Activity hostActivity) {
        super(hostActivity, ThirdChannel.ONE_STORE_PAY, "OneStore");
    }
}
