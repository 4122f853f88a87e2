/*
 * Shows a full-screen password-entry step for email account flows, and takes its title, step
 * indicator, submit behaviour and back navigation from the func_type value passed in. initData
 * reads the email, verify token, func_type and optional login listener, and initViews binds the
 * widgets. onViewCreated then wires the listeners and starts the submit button disabled. Each
 * keystroke stores the text, re-checks the three rule rows and enables submit only when all three
 * pass. On submit, register and bind-email flows hand the password to the listener, while other
 * flows post it to the email reset endpoint and then open the login or account center dialog.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belneria.hierarchy.tracking.EventTracker;
import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.account.AccountTypeUtils;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.login.LoginActions;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.StringUtils;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.HgBottomIndicatorView;
import com.ralsatec.global.widget.InputPwdView;
import com.ralsatec.global.widget.PwdRegView;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

public class EmailSetPwdDialog extends BaseFullscreenDialog {
    public InputPwdView passwordInput;
    public InputPwdView confirmInput;

    public PwdRegView rule1View;
    public PwdRegView rule2View;
    public PwdRegView rule3View;

    public FancyButton submitButton;
    public TextView titleView;
    public HgBottomIndicatorView indicatorView;

    /**
     * State shared by the input listeners and submit; password and confirmPassword stay null until
     * the first keystroke in their field, and TextUtils.isEmpty treats null as empty.
     */
    public String email;
    public String verifyToken;
    public String password;
    public String confirmPassword;
    public OnLoginListener loginListener;

    /**
     * Every branch below is chosen from funcType; a value that matches none of the
     * AccountTypeUtils checks leaves the title, indicator, submit follow-up and back action
     * without a matching branch.
     */
    public int funcType;

    public EmailSetPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_center_input_pwd;
    }

    @Override
    public void initData(Map<String, Object> paramsMap) {
        super.initData(paramsMap);
        email = getDataParam("key_email");
        funcType = getDataParam("func_type");
        verifyToken = getDataParam("email_verify_token");
        // Falls back to null when the caller supplies no listener, so every later use is
        // null-checked.
        loginListener = getDataParam("call_back_listener", null);
    }

    @Override
    public void initViews(Map<String, Object> paramsMap) {
        super.initViews(paramsMap);
        titleView = findView(R.id.txt_hg_ac_pwd_title);
        passwordInput = findView(R.id.hg_ac_ipv1);
        confirmInput = findView(R.id.hg_ac_ipv2);

        rule1View = findView(R.id.hg_ac_prv1);
        rule2View = findView(R.id.hg_ac_prv2);
        rule3View = findView(R.id.hg_ac_prv3);

        submitButton = findView(R.id.btnComplete);
        indicatorView = findView(R.id.hg_pwd_indicator);
    }

    @Override
    public void onViewCreated(Map<String, Object> paramsMap) {
        super.onViewCreated(paramsMap);
        // The button starts disabled and only becomes enabled through updateButtonState, once the
        // input listeners see all three rules pass.
        bindSubmitClick();
        disableSubmitButton();
        initInputListeners();
        rule1View.setText(getString(R.string.hg_sdk_email_pwd_reg_one));
        rule2View.setText(getString(R.string.hg_sdk_email_pwd_reg_two));
        rule3View.setText(getString(R.string.hg_sdk_email_pwd_reg_three));
        // Forgot-password, register and bind-email show step 2 of 3; change and set password show
        // step 1 of 2.
        if (AccountTypeUtils.isForgotPassword(funcType)) {
            setIndicatorStep(2, 3);
            setTitle(getString(R.string.hg_sdk_account_center_change_pwd));
        } else if (AccountTypeUtils.isRegister(funcType) || AccountTypeUtils.isBindEmail(funcType)) {
            setIndicatorStep(2, 3);
            setTitle(getString(R.string.hg_sdk_account_center_set_pwd));
        } else if (AccountTypeUtils.isChangePassword(funcType)) {
            setIndicatorStep(1, 2);
            setTitle(getString(R.string.hg_sdk_account_center_change_pwd));
        } else if (AccountTypeUtils.isSetPassword(funcType)) {
            setIndicatorStep(1, 2);
            setTitle(getString(R.string.hg_sdk_account_center_set_pwd));
        }
    }

    public final void initInputListeners() {
        passwordInput.setHintTxt(getString(R.string.hg_str_input_password_hint));
        confirmInput.setHintTxt(getString(R.string.hg_sdk_email_pwd_input_again_hint));
        passwordInput.setInputListener(new InputPwdView.OnInputListener() {
            @Override
            public void onInput(String edtContent) {
                password = edtContent;
                // Editing the first field can break or restore a match, so row three is re-checked
                // here too: with both fields "abc" it passes, and typing "abcd" into the first
                // field flips it to failed.
                updateConfirmState();
                updateRuleViews();
                updateButtonState(rule1View.isPassed() && rule2View.isPassed() && rule3View.isPassed());
            }
        });
        confirmInput.setInputListener(new InputPwdView.OnInputListener() {
            @Override
            public void onInput(String edtContent) {
                confirmPassword = edtContent;
                updateConfirmState();
                // Rules one and two depend only on password, so this listener skips
                // updateRuleViews.
                updateButtonState(rule1View.isPassed() && rule2View.isPassed() && rule3View.isPassed());
            }
        });
    }

    public final void updateConfirmState() {
        // When either field is still empty, row three returns to its neutral state instead of
        // failing, so a half-filled form shows no mismatch error.
        boolean empty = TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword);
        if (empty) {
            rule3View.showNormal();
            return;
        }
        boolean confirmed = TextUtils.equals(password, confirmPassword);
        if (confirmed) {
            rule3View.showPassed();
        } else {
            rule3View.showFailed();
        }
    }

    public final void updateRuleViews() {
        boolean isEmpty = TextUtils.isEmpty(password);
        if (isEmpty) {
            rule1View.showNormal();
            rule2View.showNormal();
            return;
        }
        // Rows one and two are checked independently by the two StringUtils rules, so the order of
        // these checks does not matter.
        boolean isValid = StringUtils.checkPasswordRuleTwo(password);
        if (isValid) {
            rule2View.showPassed();
        } else {
            rule2View.showFailed();
        }

        isValid = StringUtils.checkPasswordRuleOne(password);
        if (isValid) {
            rule1View.showPassed();
        } else {
            rule1View.showFailed();
        }
    }

    public final void disableSubmitButton() {
        // The disabled colours are applied as both the disabled and the normal background.
        submitButton.setDisableBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        submitButton.setEnabled(false);
        submitButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
        submitButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_login_txt__dis_color_v2)));
    }

    public final void bindSubmitClick() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEmailPassword();
            }
        });
    }

    public final void submitEmailPassword() {
        // True for bind-email and register, which skip the network call and go to the else branch.
        final boolean handsBackPassword = AccountTypeUtils.isBindEmail(funcType) || AccountTypeUtils.isRegister(funcType);
        if (!handsBackPassword) {
            showProgress();
            HashMap<String, Object> map = new HashMap<>();
            map.put("email", email);
            map.put("password", password);
            map.put("verifyToken", verifyToken);
            // Forgot-password and change-password send pwdAddOrUpdate 0; set-password, and any
            // other type that reaches here, sends 1.
            boolean isUpdate = AccountTypeUtils.isForgotPassword(funcType) || AccountTypeUtils.isChangePassword(funcType);
            map.put("pwdAddOrUpdate", isUpdate ? 0 : 1);
            // The access token is added only when Global holds a login result, so without one the
            // request carries only email, password and verify token.
            UserInfo userInfo = Global.getInstance().getLoginResult();
            if (userInfo != null) {
                map.put("accessToken", userInfo.getAccessToken());
            }
            HttpClient.request(activity, Api.ApiEndpoint.EMAIL_RESET_PWD.getUrl(), map,
                    new DefaultResultCallback<BaseResponse>(BaseResponse.class) {
                        @Override
                        public void onSuccess(BaseResponse resultBean, boolean fromCache) {
                            Logger.d("hgsdk.EmailSetPwdDialog", "bindEmail...onSuccess...result.code:" + resultBean.getCode()
                                    + "..result.msg:" + resultBean.getMsg());
                            closeProgress();
                            // Follow-up work waits until the toast's result callback fires, so
                            // navigation happens after the success message.
                            showDialogToast(getString(R.string.hg_str_email_reset_password_success_tip), new OnResultListener() {
                                @Override
                                public void onResult(Intent data) {
                                    // The password is saved through LoginActions before any
                                    // listener call or navigation, in both branches below.
                                    LoginActions.updateHistoryPassword(activity, password);
                                    // Forgot-password returns the email and new password in a
                                    // LoginResult and reopens email login; set and change pass a
                                    // null result and reopen the account center.
                                    if (AccountTypeUtils.isForgotPassword(funcType)) {
                                        if (loginListener != null) {
                                            LoginResult result = new LoginResult();
                                            result.setEmail(email);
                                            result.setPassword(password);
                                            loginListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, result);
                                        }
                                        DialogManager.showDialog(activity, EmailLoginNewDialog.class, DialogManager.newParams(), true);
                                    } else if (AccountTypeUtils.isSetPassword(funcType) || AccountTypeUtils.isChangePassword(funcType)) {
                                        if (loginListener != null) {
                                            loginListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, null);
                                        }
                                        DialogManager.showDialog(activity, AccountCenterNewDialog.class, DialogManager.newParams(), true);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int statusCode, String err) {
                            closeProgress();
                            // On failure the dialog stays open with the button state unchanged, so
                            // the same input can be submitted again after the error toast.
                            EventTracker.track(activity, "g_email_bind_code_failed", "msg", err, "code", statusCode);
                            Logger.d("hgsdk.EmailSetPwdDialog", "bindEmail...onFailure...statusCode:" + statusCode + "..err:"
                                    + err);
                            showDialogToast(err);
                        }
                    });
        } else if (loginListener != null) {
            // These flows hand the chosen password back to the caller instead of calling the API
            LoginResult result = new LoginResult(ThirdChannel.EMAIL_LOGIN);
            // The verify token travels in the access-token slot, with email and password as
            // extras; when no listener was supplied, a click in these flows does nothing.
            result.setAccessToken(verifyToken);
            result.putExtra("email", email);
            result.putExtra("password", password);
            loginListener.onLoginSucceed(ThirdChannel.EMAIL_LOGIN, result);
            DialogManager.showDialog(activity, AccountCenterNewDialog.class, DialogManager.newParams(), true);
        }
    }

    @Override
    public void onBackClick() {
        // Forgot-password goes back to email login, the account-center style flows go back to the
        // account center, and register cancels the whole login.
        if (AccountTypeUtils.isForgotPassword(funcType)) {
            DialogManager.showDialog(activity, EmailLoginNewDialog.class, DialogManager.newParams(), true);
        } else if (AccountTypeUtils.isBindEmail(funcType) || AccountTypeUtils.isAccountCenter(funcType)
                || AccountTypeUtils.isChangePassword(funcType) || AccountTypeUtils.isSetPassword(funcType)) {
            DialogManager.showDialog(activity, AccountCenterNewDialog.class, DialogManager.newParams(), true);
        } else if (AccountTypeUtils.isRegister(funcType)) {
            if (loginListener != null) {
                // All dialogs are closed before the cancel is reported, and only when a listener
                // exists; otherwise back does nothing in the register flow.
                DialogManager.closeAll(activity, false);
                loginListener.onLoginCancel(null);
            }
        }
    }

    public void setTitle(final String title) {
        titleView.setText(title);
    }

    /**
     * onViewCreated calls this with (2, 3) or (1, 2).
     */
    public void setIndicatorStep(final int currentStep, final int totalStep) {
        indicatorView.setStep(currentStep, totalStep);
    }

    /**
     * Called after each keystroke in either field; the enabled flag and the colours are set
     * together so the button's look matches whether it can be clicked.
     */
    public final void updateButtonState(boolean isEnable) {
        Logger.d("hgsdk", "updateButtonState isEnable:" + isEnable);
        submitButton.setEnabled(isEnable);
        if (isEnable) {
            submitButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_button_normal_color_v2)));
            submitButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_button_txt_color_v2)));
        } else {
            submitButton.setBackgroundColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_login_button_unclick_color_v2)));
            submitButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_login_txt__dis_color_v2)));
        }
    }
}
