/*
 * Shows a payment web page in a WebView and reports a network failure if it has not finished
 * loading 8000 ms after a load starts. loadPayPage clears pageFinished, hides the retry tip, loads
 * choicePayUrl with theme and timestamp parameters added, and reposts timeoutRunnable; the
 * page-finished listener sets the flag, so a later timeout does nothing. A load error blanks the
 * WebView and shows the tip layout, and tapping the tip runs loadPayPage again. Back press and
 * onDestroy both remove the pending timeout, and initData must run before initView because
 * loadPayPage reads payTypeResult.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneria.hierarchy.model.PayTypePreResult;
import com.belneria.hierarchy.web.WebBridge;
import com.belneria.hierarchy.web.PageFinishedListener;
import com.belneria.hierarchy.web.ReceivedErrorListener;
import com.belneria.hierarchy.web.SdkInvokeHandler;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayOrderHelper;
import com.ralsatec.global.third.pay.PayType;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.utils.Logger;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * cp配置的web页支付方式
 */
public class PayOuterWebLayout extends BaseLayout {
    public ImageView loadingImage;
    public TextView tipText;
    public WebView webView;
    public ViewGroup tipLayout;
    public WebBridge webBridge;
    public PayTypePreResult payTypeResult;
    /**
     * Bound to the main looper, so timeoutRunnable runs on the UI thread and can touch views
     * through handleResult.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set false at the start of every load and true by the page-finished listener; timeoutRunnable
     * reads it to tell a finished page from a stalled one.
     */
    public final AtomicBoolean pageFinished = new AtomicBoolean(false);
    /**
     * Static, so one PayChannel object is shared by every instance, and initPayChannel overwrites
     * its fields each time a layout receives data.
     */
    public final static PayChannel payChannel = new PayChannel();

    // Reports a network failure if the page has not finished loading in time
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!pageFinished.get()) {
                // Code -2 with subCode -1 is not one of the 20001/20002 exclusions in
                // handleResult, so the message is shown as a toast before the pay is finished.
                handleResult(-2, activity.getString(ResUtils.getStringId(activity, "network_connection_fails")), -1);
            }
        }
    };

    public PayOuterWebLayout(Activity hostActivity) {
        super(hostActivity);
        DataAnalyzeUtils.track(activity, "g_p_view_start");
    }

    @Override
    public int getToolbarId() {
        return -1;
    }

    @Override
    public boolean onBackPressed() {
        // The timeout is removed first so it cannot finish the pay while the cancel dialog is
        // open; returning true consumes the back press.
        mainHandler.removeCallbacks(timeoutRunnable);
        PayCancelTipDialog.showCancelTip(activity);
        return true;
    }

    @Override
    public void onDestroy() {
        // The pending timeout goes with the layout, so it cannot end a later order.
        mainHandler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }

    @Override
    public int getContentViewId() {
        return R.layout.hg_sdk_layout_payouter_web;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // A missing entry leaves payTypeResult null, and loadPayPage then fails when it reads
        // choicePayUrl.
        payTypeResult = (PayTypePreResult) data.get("pay_type_pre_result");
        initPayChannel();
    }

    @Override
    public void initView() {
        webView = findView(R.id.payWebView);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webBridge = new WebBridge(activity, this, webView);
        webBridge.config().addReceivedErrorListener("", new ReceivedErrorListener() {
                    @Override
                    public boolean onReceivedError(WebBridge webBridge, int errorCode, String failingUrl, String description) {
                        // The failed page is replaced before the retry tip is shown over it.
                        webView.loadUrl("");
                        showTipLayout();
                        return false;
                    }
                }).registerHandler("invokeSdkNet", SdkInvokeHandler::invokeSdkNet, SdkInvokeHandler.NET_OPTIONS)
                .registerHandler("invokeSdkMethod", SdkInvokeHandler::invokeSdkMethod, SdkInvokeHandler.METHOD_OPTIONS);
        // Marks the current load as done, which turns the pending timeout check into a no-op.
        webBridge.addPageFinishedListener("PayOuterWebLayout.PageFinished", new PageFinishedListener() {
            @Override
            public boolean onPageFinished(WebBridge webBridge, WebView webView, String url) {
                Logger.d("PayOuterWebLayout pageFinished ...");
                pageFinished.set(true);
                return false;
            }
        });
        // Must come before loadPayPage, which hides tipLayout and would otherwise meet a null
        // view.
        initViews();
        loadPayPage();
    }

    public final void initViews() {
        tipLayout = findView(R.id.hg_pay_tip_layout);
        loadingImage = findView(R.id.hg_pay_img_loading);
        tipText = findView(R.id.hg_pay_tv_tip);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipClick(v);
            }
        });
    }


    private void onTipClick(View view) {
        loadPayPage();
    }

    public final void loadPayPage() {
        pageFinished.set(false);
        tipLayout.setVisibility(View.GONE);
        String url = payTypeResult.choicePayUrl;
        url += url.contains("?") ? "&" : "?";
        url += "theme=" + (Global.getInstance().getConfig().isGoldTheme() ? "dark" : "light");
        url += url.contains("?") ? "&" : "?";
        url += "timestamp=" + System.currentTimeMillis();
        webBridge.loadUrl(url);
        // Each load posts its own check 8000 ms later, in place of an earlier load's pending one.
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.postDelayed(timeoutRunnable, 8000L);
    }

    /**
     * Clears loading, shows the message only for code -2 when subCode is neither 20001 nor 20002,
     * then finishes the pay; a toast that throws is swallowed so finishPayWithCode still runs.
     */
    public final void handleResult(int code, String msg, int subCode) {
        cancelLoading();
        if (code == -2 && subCode != 20001 && subCode != 20002) {
            try {
                showToast(msg);
            } catch (Throwable ignored) {
            }
        }
        super.finishPayWithCode(code, msg, subCode);
    }


    public final void showTipLayout() {
        tipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAfter() {
        super.showAfter();
        DataAnalyzeUtils.track(activity, "g_p_view_end");
    }

    public void openPayIndex() {
        // Opens PayIndexLayout as an overlay that carries the same order and a flag marking that
        // it came from this web page.
        openLayout(PayIndexLayout.class, newParams().put("key_overlay", true).put("data", orderInfo).put("from_out_web_page", true), true);
    }

    /**
     * Always selects the Google Play type and copies the goods id from the current order.
     */
    public final void initPayChannel() {
        payChannel.payId = PayType.GOOGLE_PLAY.getType();
        payChannel.goodsId = orderInfo.getGoodsId();
        payChannel.setType(PayType.GOOGLE_PLAY);
    }


    /**
     * Unlike handleResult, the order callback only clears loading and toasts a -2 message; it does
     * not finish this layout.
     */
    public void startPay(PayChannel payChannel) {
        DataAnalyzeUtils.selectPayMethod(activity, null, orderInfo, payChannel.getType().getDefName());
        DataAnalyzeUtils.track(activity, "g_p_click_pay");
        showLoading();
        PayOrderHelper.tryOrder(activity, payChannel, orderInfo, new PayOrderHelper.OnOrderListener() {
            @Override
            public void onResult(int code, String msg, int subCode) {
                cancelLoading();
                if (code == -2) {
                    showToast(msg);
                }
            }
        });
    }
}
