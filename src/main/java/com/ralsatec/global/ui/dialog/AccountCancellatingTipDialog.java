/*
 * Shows a reminder that the logged-in account is in the middle of cancellation, filling the
 * message with the account's suid and formatted logout creation time taken from Global's login
 * result. "Continue login" stays disabled until the checkbox is ticked. Pressing it posts the
 * access token with type 1 to the logout endpoint. On response code 0 it clears the logout flag on
 * the stored UserInfo and routes by pageFrom to the save-account dialog, a login callback, the
 * email-bind dialog, or closing all dialogs. "Change account" reports "10" to the optional
 * listener and opens the history login page.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.callback.ResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 账号注销中提示弹框：可切换账号或继续登录
 */
public class AccountCancellatingTipDialog extends BaseDialog {

    public FancyButton cancelButton;
    public FancyButton confirmButton;
    /**
     * Chooses the branch taken after a successful request; the empty default matches none of the
     * known pages, so it falls through to closing all dialogs.
     */
    public String pageFrom;
    /**
     * Not used here directly, but forwarded as the page-from value of the save-account or
     * email-bind dialog opened next.
     */
    public String extraData;

    /**
     * Reported to resultListener as a string on every onResume; -1 when the caller passed no
     * "type".
     */
    public int type;
    /**
     * Read from the "updateTypeListener" parameter and may be null, so every call on it is
     * guarded.
     */
    public IResultListener resultListener;

    public AccountCancellatingTipDialog(Activity activity) {
        super(activity);
    }

