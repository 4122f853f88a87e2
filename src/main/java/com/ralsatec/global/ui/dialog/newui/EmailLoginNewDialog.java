/*
 * Signs a player in by email with either a password or a code, through
 * LoginActions.loginWithEmailType. A successful result is handed to LoginFlow as an EMAIL_LOGIN.
 * The send-code button passes the typed email to EmailSendVerifyCodeDialog.sendCode with this
 * dialog's code field. Register and Forgot password open EmailSendVerifyCodeDialog over this one
 * with the same email and the matching function type. When the dialog is destroyed it calls
 * cancelCountdown.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belneria.hierarchy.account.AccountTypeUtils;
import com.belneria.hierarchy.login.LoginActions;
import com.belneria.hierarchy.login.LoginFlow;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.email.EmailSendVerifyCodeDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 * The email login: with the password, or else with a code sent to the email (EMAIL_NEW_LOGIN).
 * A login at risk asks for a code first (InputEmailCodeDialog). Register and Forgot password
 * verify the email with a code and go on to set its password. The login then goes on in
 * login.LoginFlow.
 */
public class EmailLoginNewDialog extends BaseFullscreenDialog {

    public EditText emailInput;
    public EditText passwordInput;
    public EditText codeInput;
    public FancyButton sendCodeButton;
    public View loginButton;
    public View registerLink;
    public View forgotLink;

    public EmailLoginNewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_login;
    }

    @Override
    public void initViews(Map<String, Object> params) {
        super.initViews(params);
        emailInput = findView(R.id.et_email);
        passwordInput = findView(R.id.et_pwd);
        codeInput = findView(R.id.et_code);
        sendCodeButton = findView(R.id.btn_send_code);
        loginButton = findView(R.id.btn_login);
        registerLink = findView(R.id.txt_register);
        forgotLink = findView(R.id.txt_forgot);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        forgotLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The email is trimmed once before the branch, so every button uses the same value.
        // Register and Forgot password pass it on even when it is empty.
        String email = emailInput.getText().toString().trim();
        if (v == sendCodeButton) {
            EmailSendVerifyCodeDialog.sendCode(this, sendCodeButton, codeInput, email);
        } else if (v == loginButton) {
            // Only the login button requires an email; the send-code branch above hands it to
            // sendCode unchecked.
            if (TextUtils.isEmpty(email)) {
                showDialogToast(getString(R.string.hg_sdk_email_enter));
                return;
            }
            // The password is passed as typed and is not trimmed, while the code is trimmed. A
            // password of only spaces therefore still counts as given.
            login(email, passwordInput.getText().toString(), codeInput.getText().toString().trim());
        } else if (v == registerLink || v == forgotLink) {
            DialogManager.showDialog(activity, EmailSendVerifyCodeDialog.class, DialogManager.newParams()
                    .put("key_overlay", true)
                    .put("key_email", email)
                    .put("func_type", v == registerLink ? AccountTypeUtils.FUNC_REGISTER : AccountTypeUtils.FUNC_FORGOT_PASSWORD));
        }
    }

    public void login(String email, String password, String code) {
        // A password wins when both are filled: type 1 is sent and the code is ignored. Example:
        // password empty and code "1234" give type 0, with "1234" sent in the credential's place.
        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(code)) {
            showDialogToast(getString(R.string.hg_sdk_email_enter_pwd_or_code));
            return;
        }
        showProgress();
        boolean withPassword = !TextUtils.isEmpty(password);
        LoginActions.loginWithEmailType(activity, null, withPassword ? 1 : 0, email, withPassword ? password : code,
                this::onLoginResult, false);
    }

    /**
     * A login (state 0, or 3 for an account being deleted) goes on as an email sign-in; a refusal
     * shows the server's message; a cancelled code (-1) leaves the screen as it was.
     */
    public void onLoginResult(Intent data) {
        closeProgress();
        // A result without a state reads as -2, so it falls to the branch that shows msg.
        int state = data.getIntExtra("state", -2);
        if (state == 0 || state == 3) {
            LoginResult result = new LoginResult(ThirdChannel.EMAIL_LOGIN);
            // The account handed to LoginFlow is Global's current login result, not data read from
            // the Intent.
            result.putExtra("login_result", Global.getInstance().getLoginResult());
            LoginFlow.onThirdLoginResult(activity, ThirdChannel.EMAIL_LOGIN, result, this, false);
        } else if (state != -1) {
            showDialogToast(data.getStringExtra("msg"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancelCountdown runs after the base cleanup on every destroy, whether or not a code was
        // ever sent.
        cancelCountdown();
    }
}
