/*
 * Hands the order to PayStoreLayout's billing on the APTOIDE_PAY channel, with results reported
 * under the name "Aptoide".
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.third.ThirdChannel;

/**
 * The Aptoide pay screen.
 */
public class PayAptoideLayout extends PayStoreLayout {
    public PayAptoideLayout(Activity hostActivity) {
        super(hostActivity, ThirdChannel.APTOIDE_PAY, "Aptoide");
    }
}
