/*
 * Full-screen login dialog that prefills account and password, validates them, and submits them
 * through LoginActions.loginWithAccountPassword. Each field is filled from shared preferences
 * first, otherwise from the first stored AccountRecord. The login callback dispatches on the
 * "state" extra: states 0 and 3 hand the result either to the caller's listener or to
 * LoginNoUIManager, depending on fromPage, and then close the dialog. State -2 shows the returned
 * message, any other state shows an account/password error, and a null intent shows a generic
 * failure.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.message.ErrorMessage;
import com.belneria.hierarchy.login.LoginActions;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.helper.LoginTypes;
import com.belneria.hierarchy.account.AccountRecord;
import com.belneria.hierarchy.account.AccountStore;
import com.belneria.hierarchy.login2.LoginThrottle;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.widget.EditTextWithDel;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.List;
import java.util.Map;

public class AccountPsdLogin extends BaseFullscreenDialog {

    /**
     * Kept as a field and used for preferences, stored accounts, toasts and message lookup.
     */
    public Activity activity;

    public FancyButton loginButton;
    public EditTextWithDel accountEdit;
    public EditTextWithDel passwordEdit;

    public String account;
    public String password;

    /**
     * Defaults to -1; LoginTypes.isListenerPage on it decides who receives a successful result and
     * is also passed to the login call.
     */
    public int fromPage;
    /**
     * Optional callback for listener pages; null-checked before use.
     */
    public OnResultListener loginListener;

    public AccountPsdLogin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 设置页面布局id
     *
     * @return 布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_psd_login;
    }

    /**
     * 读取传入的页面参数
     *
     * @param data 页面参数
     */
    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        fromPage = (int) getDataParam("from_page",-1);
        loginListener = getDataParam("login_listener");
    }

    /**
     * 初始化布局控件
     *
     * view初始化、参数设置等写在此方法中
     *
     */
    @Override
    public void initViews(Map<String, Object> data) {
        super.initViews(data);
        loginButton = findViewById(R.id.btn_account_confirm);
        loginButton.setOnClickListener(this);

        accountEdit = findViewById(R.id.et_account);
        // Account prefill order: the saved preference value wins, then the first stored record; if
        // both are empty the field stays as laid out.
        String lastAccount = ConfigUtil.readConfigFromSharedPreferences(activity, ConfigKeys.SP_ACCOUNT);
        if (!TextUtils.isEmpty(lastAccount)) {
            accountEdit.setText(lastAccount);
        } else {
            // Only the first record is used; a null or empty list leaves the field untouched.
            List<AccountRecord> accountRecordList = AccountStore.getAccounts(activity);
            if (accountRecordList != null && accountRecordList.size() > 0) {
                AccountRecord savedAccountRecord = accountRecordList.get(0);
                if (savedAccountRecord != null && !TextUtils.isEmpty(savedAccountRecord.account)) {
                    accountEdit.setText(savedAccountRecord.account);
                }
            }
        }

        passwordEdit = findViewById(R.id.et_account_psd);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        String lastPassword = ConfigUtil.readConfigFromSharedPreferences(activity, ConfigKeys.SP_PASSWORD);
        if (!TextUtils.isEmpty(lastPassword)) {
            passwordEdit.setText(lastPassword);
        } else {
            // The password is chosen independently of the account, so the two fields can come from
            // different sources.
            List<AccountRecord> accountRecordList = AccountStore.getAccounts(activity);
            if (accountRecordList != null && accountRecordList.size() > 0) {
                AccountRecord savedAccountRecord = accountRecordList.get(0);
                if (savedAccountRecord != null && !TextUtils.isEmpty(savedAccountRecord.password)) {
                    passwordEdit.setText(savedAccountRecord.password);
                }
            }
        }

        // Records a click action with LoginThrottle as soon as the views are set up, before any
        // button is pressed.
        LoginThrottle.update(LoginThrottle.Action.CLICK);
    }

    /**
     * 监听View点击
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == loginButton) {
            // TextUtils.isEmpty rejects only zero-length text, so an input of spaces passes and is
            // sent as typed.
            account = accountEdit.getText().toString();
            if (TextUtils.isEmpty(account)) {
                CommonUtils.showCustomToast(activity, ErrorMessage.LOGIN_ACCOUNT_ENTER.getMessage(activity));
                return;
            }

            password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                CommonUtils.showCustomToast(activity, ErrorMessage.LOGIN_PASSWORD_ENTER.getMessage(activity));
                return;
            }

            // The flag is set before the request and is not reset here whatever the outcome.
            ConstantUtils.sdkAutoCallLogin = true;
            Logger.d("hgsdk","onClick");
            showProgress();
            LoginActions.loginWithAccountPassword(activity, account, password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    // If handling the result throws, the catch still closes the progress indicator
                    // so the dialog is not left blocked.
                    try {
                        closeProgress();
                        if (data != null) {
                            // A missing "state" extra reads as -1 and falls to the default branch,
                            // showing the account/password error.
                            int state = data.getIntExtra("state", -1);
                            switch (state) {
                                case 0:
                                case 3:
                                    if (LoginTypes.isListenerPage(getFromPage())) {
                                        if (getLoginListener() != null) {
                                            getLoginListener().onResult(data);
                                        }
                                    } else {
                                        LoginNoUIManager.noticeLoginResult(getResultActivity(), state, data.getStringExtra("msg"), false);
                                    }
                                    // Only states 0 and 3 close the dialog; every error branch
                                    // keeps it open so the user can retry.
                                    finishLogin();
                                    break;

                                case -2:
                                    String msg = data.getStringExtra("msg");
                                    showDialogToast(msg);
                                    break;
                                default:
                                    showDialogToast(ErrorMessage.LOGIN_PASSWORD_ACCOUNT_ERROR.getMessage(getFailActivity()));
                                    break;
                            }
                        } else {
                            showDialogToast(ErrorMessage.LOGIN_FAILED.getMessage(getLoginActivity()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgress();
                    }
                }
            }, LoginTypes.isListenerPage(fromPage));
        }
    }


    /**
     * These private helpers return the stored fields for use inside the anonymous callback.
     */
    private OnResultListener getLoginListener() {
        return loginListener;
    }

    private Activity getLoginActivity() {
        return activity;
    }

    private int getFromPage() {
        return fromPage;
    }

    private Activity getResultActivity() {
        return activity;
    }

    private void finishLogin() {
        closeDialog();
    }

    private Activity getFailActivity() {
        return activity;
    }
}
