/*
 * A full-screen dialog collects a new password twice for an email account, in one of three modes
 * read from the caller's data: binding an email, registering, or resetting a forgotten password.
 * initData must run before the views are used, because it picks the mode and the one result
 * listener for that mode. A shared text watcher revalidates both fields on every edit and enables
 * the next button only when they match. On submit, bind mode hands the credentials straight to its
 * listener. The other modes send a register or reset request and, on success, report back and
 * reopen the email login dialog.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.tracking.EventTracker;
import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.account.AccountTypeUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Click handling depends on comparing the clicked view against the stored view fields, so
 * initViews must have filled them before any click arrives.
 */
public class EmailResetPwdDialog extends BaseDialog {

    /**
     * This default is replaced in initData, which unboxes the "func_type" entry, so that entry
     * must be present as an integer.
     */
    public int functionType = 1;

    public FrameLayout closeButton, backButton;
    public FancyButton nextButton;
    public ImageView eyeButton1, eyeButton2;
    public EditText pwdInput1, pwdInput2;
    public TextView pwdTip1, pwdTip2;

    /**
     * Only the listener that matches functionType is assigned, and the others stay null;
     * submitEmailPassword checks for null before each call.
     */
    public OnLoginListener bindListener = null;
    public IResultListener registerListener = null, forgotPwdListener = null;

    /**
     * The caller supplies both values. The token becomes the access token in bind mode and the
     * "verifyToken" request parameter in the other modes.
     */
    public String email, token;
    /**
     * The mutable holders let togglePasswordVisibility flip the state of whichever field it is
     * given, with one method serving both eye buttons.
     */
    public AtomicBoolean eyeState1 = new AtomicBoolean(false), eyeState2 = new AtomicBoolean(false);

    public EmailResetPwdDialog(Activity context) {
        super(context);
    }

    @Override
    public void setContentView(View view) {
        // The window fills the screen; the visible root is sized and centred separately in
        // onViewCreated.
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_reset_pwd;
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);

