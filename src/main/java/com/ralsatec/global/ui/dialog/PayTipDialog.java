/*
 * Shows a payment message popup with a transparent background, sized to 80% of the base width and
 * 70% of the base height (a base width of 1000 gives 800). The sure button and the back key only
 * dismiss it. The cancel button also reports -1 and closes the layout of the activity that created
 * the dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belneria.hierarchy.popup.PopupDialog;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.layout.manager.LayoutLauncher;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

public class PayTipDialog extends PopupDialog {

    public TextView messageView;

    public FancyButton sureButton;
    public FancyButton cancelButton;

    public PayTipDialog(Activity activity) {
        super(activity);
        initWindow();
    }

    private void initWindow() {
        // Android requires requestFeature before any content is set, so this must precede
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(ResUtils.id(context,  R.layout.hg_sdk_dialog_pay_tip));
        initViews();
    }

    public static Context getDialogContext(PayTipDialog dialog) {
        return dialog.context;
    }

    public void initViews() {
        messageView = findViewById(ResUtils.id(context,  R.id.message));

        sureButton = findViewById(ResUtils.id(context,  R.id.btnSure));
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTipDialog.this.dismiss();
            }
        });
        cancelButton = findViewById(ResUtils.id(context,  R.id.btnCancle));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTipDialog.this.dismiss();
                Global.getInstance().noticePayResult(-1, null);
                // The dialog's context is cast to Activity, so the dialog must be built with an
                // Activity, as the constructor requires.
                LayoutLauncher.closeLayout((Activity) getDialogContext(PayTipDialog.this));

            }
        });
    }

    @Override
    public int getLayoutWidth() {
        return (int) (super.getLayoutWidth() * 0.8);
    }

    @Override
    public int getLayoutHeight() {
        return (int) (super.getLayoutHeight() * 0.7);
    }

    @Override
    public void onBackPressed() {
        // Back only dismisses; unlike cancel, it reports no result and leaves the layout open.
        this.dismiss();
    }
}
