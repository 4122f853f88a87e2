/*
 * Web dialog that loads a payment page and turns its outcome into OnPayListener callbacks. When an
 * order result is passed in, any result URL, back action or toolbar button asks the server for the
 * order status through CommonUtils.checkOrderStatus. Without one, the status query parameter of
 * the result URL decides between success and failure. URLs whose authority is ultraResult are
 * treated as results, and the others go to PayLinkHandler. payDone lets onDestroy report a cancel
 * only when nothing else was reported.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.belneria.hierarchy.utils.PayLinkHandler;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

public class MorePayWebDialog extends BaseWebDialog {

    /**
     * Set once an outcome has been handled, so onDestroy does not add a cancel callback
     * afterwards.
     */
    public boolean payDone;
    public OnPayListener payListener;

    /**
     * When present, every outcome goes through the server status check, and each finished page
     * load refreshes its order number.
     */
    public OrderResult orderResult;


    public MorePayWebDialog(Activity activity) {
        super(activity);
    }

    /**
     * Runs on the main thread. A status of COMPLETED (any case) or exactly "done" is a success.
     * Anything else, including a missing parameter, fails with the raw value, so "Done" fails and
     * null can be passed through.
     */
    public final void handleResultUri(final Uri uri) {
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    if (orderResult != null) {
                        payDone = true;
                        queryOrderStatus();
                        return;
                    }
                    if (payListener != null) {
                        String status = uri.getQueryParameter("status");
                        if ("COMPLETED".equalsIgnoreCase(status)
                                || "done".equals(status)) {
                            payListener.onPaySucceed(null, null);
                        } else {
                            Logger.d("xsolla exit failed.");
                            payListener.onPayFailed(null, status);
                        }
                    }
                    payDone = true;

                    DialogManager.dismiss(activity);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    /**
     * Both callbacks close the progress indicator, report to the listener if there is one, and
     * dismiss, so the dialog closes whatever the server answers.
     */
    public final void queryOrderStatus() {
        showProgress();
        CommonUtils.checkOrderStatus(activity, orderResult, new IStatusListener() {
            @Override
            public void onSuccess() {
                closeProgress();
                if (payListener != null) {
                    payListener.onPaySucceed(null, null);
                }
                DialogManager.dismiss(activity);
            }

            @Override
            public void onFailed(String errorMsg) {
                closeProgress();
                if (payListener != null) {
                    payListener.onPayFailed(null, errorMsg);
                }
                DialogManager.dismiss(activity);
            }
        });
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // Reads the page URL, the listener and the optional order result from the params passed to
        // the dialog.
        url = getDataParam("xsollaUrl");
        payListener = getDataParam("pay_listener");
        orderResult = getDataParam("order_result");
        Logger.d("more pay:" + url);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearCache(true);
        }
        super.onDestroy();
        if (payListener != null) {
            // With an order result, the outcome comes from the status check, so no cancel is
            // reported even if payDone is still false.
            if (!payDone && orderResult == null) {
                payListener.onPayCancel(null);
            }
        }
    }

    @Override
    public void onBackAction() {
        // Back does not close the dialog directly; it starts the status check, which dismisses it
        // when done.
        queryOrderStatus();
    }

    @Override
    public void onUrlStarted(String uriString) {
        try {
            Uri uri = Uri.parse(uriString);
            // The authority must match exactly, so a URL carrying ultraResult with status=done
            // ends the payment, while any other host is left to PayLinkHandler.
            if ("ultraResult".equals(uri.getAuthority())) {
                handleResultUri(uri);
            } else {
                PayLinkHandler.handlePayUri(activity, uri, payListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewClick(View v) {
        // Back, refresh and close all lead to the status check. Other views are ignored.
        if (v == backButton || v == refreshButton || v == closeButton) {
            queryOrderStatus();
        }
    }

    @Override
    public void onUrlFinished(String url) {
        if (orderResult != null) {
            // Overwritten on every finished page, so the order number parsed from the last loaded
            // URL is the one kept.
            orderResult.setHgOrderNum(PayLinkHandler.parseOrderNum(url));
        }
    }

    @Override
    public void onResultUrl(final String url) {
        // handleResultUri posts to the main thread as well, so the result is handled after two
        // main-thread hops.
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(url);
                    handleResultUri(uri);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public boolean handleAlipayUrl(String url) {
        Logger.d("handle Alipay url ...");
        return PayLinkHandler.handleAlipayUri(activity, Uri.parse(url), payListener);
    }

}