    /**
     * 设置页面布局id
     *
     * @return 布局id
     */
    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_acc_cancel_delting_tip;
    }

    /**
     * 读取传入的页面参数
     *
     * @param data 页面参数
     */
    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        pageFrom = getDataParam(ConfigKeys.KEY_PAGE_FROM, "");
        extraData = getDataParam(ConfigKeys.KEY_EXTRA_DATA, "");
        resultListener = getDataParam("updateTypeListener");
        // The cast unboxes the stored value, with -1 as the fallback when the key is absent.
        type = (int)getDataParam("type",-1);
    }

    /**
     * 初始化布局控件
     * <p>
     * view初始化、参数设置等写在此方法中
     *
     */
    @Override
    public void initViews(Map<String, Object> data) {
        ((TextView) findView(R.id.txt_title)).setText(getString(R.string.hg_str_reminder));
        // The logout creation time is treated as epoch milliseconds and rendered in the device's
        // default locale as year-month-day hour:minute.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Global.getInstance().getLoginResult().getLogoutCreateTime()));
        TextView textView = findView(R.id.txt_content_gravity_left_default);
        String content = getString(R.string.hg_sdk_account_cancellating_tip);
        // The string resource carries the placeholders %uid and %time, which are swapped for the
        // account id and the formatted time; neither placeholder contains regex metacharacters, so
        // replaceAll matches them literally.
        content = content.replaceAll("%uid", Global.getInstance().getLoginResult().getSuid()).replaceAll("%time", time);
        textView.setText(content);
        textView.setTextSize(12);

        CheckBox checkBox = findView(R.id.check);
        checkBox.setVisibility(View.VISIBLE);
        // Ticking or unticking the box flips the confirm button's enabled state through
        // toggleConfirmEnabled.
        checkBox.setOnCheckedChangeListener(this::toggleConfirmEnabled);
        checkBox.setTextSize(11);

        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setText(getString(R.string.hg_str_change_account));
        cancelButton.setOnClickListener(this);

        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_sdk_continue_login));
        // Starts disabled so the user must acknowledge the checkbox before continuing the login.
        CommonUtils.setFancyButtonEnable(activity, confirmButton, false);
        confirmButton.setOnClickListener(this);

    }

    /**
     * 用来处理当前View的LayoutParams
     *
     * @param data 页面参数
     */
    @Override
    public void onViewCreated(Map<String, Object> data) {
        super.onViewCreated(data);
        // Fixes the dialog at 389 by 227 dp, centred in its parent, in place of the layout's own
        // size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(389), dp2px(227));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    /**
     * 监听View点击
     *
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelButton) {
            if (resultListener != null) {
                resultListener.onRet("10");
            }
            CommonUtils.startHistoryLoginPage(activity,false,true,false);
        } else if (v == confirmButton) {
            // Without a login result there is no access token to send, so the click does nothing
            // and no progress indicator is shown.
            if (Global.getInstance().getLoginResult() == null){
                return;
            }
            showProgress();
            HashMap<String, Object> map = new HashMap<>();
            map.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
            map.put("type", 1);
            HttpClient.request(getActivity(), Api.ApiEndpoint.ACTION_LOGOUT.getUrl(), map, new ResultCallback<BaseResponse>() {
                @Override
                public void onFailure(int code, String msg) {
                    // Closes the progress indicator before showing the failure text, so a failed
                    // request never leaves the spinner up.
                    closeProgress();
                    CommonUtils.showToast(getFailToastActivity(), msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(BaseResponse baseResponse, boolean fromCache) {
                    closeProgress();
                    // Only code 0 counts as success; any other code shows the server's message and
                    // leaves the dialog open.
                    if (baseResponse.getCode() == 0) {
                        UserInfo userInfo = Global.getInstance().getLoginResult();
                        if (userInfo != null) {
                            // The flag is cleared on the shared UserInfo object and then stored
                            // back through setLoginResult so Global holds the updated state.
                            userInfo.setLogout(false);
                            DataAnalyzeUtils.buriedPoint(getBuryPointActivity(), "g_close_account_finish", "2", "1", "success");

                            Global.getInstance().setLoginResult(userInfo);
                            Global.getInstance().noticeAccountDeleteResult(802);
                            // pageFrom is compared against the known page keys in turn; the first
                            // match decides where the user goes next.
                            if (getPageFrom().equals(ConfigKeys.PAGE_SAVE_ACCOUNT)) {
                                // Opens the save-account dialog as an overlay with the account's
                                // suid and token, passing extraData on as its page-from value.
                                DialogManager.showDialog(getOverlayActivity(),SaveAccountDialog.class, DialogManager.newParams().put("key_overlay", true).put("suid", userInfo.getSuid()).put("accessToken", userInfo.getAccessToken()).put(ConfigKeys.KEY_PAGE_FROM,getExtraData()), true);
                            } else if (getPageFrom().equals(ConfigKeys.PAGE_LOGIN)) {
                                // Dialogs are closed first, then the login cache is updated and
                                // the listener is notified with an intent carrying state 0, uid,
                                // token, user type and first-login flag.
                                DialogManager.closeAll(getDismissActivity());

                                final Intent loginIntent = new Intent();
                                loginIntent.putExtra("state", 0);
                                loginIntent.putExtra("uid", userInfo.getSuid());
                                loginIntent.putExtra("token", userInfo.getAccessToken());
                                loginIntent.putExtra("userType", userInfo.getUserType());
                                loginIntent.putExtra("firstLogin", userInfo.isFirstReg());

                                Global.getInstance().updateLoginUserCache();

                                DataAnalyzeUtils.loginUserAccount(getAnalyzeActivity(), "1", ThirdChannel.getLoginType(userInfo.getUserType()), "0", "1", "success");

                                Global.getInstance().noticeLoginResult(Global.getInstance().getLoginListener(), loginIntent);
                            } else if (getPageFrom().equals(ConfigKeys.PAGE_EMAIL_BIND)) {
                                DialogManager.showDialog(getCancelActivity(), EmailBindDialog.class, DialogManager.newParams().put("key_overlay", true).put(ConfigKeys.KEY_BIND_FLAG, true).put(ConfigKeys.KEY_PAGE_FROM, getExtraData()));
                            } else {
                                // Any other page-from value, including the empty default, simply
                                // closes every dialog.
                                DialogManager.closeAll(getConfirmActivity());
                            }
                        } else {
                            // Reached when the request succeeded but Global no longer holds a
                            // login result; all dialogs are closed.
                            DialogManager.closeAll(getLoginFailActivity());
                        }
                    } else {
                        CommonUtils.showToast(getErrorToastActivity(), baseResponse.getMsg(), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public BaseResponse getResponseResultObject() {
                    // Supplies a new BaseResponse for each request.
                    return new BaseResponse();
                }
            });
        }
    }

    /**
     * This helper and the other get…Activity helpers below all return the same activity field.
     */
    private Activity getFailToastActivity() {
        return activity;
    }

    private Activity getLoginFailActivity() {
        return activity;
    }

    private Activity getBuryPointActivity() {
        return activity;
    }

    private Activity getOverlayActivity() {
        return activity;
    }

    private Activity getConfirmActivity() {
        return activity;
    }

    private String getPageFrom() {
        return pageFrom;
    }

    private Activity getErrorToastActivity() {
        return activity;
    }

    private Activity getAnalyzeActivity() {
        return activity;
    }

    private Activity getDismissActivity() {
        return activity;
    }

    private Activity getCancelActivity() {
        return activity;
    }

    private String getExtraData() {
        return extraData;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The type is reported as text, for example type 2 becomes "2", and absent type becomes
        // "-1".
        if (resultListener != null) {
            resultListener.onRet("" + type);
        }
    }

    /**
     * Matches the OnCheckedChangeListener signature so it can be passed as a method reference; the
     * checkbox argument is ignored.
     */
    private void toggleConfirmEnabled(CompoundButton checkBox, boolean checked) {
        CommonUtils.setFancyButtonEnable(activity, confirmButton, checked);
    }
}
