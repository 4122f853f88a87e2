/*
 * Lists this device's saved accounts as buttons made by LoginPageDialog's addButton. Each button
 * logs its account in again through AutoLoginManager. An Other button opens the login page and
 * passes on the same showClose. It reuses the parent's layout, its showClose and its close
 * handling. initData runs the parent's first, and onClick hands every click to the parent's, whose
 * close branch sees the closeButton set here. initViews replaces the parent's instead of calling
 * it, so no channel buttons appear.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.login.AutoLoginManager;
import com.ralsatec.global.R;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * The history page: a button for each account that logged in on this device, which logs it in
 * again (AutoLoginManager), and "Other account" for the login page. Close ends the login without
 * an account, as on the login page.
 */
public class HistoryLoginDialog extends LoginPageDialog {

    public boolean isSwitch;
    public View otherButton;

    public HistoryLoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // key_switch only picks the title: the switch title when true, the history title
        // otherwise; it defaults to false.
        isSwitch = getDataParam("key_switch", false);
    }

    @Override
    public void initViews(Map<String, Object> params) {
        ((TextView) findView(R.id.txt_title)).setText(getString(isSwitch ? R.string.hg_sdk_switch_title : R.string.hg_sdk_history_title));
        closeButton = findView(R.id.img_close);
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(this);
        otherButton = findView(R.id.btn_other);
        otherButton.setOnClickListener(this);

        LinearLayout items = findView(R.id.layout_items);
        ArrayList<SdkUser> history = CommonUtils.getHistoryUserList(activity);
        // A null history list counts as empty, which leaves only the Other button.
        for (int i = 0; history != null && i < history.size(); i++) {
            final SdkUser user = history.get(i);
            ThirdChannel channel = ThirdChannel.create(user.loginType);
            // An account whose loginType maps to no ThirdChannel shows its name alone; otherwise
            // its channel tag follows in parentheses.
            addButton(items, CommonUtils.getUserName(activity, user) + (channel == null ? "" : " (" + channel.getTag() + ")"),
                    v -> AutoLoginManager.autoLogin(activity, user));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == otherButton) {
            CommonUtils.startLoginPage(activity, true, showClose);
        }
    }
}
