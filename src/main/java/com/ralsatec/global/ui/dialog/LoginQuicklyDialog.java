/*
 * Offers a player with no login history two ways in, on the shared public layout. The close icon
 * and the agreement link are hidden, so only the two buttons act. Play starts HgActivity with type
 * 3 and the tourist channel's value. The other button starts it with type 6 alone.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.global.HgActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;

import java.util.Map;

/**
 * The quick-login offer to a player with no login history, over the game: play now as a tourist
 * (HgActivity type 3), or choose another way on the login page (type 6).
 */
public class LoginQuicklyDialog extends NormalBaseDialog {

    public TextView playButton;
    public TextView otherButton;

    public LoginQuicklyDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    public void initViews(Map<String, Object> params) {
        ((TextView) findView(R.id.txt_title)).setText(getString(R.string.hg_sdk_quick_login_title));
        ((TextView) findView(R.id.txt_content)).setText(getString(R.string.hg_sdk_quick_login_content));
        findView(R.id.img_close).setVisibility(View.GONE);
        findView(R.id.txt_user_agreement).setVisibility(View.GONE);
        otherButton = findView(R.id.txt_left);
        otherButton.setText(getString(R.string.hg_sdk_quick_login_other));
        otherButton.setOnClickListener(this);
        playButton = findView(R.id.txt_right);
        playButton.setText(getString(R.string.hg_sdk_quick_login_start));
        playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each button closes this dialog before starting HgActivity, so the new screen does not
        // open over it.
        if (v == playButton) {
            closeDialog();
            HgActivity.startActivityWithThird(activity, 3, ThirdChannel.TOURIST.getValueInt());
        } else if (v == otherButton) {
            closeDialog();
            HgActivity.startActivityWithType(activity, 6);
        }
    }
}
