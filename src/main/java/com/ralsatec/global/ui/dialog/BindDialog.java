package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.belneria.hierarchy.config.ConfigKeys;
import com.belneria.hierarchy.login.LoginNoUIManager;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.Map;

/**
 * Offers to bind the logged-in account to an email or a third-party account: after a tourist
 * login (from_page 4), over the pay screen (type "pay_layout") and from the account center. A bind
 * closes it and goes to the "bind_listener" param; with key_not_show 1 the player can also ask not
 * to see it again.
 */
public class BindDialog extends NormalBaseDialog {

    public CheckBox notShowCheck;
    public OnResultListener bindListener;
    /** The bind listener before this dialog's binds took its place; it is put back on close. */
    public OnResultListener previousBindListener;
    /** Where "don't show again" is kept: the pay screen's key, or the login's. */
    public String notShowKey;

    public final OnResultListener resultListener = new OnResultListener() {
        @Override
        public void onResult(Intent data) {
            if (data.getIntExtra("state", -2) == 0) {
                if (bindListener != null) {
                    bindListener.onResult(data);
                }
                closeDialog();
            } else if (data.getIntExtra("state", -2) == -2) {
                showDialogToast(data.getStringExtra("msg"));
            }
        }
    };

    public BindDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_bind;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        bindListener = getDataParam("bind_listener");
        notShowKey = "pay_layout".equals(getDataParam("type", "")) ? ConfigKeys.BIND_TIP_SHOWN : ConfigKeys.KEY_BIND_AWARD;
        previousBindListener = Global.getInstance().getOnBindListener();
    }

    @Override
    public void initViews(Map<String, Object> params) {
        notShowCheck = findView(R.id.check);
        notShowCheck.setVisibility((int) getDataParam("key_not_show", 0) == 1 ? View.VISIBLE : View.GONE);
        findView(R.id.btn_bind_email).setOnClickListener(this);
        findView(R.id.btn_bind_google).setOnClickListener(this);
        findView(R.id.btn_bind_facebook).setOnClickListener(this);
        findView(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == findView(R.id.btn_close)) {
            if (notShowCheck.isChecked()) {
                ConfigUtil.writeConfig2SharedPreferences(activity, notShowKey, "1");
            }
            closeDialog();
        } else if (v == findView(R.id.btn_bind_email)) {
            DialogManager.showDialog(activity, EmailBindDialog.class,
                    DialogManager.newParams().put("key_overlay", true).put("bind_listener", resultListener));
        } else {
            ThirdChannel channel = v == findView(R.id.btn_bind_google) ? ThirdChannel.GOOGLE : ThirdChannel.FACEBOOK;
            LoginNoUIManager.bindAccountWithThird(activity, channel.getValueInt(), resultListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Global.getInstance().setOnBindListener(previousBindListener);
    }
}
