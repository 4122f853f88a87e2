package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.ui.layout.manager.BaseLayout;

import java.util.Map;

/**
 * A pay screen with no view of its own, that pays the order ("result") that the pay flow made.
 */
public abstract class PayOrderLayout extends BaseLayout {
    public OrderResult orderResult;

    public PayOrderLayout(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        orderResult = getData("result");
    }
}
