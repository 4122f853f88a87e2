package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;

import java.util.Map;

// Filled in by the login issue.
public class ProtocolNewDialog extends BaseDialog {

    public ProtocolNewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocal_confirm;
    }

    @Override
    public void initViews(Map<String, Object> params) {
    }
}
