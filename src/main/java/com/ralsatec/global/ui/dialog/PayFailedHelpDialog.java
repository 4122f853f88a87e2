/*
 * Shows a payment-error notice with a single confirm button. The root view is fixed at 389×265 dp
 * and centred. Confirming closes the dialog, removes it from DialogManager, and then calls the
 * optional "iResultListener" with an empty string.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsatec.global.R;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 * 支付异常的弹窗
 */
public class PayFailedHelpDialog extends NormalBaseDialog {

    public FancyButton confirmButton;

    public IResultListener resultListener;

    public PayFailedHelpDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_pay_failed_tip;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        this.resultListener = getDataParam("iResultListener");

    }

    @Override
    public void initViews(Map<String, Object> params) {
        this.confirmButton = this.findView(R.id.btn_confirm);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(Map<String, Object> params) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp2px(389), dp2px(265));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            // The listener runs only after the dialog is closed and removed from the manager.
            closeDialog();
            DialogManager.removeDialog(activity, this);

            if (null != this.resultListener) {
                this.resultListener.onRet("");
            }
        }
    }
}
