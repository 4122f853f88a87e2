package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belneria.hierarchy.login.LoginActions;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.email.EmailCodeDialog;
import com.ralsatec.global.ui.dialog.email.EmailSendVerifyCodeDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The code that an email login at risk needs (emailPdLoginRisk 11, or 13 with the server's
 * message in "key_email_msg"): the code is sent to "key_email", and the login is made again with
 * it (EMAIL_NEW_LOGIN, emailPdRiskPass "pass"): with the password ("key_emailPwd") when the login
 * was one ("key_emailWithPwd" 1), else with the code alone. "call_back_listener" hears the
 * login, or a cancel when the dialog closes without one.
 */
public class InputEmailCodeDialog extends EmailCodeDialog {

    public String email;
    public int emailWithPwd;
    public String password;
    public OnLoginListener listener;
    public boolean loggedIn;

    public InputEmailCodeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        email = getDataParam("key_email");
        emailWithPwd = getDataParam("key_emailWithPwd", 0);
        password = getDataParam("key_emailPwd", "");
        listener = getDataParam("call_back_listener");
    }

    @Override
    public void initViews(Map<String, Object> params) {
        super.initViews(params);
        String msg = getDataParam("key_email_msg");
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) findView(R.id.txt_tip)).setText(msg);
        }
        EditText emailInput = findView(R.id.et_email);
        emailInput.setText(email);
        emailInput.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sendCodeButton) {
            EmailSendVerifyCodeDialog.sendCode(this, sendCodeButton, codeInput, email);
        } else if (v == nextButton) {
            String code = enteredCode();
            if (code == null) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("email", email);
            params.put("code", code);
            params.put("emailPdRiskPass", "pass");
            params.put("emailWithPwd", emailWithPwd == 1 ? "1" : "0");
            if (emailWithPwd == 1) {
                params.put("password", password);
            }
            showProgress();
            LoginActions.loginWithEmailMap(activity, params, this::onLoginResult);
        }
    }

    /**
     * A login closes the dialog and goes to the listener as an email sign-in; anything else shows
     * the server's message, and the player can try another code.
     */
    public void onLoginResult(Intent data) {
        closeProgress();
        int state = data.getIntExtra("state", -2);
        if (state == 0 || state == 3) {
            loggedIn = true;
            closeDialog();
            LoginResult result = new LoginResult(ThirdChannel.EMAIL_LOGIN);
            result.putExtra("login_result", Global.getInstance().getLoginResult());
            listener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, result);
        } else {
            showDialogToast(data.getStringExtra("msg"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!loggedIn) {
            listener.onLoginCancel(ThirdChannel.EMAIL_LOGIN);
        }
    }
}
