/*
 * Wraps an OnPayResultListener as the OnPayListener a store purchase reports to. Success and
 * failure pass straight through with the channel. A cancel goes either straight to onPayCancel or
 * through the pay-cancel tip dialog, whose exit and continue callbacks choose between onPayCancel
 * and onPayContinue.
 */
package com.belneria.hierarchy.callback;

import android.app.Activity;

import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayExitListener;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.third.interfaces.OnPayResultListener;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * Passes a store purchase's outcome on to the pay screen. A cancel first shows the pay-cancel
 * tip, unless it is not to be shown: leaving there is the cancel, going on is onPayContinue.
 */
public class PayResultListenerWrapper implements OnPayListener {
    private final Activity activity;
    private final OnPayResultListener listener;

    public PayResultListenerWrapper(Activity activity, OnPayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult result) {
        // Passed on unchanged, with no dialog in between.
        listener.onPaySucceed(channel, result);
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String err) {
        listener.onPayFailed(channel, err);
    }

    @Override
    public void onPayCancel(final ThirdChannel channel) {
        if (PayCancelTipDialog.needShowCancelTip(activity)) {
            listener.onPayCancel(channel);
            return;
        }
        // The dialog is shown as an overlay, and on this path the listener is reached only through
        // its exit or continue callback, so the pay screen hears nothing until the player chooses.
        DialogManager.showDialog(activity, PayCancelTipDialog.class, DialogManager.newParams()
                .put("key_overlay", true)
                .put("onPayExitListener", new OnPayExitListener() {
                    @Override
                    public void onPayExit() {
                        // The channel is the one onPayCancel received, captured by the anonymous
                        // class, which is why that parameter is final.
                        listener.onPayCancel(channel);
                    }

                    @Override
                    public void onPayContinue() {
                        listener.onPayContinue(channel);
                    }
                }));
    }
}
