package com.ralsatec.global.third.interfaces;

import com.ralsatec.global.third.ThirdChannel;

/**
 * A store purchase's outcome, plus onPayContinue: the user chose to try the purchase again.
 */
public interface OnPayResultListener extends OnPayListener {
    void onPayContinue(ThirdChannel channel);
}
