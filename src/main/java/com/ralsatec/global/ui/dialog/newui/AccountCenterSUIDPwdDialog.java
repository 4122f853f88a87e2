/*
 * Lets the logged-in player set a password for their account ID, whose value fills the title. The
 * password must be non-empty and typed the same twice before it goes to LoginActions.setPassword,
 * with a progress indicator shown meanwhile. The dialog closes only when the result's state is 0.
 * Any other state leaves it open with the server's message, so the player can try again.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belneria.hierarchy.login.LoginActions;
import com.belneria.hierarchy.message.ErrorMessage;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.widget.InputPwdView;

import java.util.Map;

/**
 * Sets a password for the logged-in account's ID (SUID), for the ID and password login. The
 * password is typed twice; the dialog closes once the server has taken it.
 */
public class AccountCenterSUIDPwdDialog extends BaseFullscreenDialog {

    public InputPwdView passwordInput;
    public InputPwdView confirmInput;
    public View confirmButton;

    public AccountCenterSUIDPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_center_suid_pwd;
    }

    @Override
    public void initViews(Map<String, Object> params) {
        super.initViews(params);
        ((TextView) findView(R.id.txt_ac_suid_title)).setText(
                activity.getString(R.string.hg_sdk_suid_pwd_title, Global.getInstance().getLoginResult().getSuid()));
        passwordInput = findView(R.id.hg_ac_suid_ipv1);
        confirmInput = findView(R.id.hg_ac_suid_ipv2);
        confirmButton = findView(R.id.btn_ac_suid_confirm);
        // Only the confirm button is wired here, so onClick returns early for every other view
        // once the base class has handled it.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v != confirmButton) {
            return;
        }
        String password = passwordInput.getText().toString();
        // The checks run in order: an empty first field reports the missing password before any
        // mismatch is checked. The values are compared untrimmed, so spaces count.
        if (TextUtils.isEmpty(password)) {
            showDialogToast(ErrorMessage.SUID_ENTER_PASSWORD.getMessage(activity));
        } else if (!password.equals(confirmInput.getText().toString())) {
            showDialogToast(getString(R.string.hg_sdk_pwd_not_same));
        } else {
            showProgress();
            LoginActions.setPassword(activity, password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    closeProgress();
                    // A result without a state reads as -2, so it counts as a failure and shows
                    // its msg.
                    if (data.getIntExtra("state", -2) == 0) {
                        showDialogToast(getString(R.string.hg_sdk_suid_pwd_success));
                        closeDialog();
                    } else {
                        showDialogToast(data.getStringExtra("msg"));
                    }
                }
            });
        }
    }
}
