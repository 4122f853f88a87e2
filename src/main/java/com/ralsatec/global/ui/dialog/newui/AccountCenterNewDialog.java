package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;

import java.util.Map;

// Filled in by the account issue.
public class AccountCenterNewDialog extends NormalBaseDialog {

    public AccountCenterNewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    public void initViews(Map<String, Object> params) {
    }
}
