/*
 * Full-screen dialog that takes an account ID and a password, checks that neither is empty, and
 * passes both to LoginActions.loginWithSuidPassword while a progress indicator shows. initData
 * reads "from_page" and "login_listener", and these decide where a successful result goes. On
 * listener pages the result Intent goes to the supplied listener. On other pages it goes to
 * LoginNoUIManager.noticeLoginResult. A failure shows a toast and leaves the dialog open, and only
 * a success closes it.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.belneria.hierarchy.message.ErrorMessage;
import com.belneria.hierarchy.login.LoginActions;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.login2.LoginThrottle;
import com.belneria.hierarchy.helper.LoginTypes;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.widget.EditTextWithDel;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class SuidPsdLogin extends BaseFullscreenDialog {

	public Activity hostActivity;
	public EditTextWithDel accountInput;
	public EditTextWithDel passwordInput;
	public FancyButton confirmButton;
	public OnResultListener loginListener;
	public int fromPage;
	

	public SuidPsdLogin(Activity activity) {
        super(activity);
        this.hostActivity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_suid_psd_login;
    }


    @Override
    public void initData(Map<String, Object> map) {
        super.initData(map);
        // When the caller passes no "from_page", the value is -1. It is used twice: to compute
        // bindNewAccount and to route a successful result.
        fromPage = this.<Integer>getDataParam("from_page", -1);
        loginListener = this.<OnResultListener>getDataParam("login_listener");
    }

    @Override
    public void initViews(Map<String, Object> map) {
        super.initViews(map);
		accountInput = findViewById(R.id.et_id);
		passwordInput = findViewById(R.id.et_psd);
        // Resets the password field to the default typeface, whatever face the layout or input
        // type gave it.
        passwordInput.setTypeface(Typeface.DEFAULT);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
		   super.onClick(view);
        // The base onClick runs first for every view, so only the confirm button reaches the login
        // steps below.
        if(view == confirmButton){
			// ignore rapid repeated clicks
			if (LoginThrottle.isTooFrequent(LoginThrottle.Action.CLICK)) return;
            String username = accountInput.getText().toString();
            if(TextUtils.isEmpty(username)){
                CommonUtils.showCustomToast(activity,ErrorMessage.SUID_ENTER_ID.getMessage(activity));
                return;
            }
            String psd = passwordInput.getText().toString();
            if(TextUtils.isEmpty(psd)){
                CommonUtils.showCustomToast(activity,ErrorMessage.SUID_ENTER_PASSWORD.getMessage(activity));
                return;
            }

            ConstantUtils.sdkAutoCallLogin = true;
            showProgress();
            // The same isListenerPage check picks the result route in the callback. A listener
            // page therefore both asks for a new-account binding and gets the raw result.
            boolean bindNewAccount = LoginTypes.isListenerPage(fromPage);
            LoginActions.loginWithSuidPassword(hostActivity, username, psd, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    try {
                        closeProgress();
                        if (data == null) {
                            showDialogToast(ErrorMessage.LOGIN_FAILED.getMessage(activity));
                        } else {
                            // A missing "state" extra reads as -1. States 0 and 3 count as
                            // success, and -2 shows the server's "msg" text. Any other value shows
                            // the generic account/password error, for example 1 or the -1 default.
                            int state = data.getIntExtra("state", -1);
                            if (state != 0
                                && state != 3) {
                                if (state == -2) {
                                    showDialogToast(data.getStringExtra("msg"));
                                } else {
                                    showDialogToast(ErrorMessage.LOGIN_PASSWORD_ACCOUNT_ERROR.getMessage(activity));
                                }
                            } else {
								if (LoginTypes.isListenerPage(fromPage)) {
									if (loginListener != null) {
										loginListener.onResult(data);
									}
								} else {
									LoginNoUIManager.noticeLoginResult(activity,state,data.getStringExtra("msg"),false);
								}
								// Only the success branch closes the dialog, so the user can
								// correct the input after any failure.
								closeDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeProgress();
                    }
                }
            }, bindNewAccount);
        }
    }
}
