package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.email.EmailSendVerifyCodeDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.widget.EditTextWithDel;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 * Binds an email, with the code mailed to it and a password, to the logged-in account. The result
 * goes to the "bind_listener" param. Within a login (a forced bind, or the step after the
 * cancellation tip) it cannot be skipped, and the bind ends the login: the login result is told.
 * Its send button has the code mailed, as on the other email screens.
 */
public class EmailBindDialog extends BaseFullscreenDialog {

    public EditTextWithDel emailEdit;
    public EditTextWithDel codeEdit;
    public FancyButton sendCodeButton;
    public EditTextWithDel passwordEdit;
    public FancyButton cancelButton;
    public FancyButton confirmButton;
    public OnResultListener bindListener;
    /** The bind listener before this dialog's bind took its place; it is put back on close. */
    public OnResultListener previousBindListener;
    public boolean inLogin;

    public final OnResultListener resultListener = new OnResultListener() {
        @Override
        public void onResult(Intent data) {
            closeProgress();
            if (data.getIntExtra("state", -2) != 0) {
                showDialogToast(data.getStringExtra("msg"));
                return;
            }
            if (bindListener != null) {
                bindListener.onResult(data);
            }
            if (inLogin) {
                DialogManager.closeAll(activity);
                Global.getInstance().noticeLoginResult();
            } else {
                closeDialog();
            }
        }
    };

    public EmailBindDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_bind;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        bindListener = getDataParam("bind_listener");
        inLogin = getDataParam(ConfigKeys.KEY_FORCE_BIND, false)
                || ConfigKeys.PAGE_LOGIN.equals(getDataParam(ConfigKeys.KEY_PAGE_FROM, ""));
        previousBindListener = Global.getInstance().getOnBindListener();
        // The back key does nothing: out of a login, the cancel button closes it.
        showBackButton = false;
    }

    @Override
    public void initViews(Map<String, Object> params) {
        super.initViews(params);
        emailEdit = findView(R.id.et_bind_email);
        codeEdit = findView(R.id.et_bind_code);
        sendCodeButton = findView(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(this);
        passwordEdit = findView(R.id.et_bind_pwd);
        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setVisibility(inLogin ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(this);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelButton) {
            if (bindListener != null) {
                bindListener.onResult(new Intent().putExtra("state", -1));
            }
            closeDialog();
        } else if (v == sendCodeButton) {
            EmailSendVerifyCodeDialog.sendCode(this, sendCodeButton, codeEdit, emailEdit.getText().toString().trim());
        } else if (v == confirmButton) {
            showProgress();
            LoginNoUIManager.bindAccountWithEmail(activity, emailEdit.getText().toString().trim(),
                    passwordEdit.getText().toString(), codeEdit.getText().toString().trim(), resultListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountdown();
        Global.getInstance().setOnBindListener(previousBindListener);
    }
}
