package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;

import java.util.Map;

/**
 * The MyCard pay page of an order ("url"). The page ends on the order's guard address when it was
 * paid and on its failed address when not; the back key asks whether to leave.
 */
public class PayWebLayout extends PayPageLayout {
    public WebView webView;
    public String url;
    public String urlGuard;
    public String urlFailed;
    public String hgOrderNum;
    public double amount;
    public String currency;

    public PayWebLayout(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        url = getData("url");
        urlGuard = getData("url_guard");
        urlFailed = getData("url_failed");
        hgOrderNum = getData("hgOrderNum");
        amount = getData("amount", 0d);
        currency = getData("currency");
    }

    @Override
    public void initView() {
        webView = findView(R.id.payWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                return onPayLink(link);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * True when the link ends the payment: the guard address (paid) or the failed one.
     */
    public boolean onPayLink(String link) {
        if (!TextUtils.isEmpty(urlGuard) && link.startsWith(urlGuard)) {
            notifyPaySuccess(hgOrderNum, amount, currency, "", null, "MyCard");
            return true;
        }
        if (!TextUtils.isEmpty(urlFailed) && link.startsWith(urlFailed)) {
            finishPay(-2, "MyCard payment failed");
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        PayCancelTipDialog.showCancelTipWithOrder(activity, orderInfo);
        return true;
    }
}
