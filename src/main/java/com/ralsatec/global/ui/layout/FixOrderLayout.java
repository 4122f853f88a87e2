package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.belneria.hierarchy.web.WebBridge;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.layout.manager.LayoutLauncher;

import java.util.Map;

/**
 * The refund-fix page of the logged-in user (its refundFixOrderPageUrl), where the user pays what
 * a refunded order owes. The page ends through the SDK page bridge (close, status "done" when
 * paid); the back key closes it unpaid. "resultCallback" hears the end.
 */
public class FixOrderLayout extends PayPageLayout {

    public interface FixOrderCallback {
        void onClose();

        void onSuccess();
    }

    public FixOrderCallback resultCallback;
    public WebBridge webBridge;

    public FixOrderLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        resultCallback = getData("resultCallback");
    }

    @Override
    public void initView() {
        webBridge = loadBridgePage(Global.getInstance().getLoginResult().getRefundFixOrderPageUrl());
    }

    /**
     * The page ended: fixed when the order was paid.
     */
    public void closePage(boolean fixed) {
        if (resultCallback != null && fixed) {
            resultCallback.onSuccess();
        } else if (resultCallback != null) {
            resultCallback.onClose();
        }
        LayoutLauncher.closeLayout(activity);
    }

    @Override
    public boolean onBackPressed() {
        closePage(false);
        return true;
    }
}
