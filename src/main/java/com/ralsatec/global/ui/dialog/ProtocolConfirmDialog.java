/*
 * Asks the user to confirm a protocol. confirmButton reports onSuccess and cancelButton reports
 * onFailed("cancel") to the optional "k_callback" listener. The window is forced to full screen.
 * The visible root is fixed at 337×146 dp and centred.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralsatec.global.R;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class ProtocolConfirmDialog extends BaseDialog {

    public IStatusListener statusListener;

    public FancyButton confirmButton;
    public FancyButton cancelButton;

    public ProtocolConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocal_confirm;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // Cast directly; a value of another type under "k_callback" would throw here.
        statusListener = (IStatusListener) params.get("k_callback");
    }

    @Override
    public void initViews(Map<String, Object> params) {
        confirmButton = findView(R.id.btn_confirm);
        cancelButton = findView(R.id.btn_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(Map<String, Object> params) {
        super.onViewCreated(params);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dp2px(337), dp2px(146));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The callback runs before closeDialog, on both buttons.
        if (v == confirmButton) {
            if (null != statusListener) {
                statusListener.onSuccess();
            }
            closeDialog();
        } else if (v == cancelButton) {
            if (null != statusListener) {
                statusListener.onFailed("cancel");
            }
            closeDialog();
        }
    }

    @Override
    public void setContentView(View view) {
        // Calls the two-argument overload, so this is not recursive. The content fills the window,
        // and the window itself is then set to match the parent and centred.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }
}
