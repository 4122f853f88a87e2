package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;

import java.util.Map;

// Filled in by the account issue.
public class AccountCenterSUIDPwdDialog extends NormalBaseDialog {

    public AccountCenterSUIDPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_center_input_pwd;
    }

    @Override
    public void initViews(Map<String, Object> params) {
    }
}
