/*
 * Runs two requests in turn. The send button calls sendCode, which asks EMAIL_SEND_CODE to mail a
 * code and starts the resend countdown. The next button posts the email and the entered code to
 * EMAIL_VERIFY_CODE, and on success next() picks the following screen from funcType and hands it
 * the verify token. Both buttons read the email field again on each click, so an edited email
 * applies to the next request.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belneria.hierarchy.account.AccountTypeUtils;
import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.email.VerifyCodeResponse;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.BaseResponse;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.EmailSetPwdDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Proves an email with a code that the server sends to it (EMAIL_SEND_CODE, EMAIL_VERIFY_CODE).
 * The proof (verifyToken) goes on to the password screen of the job ("func_type"): a registration
 * (EmailResetPwdDialog) or a forgotten password (EmailSetPwdDialog). With no job it just closes.
 */
public class EmailSendVerifyCodeDialog extends EmailCodeDialog {

    public int funcType;
    public EditText emailInput;

    public EmailSendVerifyCodeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // 0 when the params carry no "func_type"; next() passes it to AccountTypeUtils to pick the
        // screen.
        funcType = getDataParam("func_type", 0);
    }

    @Override
    public void initViews(Map<String, Object> params) {
        super.initViews(params);
        emailInput = findView(R.id.et_email);
        // Prefilled from "key_email", or empty when that is missing, so the player can edit it
        // before sending.
        emailInput.setText(getDataParam("key_email", ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final String email = emailInput.getText().toString().trim();
        if (v == sendCodeButton) {
            sendCode(this, sendCodeButton, codeInput, email);
        } else if (v == nextButton) {
            String code = enteredCode();
            // enteredCode has already told the player to enter it.
            if (code == null) {
                return;
            }
            // Each callback closes the progress before it acts.
            showProgress();
            HashMap<String, Object> params = new HashMap<>();
            params.put("email", email);
            params.put("code", code);
            HttpClient.request(activity, Api.ApiEndpoint.EMAIL_VERIFY_CODE.getUrl(), params,
                    new DefaultResultCallback<VerifyCodeResponse>(VerifyCodeResponse.class) {
                        @Override
                        public void onSuccess(VerifyCodeResponse result, boolean fromCache) {
                            closeProgress();
                            next(email, result.getVerifyToken());
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            closeProgress();
                            showDialogToast(msg);
                        }
                    });
        }
    }

    /**
     * The two screens read different keys: registration gets "email" and "token", and a forgotten
     * password gets "key_email" and "email_verify_token". replaceCurrent is true, so this dialog
     * closes once the next one shows.
     */
    public void next(String email, String verifyToken) {
        if (AccountTypeUtils.isRegister(funcType)) {
            DialogManager.showDialog(activity, EmailResetPwdDialog.class, DialogManager.newParams()
                    .put("key_overlay", true)
                    .put("func_type", funcType)
                    .put("email", email)
                    .put("token", verifyToken), true);
        } else if (AccountTypeUtils.isForgotPassword(funcType)) {
            DialogManager.showDialog(activity, EmailSetPwdDialog.class, DialogManager.newParams()
                    .put("key_overlay", true)
                    .put("func_type", funcType)
                    .put("key_email", email)
                    .put("email_verify_token", verifyToken), true);
        } else {
            // closeDialog goes through DialogManager.removeDialog, which also finishes an SDK
            // activity left with no dialog and no layout.
            closeDialog();
        }
    }

    /**
     * Has the server send a code to the email; the button then counts down to a resend.
     */
    public static void sendCode(final BaseFullscreenDialog dialog, final FancyButton button, final EditText codeInput, String email) {
        // Static and given its dialog, button and code field, so other screens can send a code
        // with their own views. An empty email stops before any request.
        if (TextUtils.isEmpty(email)) {
            dialog.showDialogToast(dialog.getString(R.string.hg_sdk_email_enter));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        HttpClient.request(dialog.activity, Api.ApiEndpoint.EMAIL_SEND_CODE.getUrl(), params,
                new DefaultResultCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse result, boolean fromCache) {
                        // The countdown starts only after the server accepts. On failure the
                        // button stays as it was and the message is shown.
                        dialog.startCountdownDefault(button, codeInput);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        dialog.showDialogToast(msg);
                    }
                });
    }
}
