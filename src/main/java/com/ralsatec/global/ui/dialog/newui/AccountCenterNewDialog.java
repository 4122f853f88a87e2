/*
 * Builds the account center from the login result kept in Global, which must be set before the
 * dialog shows, since initViews reads its suid and type. showAfter loads the bound sign-ins and,
 * for from_page 5, opens BindDialog over this screen. Each bind that BindDialog reports through
 * bindListener is kept in Global and reloads the list. Deletion posts to ACTION_LOGOUT, and when
 * it succeeds it logs out and closes all of the activity's dialogs.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.BaseFullscreenDialog;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The account center: the logged-in account and its bound sign-ins (QUERY_BIND). From here the
 * player binds one more (BindDialog) or asks for the account's deletion (ACTION_LOGOUT). A bind
 * made here is kept in Global, and told to the game when the center's activity closes. from_page
 * 5 opens the bind step at once for an account with nothing bound.
 */
public class AccountCenterNewDialog extends BaseFullscreenDialog {

    public TextView accountText;
    public TextView bindsText;
    public View bindButton;
    public View deleteButton;
    /**
     * 6 when the params carry no "from_page"; only 5 changes what showAfter does.
     */
    public int fromPage;

    public final OnResultListener bindListener = new OnResultListener() {
        @Override
        public void onResult(Intent data) {
            // Each report replaces the kept result, so the last bind made here is the one kept.
            Global.getInstance().setBindResult(data);
            queryBinds();
        }
    };

    public AccountCenterNewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_center;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        fromPage = getDataParam("from_page", 6);
        // Clears a bind result from an earlier visit, so only binds made in this one are kept.
        Global.getInstance().setBindResult(null);
    }

    @Override
    public void initViews(Map<String, Object> params) {
        super.initViews(params);
        UserInfo user = Global.getInstance().getLoginResult();
        accountText = findView(R.id.txt_ac_account);
        accountText.setText(activity.getString(R.string.hg_sdk_account_center_id, user.getSuid(),
                ThirdChannel.getLoginType(user.getUserType())));
        bindsText = findView(R.id.txt_ac_binds);
        bindButton = findView(R.id.btn_ac_bind);
        bindButton.setOnClickListener(this);
        deleteButton = findView(R.id.btn_ac_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void showAfter() {
        super.showAfter();
        queryBinds();
        // Opens the bind step right away only when the account has nothing bound (getBind() is 0);
        // the list request has already been started.
        if (fromPage == 5 && Global.getInstance().getLoginResult().getBind() == 0) {
            showBind();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == bindButton) {
            showBind();
        } else if (v == deleteButton) {
            deleteAccount();
        }
    }

    public void showBind() {
        // Not replaceCurrent, so the center stays in the activity's dialogs under BindDialog.
        DialogManager.showDialog(activity, BindDialog.class,
                DialogManager.newParams().put("key_overlay", true).put("bind_listener", bindListener));
    }

    /** Shows the bound sign-ins, "type: id" each, from the server's bindData object. */
    public void queryBinds() {
        LoginNoUIManager.queryAccountBindStatus(activity, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                StringBuilder binds = new StringBuilder();
                try {
                    // Each key of "krd_data" is a numeric sign-in type and its value is the bound
                    // ID. For example, {"1":"abc"} gives one line: the type name for 1, then ":
                    // abc".
                    JSONObject bindData = new JSONObject(data.getStringExtra("krd_data"));
                    for (Iterator<String> it = bindData.keys(); it.hasNext(); ) {
                        String type = it.next();
                        binds.append(ThirdChannel.getLoginType(Integer.parseInt(type))).append(": ")
                                .append(bindData.optString(type)).append('\n');
                    }
                } catch (JSONException | NumberFormatException ignored) {
                }
                // A parse error stops the loop but keeps the lines built so far. With none, the
                // no-bind text shows, and trim drops the last newline.
                bindsText.setText(binds.length() == 0 ? getString(R.string.hg_sdk_account_center_no_bind) : binds.toString().trim());
            }
        });
    }

    /**
     * Asks the server to delete the account (type 0; the cancellation tip takes it back with type
     * 1). Once it is pending, the player is logged out and the game hears of the deletion (801).
     */
    public void deleteAccount() {
        showProgress();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("type", 0);
        HttpClient.request(activity, Api.ApiEndpoint.ACTION_LOGOUT.getUrl(), params,
                new DefaultResultCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse result, boolean fromCache) {
                        closeProgress();
                        // Logs out before telling the game; closeAll then finishes an SDK activity
                        // with nothing left on it.
                        Global.getInstance().logout();
                        Global.getInstance().noticeAccountDeleteResult(801);
                        DialogManager.closeAll(activity);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        closeProgress();
                        // On failure the center stays open and shows the server's message.
                        showDialogToast(msg);
                    }
                });
    }
}
