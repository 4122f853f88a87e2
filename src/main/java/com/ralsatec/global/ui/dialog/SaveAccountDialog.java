/*
 * Asks, after a login, whether to keep the account on the device. initData takes the account ID
 * from the "suid" param before the dialog shows, and initViews puts that ID into the message and
 * wires the two buttons. onClick either stores record() in AccountStore or just closes. Either
 * button closes every dialog of the activity, so the answer also ends whatever flow lies under
 * this dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.account.AccountRecord;
import com.belneria.hierarchy.account.AccountStore;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

import java.util.Map;

/**
 * Offers to keep the account that just logged in ("suid") on the device, so that the account
 * login fills it in later. Either answer ends the login's screens.
 */
public class SaveAccountDialog extends NormalBaseDialog {

    /**
     * Read once in initData, before initViews puts it in the message.
     */
    public String suid;
    public TextView saveButton;
    public TextView closeButton;

    public SaveAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        suid = getDataParam("suid");
    }

    @Override
    public void initViews(Map<String, Object> params) {
        ((TextView) findView(R.id.txt_title)).setText(getString(R.string.hg_sdk_save_account_title));
        ((TextView) findView(R.id.txt_content)).setText(activity.getString(
                ResUtils.id(activity, R.string.hg_sdk_save_account_content), suid));
        // The window's close view is hidden and BaseDialog ignores the back key, so the two
        // buttons are the only way out.
        findView(R.id.img_close).setVisibility(View.GONE);
        findView(R.id.txt_user_agreement).setVisibility(View.GONE);
        closeButton = findView(R.id.txt_left);
        closeButton.setText(getString(R.string.hg_str_close));
        closeButton.setOnClickListener(this);
        saveButton = findView(R.id.txt_right);
        saveButton.setText(getString(R.string.hg_sdk_save_account_save));
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            AccountStore.save(activity, record());
            CommonUtils.showToast(activity, getString(R.string.hg_sdk_save_account_saved), Toast.LENGTH_SHORT);
            // closeAll closes every dialog of the activity, top first, not only this one, and
            // finishes an SDK activity that has no layout left.
            DialogManager.closeAll(activity);
        } else if (v == closeButton) {
            DialogManager.closeAll(activity);
        }
    }

    /**
     * The account under the name it logged in with, or else its ID.
     */
    public AccountRecord record() {
        UserInfo user = Global.getInstance().getLoginResult();
        // The username is used only when the login result is for this same suid and has one. For
        // example, suid "1001" with username "player1" stores "player1", while an empty username
        // or another account's result stores "1001".
        boolean named = user != null && TextUtils.equals(user.getSuid(), suid) && !TextUtils.isEmpty(user.getUsername());
        return new AccountRecord(named ? user.getUsername() : suid, null);
    }
}
