/*
 * Shows a payment-help web page whose URL comes from the "helpUrl" param, with the title bar
 * hidden and the bottom bar shown. Destroying the dialog also closes the surrounding layout; page
 * start, finish and error callbacks do nothing.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.ralsatec.global.ui.layout.manager.LayoutLauncher;
import com.ralsatec.global.utils.Logger;

import java.util.Map;

/**
 * @Description: 在Pay失败的Web页面
 */
public class PayFailedHelpWebDialog extends BaseWebDialog {

    public PayFailedHelpWebDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        this.url = getDataParam("helpUrl");
        Logger.d("helpUrl:" + this.url);
    }

    @Override
    public void initViews(Map<String, Object> params) {
        super.initViews(params);
        titleLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the help page also closes the host layout, so the user leaves the pay flow
        // rather than returning to it.
        LayoutLauncher.closeLayout(activity);
    }

    @Override
    public void onUrlStarted(String url) {

    }

    @Override
    public void onPageError(String url) {

    }

    @Override
    public void onUrlFinished(String url) {

    }
}
