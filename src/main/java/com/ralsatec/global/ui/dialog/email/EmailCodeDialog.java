package com.ralsatec.global.ui.dialog.email;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 * The email code screen (hg_sdk_dialog_email_code): the code that the server sends to an email,
 * its send button (it counts down to a resend) and the next button; both buttons come to onClick.
 */
public abstract class EmailCodeDialog extends BaseFullscreenDialog {

    public EditText codeInput;
    public FancyButton sendCodeButton;
    public View nextButton;

    public EmailCodeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_code;
    }

    @Override
    public void initViews(Map<String, Object> params) {
        super.initViews(params);
        codeInput = findView(R.id.et_code);
        sendCodeButton = findView(R.id.btn_send_code);
        nextButton = findView(R.id.btn_next);
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * The code entered, or null when none is (the player is told to enter it).
     */
    public String enteredCode() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showDialogToast(getString(R.string.hg_sdk_email_enter_code));
            return null;
        }
        return code;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountdown();
    }
}
