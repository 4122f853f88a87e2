/*
 * Full-window dialog that shows a centred reminder using the shared public layout, with the text
 * passed under more_tourist. The close icon and left button are hidden, leaving one right-hand
 * button that dismisses the dialog. Clicking the agreement line opens ProtocolDialog as an overlay
 * with protocol_type 0.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belneria.hierarchy.login2.StringUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ResUtils;

import java.util.Map;

public class MoreTouristDialog extends BaseDialog {

    public String moreTouristText;

    public TextView titleView;
    public TextView contentView;
    public TextView confirmButton;
    public TextView agreementView;


    public MoreTouristDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // A missing key yields null, so the content text view ends up empty.
        moreTouristText = (String) params.get("more_tourist");
    }

    @Override
    public void initViews(Map<String, Object> params) {
        titleView = findView(R.id.txt_title);
        // Color IDs go through ResUtils.id with the activity before lookup, the same as the layout
        // and view IDs.
        titleView.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_ac_tile_txt_color_v2)));
        contentView = findView(R.id.txt_content);
        // Hiding both leaves the right button as the only way out besides back handling in the
        // base class.
        findView(R.id.img_close).setVisibility(View.GONE);
        findView(R.id.txt_left).setVisibility(View.GONE);

        titleView.setText(getString(R.string.hg_str_reminder));
        contentView.setText(moreTouristText);

        confirmButton = findView(R.id.txt_right);
        confirmButton.setText(getString(R.string.hg_str_close));
        confirmButton.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_scrollbar_foreground_new_color_v2)));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.dismiss(activity);
            }
        });

        agreementView = findView(R.id.txt_user_agreement);
        StringUtils.setClickableAgreement(activity, agreementView);
    }

    @Override
    public void onViewCreated(Map<String, Object> params) {
        super.onViewCreated(params);
        // The root layout gets the base class's width and height and is centred inside the
        // full-window frame set in setContentView.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == agreementView) {
            // Opens the protocol page on top of this dialog without dismissing it.
            DialogManager.showDialog(activity, ProtocolDialog.class, DialogManager.newParams()
                    .put("key_overlay", Boolean.TRUE)
                    .put("protocol_type", 0));
        }
    }

    @Override
    public void setContentView(View contentView) {
        // Calls the two-argument overload, so this override does not call itself. It stretches the
        // window to the whole screen so the centred root sits in the middle.
        setContentView(contentView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(attributes);
    }
}
