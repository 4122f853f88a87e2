/*
 * Narrows the parent's email login to the email and password. initViews hides the code and link
 * rows, and login ignores the code, checking only that a password was entered before it sends the
 * request.
 */
package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.belneria.hierarchy.login.LoginActions;
import com.belneria.hierarchy.message.ErrorMessage;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.newui.EmailLoginNewDialog;

import java.util.Map;

/**
 * The first email login screen, where a registration or a password reset returns: the email and
 * its password only (EMAIL_LOGIN).
 */
public class EmailLoginDialog extends EmailLoginNewDialog {

    public EmailLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initViews(Map<String, Object> params) {
        super.initViews(params);
        findView(R.id.layout_code).setVisibility(View.GONE);
        findView(R.id.layout_links).setVisibility(View.GONE);
    }

    @Override
    public void login(String email, String password, String code) {
        // An empty password ends here with a toast, so no progress is shown and no request is
        // sent.
        if (TextUtils.isEmpty(password)) {
            showDialogToast(ErrorMessage.LOGIN_PASSWORD_ENTER.getMessage(activity));
            return;
        }
        showProgress();
        // The parent's onLoginResult receives the answer.
        LoginActions.loginWithEmailPassword(activity, email, password, this::onLoginResult);
    }
}
