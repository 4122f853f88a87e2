/*
 * Builds a column of login buttons, one for each channel whose show flag in Global is set, and
 * starts the login that is picked. Each click first stores the channel in
 * ConstantUtils.sClickedLoginType and reports the choice to DataAnalyzeUtils, then branches. The
 * account channel opens AccountPsdLogin, whose result goes on through LoginFlow.loginNext. The
 * email channel opens EmailLoginNewDialog. Every other channel calls ThirdController.loginThird,
 * and a success is handed to LoginFlow.onThirdLoginResult together with this dialog.
 * HistoryLoginDialog reuses showClose, closeButton, addButton and the close handling.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.helper.LoginTypes;
import com.belneria.hierarchy.login.LoginFlow;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.newui.EmailLoginNewDialog;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 * The login page: a button for each login channel that the server's settings enable. The account
 * and email channels open their screens; the others sign in through ThirdController. The login
 * then goes on in login.LoginFlow. Close ends the login without an account.
 */
public class LoginPageDialog extends NormalBaseDialog {

    /**
     * Read from key_show_close, true by default; HistoryLoginDialog passes its value on to
     * CommonUtils.startLoginPage.
     */
    public boolean showClose;
    public View closeButton;

    public LoginPageDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_login_list;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        showClose = getDataParam("key_show_close", true);
    }

    @Override
    public void initViews(Map<String, Object> params) {
        ((TextView) findView(R.id.txt_title)).setText(getString(R.string.hg_sdk_login_page_title));
        closeButton = findView(R.id.img_close);
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(this);
        // The list layout is shared with the history page, which alone uses the Other button, so
        // it is hidden here.
        findView(R.id.btn_other).setVisibility(View.GONE);

        Global global = Global.getInstance();
        LinearLayout items = findView(R.id.layout_items);
        // Buttons are appended in the order of these calls, so this is their order on screen; a
        // channel whose flag is false adds nothing.
        addChannel(items, global.isShowGp(), R.string.hg_sdk_login_channel_google, ThirdChannel.GOOGLE);
        addChannel(items, global.isShowFb(), R.string.hg_sdk_login_channel_facebook, ThirdChannel.FACEBOOK);
        addChannel(items, global.isShowTwitter(), R.string.hg_sdk_login_channel_twitter, ThirdChannel.TWITTER);
        addChannel(items, global.isShowLine(), R.string.hg_sdk_login_channel_line, ThirdChannel.LINE);
        addChannel(items, global.isShowHmsLogin(), R.string.hg_sdk_login_channel_hms, ThirdChannel.HMS);
        addChannel(items, global.isShowOPPOLogin(), R.string.hg_sdk_login_channel_oppo, ThirdChannel.OPPO_LOGIN);
        addChannel(items, global.isShowAccount(), R.string.hg_sdk_login_channel_account, ThirdChannel.ACCOUNT_PSD_LOGIN);
        addChannel(items, global.isShowTourist(), R.string.hg_sdk_login_channel_tourist, ThirdChannel.TOURIST);
        addChannel(items, global.isShowGameWith(), R.string.hg_sdk_login_channel_gamewith, ThirdChannel.GAMEWITH);
        addChannel(items, global.isShowEmailLogin(), R.string.hg_sdk_login_channel_email, ThirdChannel.EMAIL_LOGIN);
    }

    public void addChannel(LinearLayout items, boolean enabled, int label, final ThirdChannel channel) {
        if (enabled) {
            addButton(items, getString(label), v -> login(channel));
        }
    }

    /**
     * Appends a full-width button, 40dp high with a 6dp top margin, in the secondary button
     * colours; the history page passes its own listeners to it.
     */
    public void addButton(LinearLayout items, String text, View.OnClickListener listener) {
        FancyButton button = new FancyButton(activity);
        button.setText(text);
        button.setBackgroundColor(getResColor(R.color.hg_sdk_secondary_button_color));
        button.setTextColor(getResColor(R.color.hg_sdk_text_color));
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(40));
        lp.topMargin = dp2px(6);
        items.addView(button, lp);
        button.setOnClickListener(listener);
    }

    public void login(final ThirdChannel channel) {
        // Set on every click, whatever the branch, and still set if the login later fails or is
        // cancelled.
        ConstantUtils.sClickedLoginType = channel.getValueInt();
        DataAnalyzeUtils.chooseLoginType(activity, "1", channel.getTag(), "0");
        // The listener ignores its Intent and reads the login result from Global instead, then
        // passes the channel tag and a null last argument to LoginFlow.loginNext.
        if (channel == ThirdChannel.ACCOUNT_PSD_LOGIN) {
            DialogManager.showDialog(activity, AccountPsdLogin.class, DialogManager.newParams()
                    .put("key_overlay", true)
                    .put("from_page", LoginTypes.FROM_LOGIN_PAGE)
                    .put("login_listener", (OnResultListener) data ->
                            LoginFlow.loginNext(activity, channel.getTag(), Global.getInstance().getLoginResult(), null)));
        } else if (channel == ThirdChannel.EMAIL_LOGIN) {
            // Email login opens its own screen over this one; nothing here waits for its result.
            DialogManager.showDialog(activity, EmailLoginNewDialog.class,
                    DialogManager.newParams().put("key_overlay", true));
        } else {
            // The progress is closed here only on failure or cancel. On success it stays open, and
            // LoginFlow.onThirdLoginResult receives this dialog with false.
            showProgress();
            ThirdController.loginThird(activity, channel, new OnLoginListener() {
                @Override
                public void onLoginSucceed(ThirdChannel c, LoginResult result) {
                    LoginFlow.onThirdLoginResult(activity, c, result, LoginPageDialog.this, false);
                }

                @Override
                public void onLoginFailed(ThirdChannel c, String msg) {
                    closeProgress();
                    showDialogToast(msg);
                }

                @Override
                public void onLoginCancel(ThirdChannel c) {
                    closeProgress();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton) {
            // The login-close flag is set in Global before DialogManager.dismiss, so it is already
            // set when the dialog goes.
            Global.getInstance().setLoginClose(true);
            DialogManager.dismiss(activity);
        }
    }
}
