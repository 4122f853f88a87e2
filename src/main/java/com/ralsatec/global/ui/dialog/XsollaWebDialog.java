/*
 * Web dialog that hosts the Xsolla checkout page. Pages whose authority is "ultraResult", and the
 * URLs passed to onResultUrl, go to handleResult, which reads the "status" query parameter. Other
 * started URLs go to PayLinkHandler. When an OrderResult was passed in, a reported completion, the
 * close or cancel buttons, and back with no history all run a server order-status check. If the
 * check succeeds, success is reported and the dialog dismisses. If it fails, PayCancelTipDialog
 * lets the user continue or exit as failed. onDestroy reports a cancel only when paymentDone is
 * false and there is no order.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.belneria.hierarchy.utils.PayLinkHandler;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.interfaces.OnPayExitListener;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class XsollaWebDialog extends BaseWebDialog {
    
    public OnPayListener payListener;
    
    public boolean paymentDone;
    
    public OrderResult orderResult;
    
    public XsollaWebDialog(Activity context) {
        super(context);
    }
    
    public final void handleResult(final Uri uri) {
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    if (payListener != null) {
                        String status = uri.getQueryParameter("status");
                        // "COMPLETED" matches in any letter case, but "done" must match exactly.
                        // So "completed" succeeds, while "Done" goes to onPayFailed with "Done" as
                        // the error.
                        if ("COMPLETED".equalsIgnoreCase(status) || "done".equals(status)) {
                            // With an order, success is confirmed by the server check. The return
                            // skips the dismiss below, because the check's callback handles
                            // closing.
                            if (orderResult != null) {
                                paymentDone = true;
                                queryOrderStatus();
                                return;
                            }
                            // Without an order, success is reported straight from the status
                            // parameter.
                            payListener.onPaySucceed(null, null);
                        } else {
                            Logger.d("xsolla exit failed.");
                            payListener.onPayFailed(null, status);
                        }
                    }
                    // paymentDone is set before dismiss so that onDestroy does not also report a
                    // cancel, and it is set even when there is no listener.
                    paymentDone = true;
                    DialogManager.dismiss(activity);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }
    
    public final void queryOrderStatus() {
        showProgress();
        // Success reports the payment and dismisses. Failure keeps the web dialog and asks the
        // user through the cancel tip.
        CommonUtils.checkOrderStatus(activity, orderResult, new IStatusListener() {
            @Override
            public void onFailed(String failMsg) {
                closeProgress();
                showCancelTip(activity, failMsg);
            }
    
            @Override
            public void onSuccess() {
                closeProgress();
                if(payListener!=null){
                    payListener.onPaySucceed(null,null);
                }
                DialogManager.dismiss(activity);
            }
        });
    }
    
    public final void showCancelTip(final Activity activity, final String failMsg) {
        // exitPending stays true while the tip is shown, and continuing clears it.
        exitPending.set(true);
        DialogManager.showDialog(
            activity,
            PayCancelTipDialog.class,
            DialogManager.newParams().put("key_overlay", true).put("call_source_from_dialog", true).put("onPayExitListener", new OnPayExitListener() {
                @Override
                public void onPayContinue() {
                    exitPending.set(false);
                }
                
                @Override
                public void onPayExit() {
                    if (payListener != null) {
                        payListener.onPayFailed(null, failMsg);
                    }
                    // Exiting reports failure with the status check's message, then dismisses the
                    // web dialog.
                    DialogManager.dismiss(activity);
                }
            }));
    }
    
    
    @Override
    public void initData(Map<String, Object> map) {
        super.initData(map);
        url = this.<String>getDataParam("xsollaUrl");
        payListener = this.<OnPayListener>getDataParam("pay_listener");
        orderResult = this.<OrderResult>getDataParam("order_result");
        Logger.d("xsolla:" + url);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // With an order, destroy never reports a cancel, so the outcome must come from the status
        // check or the tip.
        if (payListener != null && !paymentDone && orderResult == null) {
            payListener.onPayCancel(null);
        }
    }
    
    @Override
    public void onBackAction() {
        // Back with no page history checks the order status instead of closing the dialog.
        if (!(webView != null && webView.canGoBack())) {
            queryOrderStatus();
            return;
        }
    
        webView.goBack();
    }
    
    @Override
    public void onUrlStarted(String url) {
        try {
            Uri uri = Uri.parse(url);
            if ("ultraResult".equals(uri.getAuthority())) {
                handleResult(uri);
            } else {
                PayLinkHandler.handlePayUri(activity, uri, payListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onViewClick(View view) {
        if (view == closeButton || view == cancelButton) {
            queryOrderStatus();
        } else if (view == backButton) {
            if (!(webView != null && webView.canGoBack())) {
                queryOrderStatus();
                return;
            }
            webView.goBack();
        }
    }
    
    @Override
    public void onUrlFinished(String url) {
        if (orderResult != null) {
            // Each finished page overwrites the stored order number with what parseOrderNum
            // returns for that URL.
            orderResult.setHgOrderNum(PayLinkHandler.parseOrderNum(url));
        }
    }
    
    @Override
    public void onResultUrl(final String url) {
        // Only the URL parsing happens on the main thread here, because handleResult posts its own
        // work to the main thread again.
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(url);
                    handleResult(uri);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }
}
