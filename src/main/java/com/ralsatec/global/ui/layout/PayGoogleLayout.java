/*
 * Hands the order to PayStoreLayout's billing on the GOOGLE channel, with results reported under
 * the name "Google".
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.third.ThirdChannel;

/**
 * The Google pay screen.
 */
public class PayGoogleLayout extends PayStoreLayout {
    public PayGoogleLayout(Activity hostActivity) {
        super(hostActivity, ThirdChannel.GOOGLE, "Google");
    }
}
