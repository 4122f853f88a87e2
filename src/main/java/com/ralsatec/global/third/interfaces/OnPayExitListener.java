package com.ralsatec.global.third.interfaces;

/**
 * The answer to the pay-cancel tip: leave the payment, or go on paying.
 */
public interface OnPayExitListener {
    void onPayExit();

    void onPayContinue();
}