        functionType = (int) getDataParam("func_type");
        if (AccountTypeUtils.isBindEmail(functionType)) {
            bindListener = getDataParam("bind_listener");
        } else if (AccountTypeUtils.isRegister(functionType)) {
            registerListener = getDataParam("register_listener");
        } else if (AccountTypeUtils.isForgotPassword(functionType)) {
            forgotPwdListener = getDataParam("forgot_pwd_listener");
        }
        email = getDataParam("email");
        token = getDataParam("token");
    }

    @Override
    public void initViews(Map<String, Object> dataMap) {
        // The same show event is recorded whichever mode the dialog is in.
        EventTracker.track(activity, "g_email_bind_show");

        backButton = findView(R.id.img_back);
        backButton.setOnClickListener(this);
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);

        nextButton = findView(R.id.btn_next);
        // The button starts disabled and is enabled only from passwordWatcher once both fields
        // hold matching valid passwords.
        CommonUtils.setFancyButtonEnable(activity, nextButton, false);
        nextButton.setOnClickListener(this);

        pwdInput1 = findView(R.id.et_pwd1);
        pwdInput1.addTextChangedListener(passwordWatcher);
        pwdInput2 = findView(R.id.et_pwd2);
        pwdInput2.addTextChangedListener(passwordWatcher);

        pwdTip1 = findView(R.id.pwd_tip1);
        pwdTip2 = findView(R.id.pwd_tip2);
        // The mismatch tip starts hidden, and passwordWatcher shows it only while the confirmation
        // is non-empty and different.
        pwdTip2.setVisibility(View.GONE);

        eyeButton1 = findView(R.id.iv_psd_display1);
        eyeButton1.setOnClickListener(this);
        eyeButton1.setImageResource(R.drawable.hg_sdk_icon_eye_close);
        pwdInput1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        eyeButton2 = findView(R.id.iv_psd_display2);
        eyeButton2.setOnClickListener(this);
        eyeButton2.setImageResource(R.drawable.hg_sdk_icon_eye_close);
        pwdInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onViewCreated(Map<String, Object> dataMap) {
        super.onViewCreated(dataMap);
        // The root view takes the dimensions from getLayoutWidth and getLayoutHeight and is
        // centred inside the full-screen window.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        closeDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // In bind mode close simply dismisses the dialog. In register and forgot-password modes it
        // opens the email login dialog instead.
        if (v == closeButton) {
            if (AccountTypeUtils.isBindEmail(functionType)) {
                closeDialog();
            } else {
                DialogManager.showDialog(activity, EmailLoginDialog.class,
                        DialogManager.newParams(), true);
            }
        } else if (v == backButton) {
            Logger.d("hgsdk.email.reset.pwd", "call...back");
            closeDialog();
        } else if (v == nextButton) {
            Logger.d("hgsdk.email.reset.pwd", "call...next");
            submitEmailPassword();
        } else if (v == eyeButton1) {
            //密码眼开关1
            togglePasswordVisibility(eyeButton1, pwdInput1, eyeState1);
        } else if (v == eyeButton2) {
            togglePasswordVisibility(eyeButton2, pwdInput2, eyeState2);
        }
    }

    public final void openSendVerifyCode() {
        closeDialog();
        DialogManager.showDialog(activity, EmailSendVerifyCodeDialog.class);
    }

    /**
     * Each call inverts the state. For example, with the state false, the field switches to
     * visible-password input, the open-eye icon is shown, and the state becomes true.
     */
    public final void togglePasswordVisibility(ImageView eyeButton, EditText pwdInput, AtomicBoolean eyeState) {
        if (eyeState.get()) {
            eyeButton.setImageResource(R.drawable.hg_sdk_icon_eye_close);
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            eyeState.set(false);
        } else {
            eyeButton.setImageResource(R.drawable.hg_sdk_icon_eye_open);
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            eyeState.set(true);
        }

        // The cursor is moved to the end of the existing text after the input type change, and the
        // step is skipped when the field is empty.
        if (!TextUtils.isEmpty(pwdInput.getText())) {
            pwdInput.setSelection(pwdInput.getText().length());
        }
    }

    /**
     * The same watcher is attached to both fields, so an edit to either one re-checks both values
     * together.
     */
    public TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both values are trimmed, so " abc " and "abc" count as equal when compared.
            String pwd1Str = pwdInput1.getText().toString().trim();
            String pwd2Str = pwdInput2.getText().toString().trim();
            // The first tip turns dark when the first password passes StringUtils.isValidPassword
            // and red when it fails.
            if (StringUtils.isValidPassword(pwd1Str)) {
                pwdTip1.setTextColor(Color.parseColor("#212121"));
            } else {
                pwdTip1.setTextColor(Color.parseColor("#F44336"));
            }
            // An empty confirmation hides the mismatch tip even if the first field has text, so no
            // warning appears before the user types the second password.
            if (TextUtils.isEmpty(pwd2Str)) {
                pwdTip2.setVisibility(View.GONE);
            } else {
                if (!pwd2Str.equals(pwd1Str)) {
                    pwdTip2.setVisibility(View.VISIBLE);
                } else {
                    pwdTip2.setVisibility(View.GONE);
                }
            }
            // All three conditions must hold. Matching passwords that fail isValidPassword still
            // leave the button disabled.
            CommonUtils.setFancyButtonEnable(activity, nextButton,
                    StringUtils.isValidPassword(pwd1Str) &&
                            StringUtils.isValidPassword(pwd2Str) && pwd1Str.equals(pwd2Str));
        }
    };

    public final void submitEmailPassword() {
        final String pwd1 = pwdInput1.getText().toString().trim();
        // Bind mode sends no request. If bindListener is null, the click only returns.
        if (AccountTypeUtils.isBindEmail(functionType)) {
            if (bindListener != null) {
                LoginResult loginResult = new LoginResult(ThirdChannel.EMAIL_LOGIN);
                loginResult.setAccessToken(token);
                loginResult.putExtra("email", email);
                loginResult.putExtra("password", pwd1);
                // The verify-code dialog is opened before the listener receives the result, which
                // carries the token plus the email and password as extras.
                openSendVerifyCode();
                bindListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, loginResult);
            }
            return;
        }

        // The progress indicator shown here is closed in both onFailure and onSuccess.
        showProgress();
        Map<String, Object> params;
        // Registration starts from the entries of the global protocol map when one exists, and the
        // three fields below are added to that map. The other modes use an empty map.
        if (AccountTypeUtils.isRegister(functionType) && Global.getInstance().getProtocolMap() != null) {
            params = Global.getInstance().getProtocolMap();
        } else {
            params = new HashMap<>();
        }

        params.put("email", email);
        params.put("password", pwd1);
        params.put("verifyToken", token);

        // Bind mode has already returned, so any mode that is not register here uses the
        // reset-password endpoint.
        final String api = AccountTypeUtils.isRegister(functionType) ?
                Api.ApiEndpoint.EMAIL_REGISTER.getUrl() :
                Api.ApiEndpoint.EMAIL_RESET_PWD.getUrl();
        HttpClient.request(activity,
                api,
                params,
                new DefaultResultCallback<BaseResponse>(BaseResponse.class) {
                    // The failure path closes the progress indicator, tracks the status code and
                    // message, and shows the error text as a toast. The dialog stays open for
                    // another attempt.
                    @Override
                    public void onFailure(int statusCode, String err) {
                        closeProgress();
                        EventTracker.track(activity, "g_email_bind_code_failed",
                                "msg", err,
                                "code", statusCode
                        );
                        Logger.d("hgsdk.email.reset.pwd",
                                "bindEmail...onFailure..."
                                        + "statusCode:" + statusCode
                                        + ".." + "err:" + err);
                        CommonUtils.showToast(activity, err, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(BaseResponse result, boolean isCache) {
                        Logger.d("hgsdk.email.reset.pwd",
                                "bindEmail...onSuccess..."
                                        + "result.code:" + result.getCode()
                                        + ".." + "result.msg:" + result.getMsg()
                        );
                        closeProgress();
                        // Only code 0 is treated as success. Any other code shows the server
                        // message and leaves the dialog as it is.
                        if (result.getCode() == 0) {
                            CommonUtils.showToast(activity, activity.getResources().getString(
                                    ResUtils.id(
                                            activity,
                                            AccountTypeUtils.isRegister(functionType) ?
                                                    R.string.hg_str_email_register_success_tip :
                                                    R.string.hg_str_email_reset_password_success_tip
                                    )), Toast.LENGTH_SHORT);
                            String emailInfo = email + "split_string" + pwd1;
                            // Only the listener that matches the mode is told. If that listener is
                            // null, the result is not reported, but the toast and the navigation
                            // below still happen.
                            if (AccountTypeUtils.isRegister(functionType) && registerListener != null) {
                                registerListener.onRet(emailInfo);
                            } else if (AccountTypeUtils.isForgotPassword(functionType) && forgotPwdListener != null) {
                                forgotPwdListener.onRet(emailInfo);
                            }
                            // Only the forgot-password flow updates the saved password for this
                            // email.
                            if (AccountTypeUtils.isForgotPassword(functionType)) {
                                Global.getInstance().updateEmailPassWord(activity, email, pwd1);
                            }

                            // Both successful register and successful reset end by showing the
                            // email login dialog.
                            DialogManager.showDialog(activity, EmailLoginDialog.class,
                                    DialogManager.newParams(), true);
                        } else {
                            CommonUtils.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                }
        );
    }
}
