package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.layout.manager.BaseLayout;

// Filled in by the pay issue.
public class FixOrderLayout extends BaseLayout {

    public interface FixOrderCallback {
        void onClose();

        void onSuccess();
    }

    public FixOrderLayout(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentViewId() {
        return R.layout.hg_sdk_layout_payouter_web;
    }

    @Override
    public void initView() {
    }
}
