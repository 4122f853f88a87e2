/*
 * Lists each agreement's text from protocol_items; tapping a text opens its page in
 * ProtocolDialog. Accept records every agreement as agreed in the AgreementInfo and in Global's
 * protocol map, tells k_callback onSuccess, then closes. Refuse leaves this dialog open and asks
 * again through ProtocolConfirmDialog. There, a yes runs the same accept, and a no passes the
 * reason to k_callback's onFailed and closes this dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.model.AgreementInfo;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The agreements that a login must accept ("protocol_items"): each one's text, which opens its
 * page. Accept tells "k_callback" onSuccess; Refuse asks again with ProtocolConfirmDialog, and a
 * second refusal tells it onFailed.
 */
public class ProtocolNewDialog extends NormalBaseDialog {

    public AgreementInfo agreementInfo;
    public IStatusListener statusListener;
    public View acceptButton;
    public View refuseButton;

    public ProtocolNewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocol_new;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        agreementInfo = getDataParam("protocol_items");
        statusListener = getDataParam("k_callback");
    }

    @Override
    public void initViews(Map<String, Object> params) {
        LinearLayout items = findView(R.id.layout_items);
        List<AgreementInfo.Agreement> agreements = agreementInfo.getAgreements();
        for (int i = 0; i < agreements.size(); i++) {
            // type holds this loop's index, so each text opens ProtocolDialog on its own
            // agreement, with the same AgreementInfo passed along.
            final int type = i;
            TextView item = new TextView(activity);
            item.setText(agreements.get(i).getText());
            item.setTextColor(getResColor(R.color.hg_sdk_dialog_button_normal_color_v2));
            item.setPadding(0, dp2px(6), 0, dp2px(6));
            item.setOnClickListener(v -> DialogManager.showDialog(activity, ProtocolDialog.class,
                    DialogManager.newParams().put("key_overlay", true)
                            .put("protocol_type", type)
                            .put("protocol_items", agreementInfo)));
            items.addView(item);
        }
        acceptButton = findView(R.id.btn_confirm);
        refuseButton = findView(R.id.btn_cancel);
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == acceptButton) {
            accept();
        } else if (v == refuseButton) {
            // This dialog stays open under the confirm dialog until one of these callbacks closes
            // it.
            DialogManager.showDialog(activity, ProtocolConfirmDialog.class, DialogManager.newParams()
                    .put("key_overlay", true)
                    .put("k_callback", new IStatusListener() {
                        @Override
                        public void onSuccess() {
                            accept();
                        }

                        @Override
                        public void onFailed(String reason) {
                            statusListener.onFailed(reason);
                            closeDialog();
                        }
                    }));
        }
    }

    /**
     * The accepted agreements go with a later email registration. The next screen of the login
     * opens before this one closes.
     */
    public void accept() {
        // Every agreement in the list goes into a new map as "agr_" plus its type, mapped to 1,
        // which replaces Global's protocol map; types 1 and 2, for example, give agr_1=1 and
        // agr_2=1.
        agreementInfo.setAgreed(true);
        Map<String, Object> accepted = new HashMap<>();
        for (AgreementInfo.Agreement agreement : agreementInfo.getAgreements()) {
            accepted.put("agr_" + agreement.getType(), 1);
        }
        Global.getInstance().setProtocolMap(accepted);
        // onSuccess runs before closeDialog, which is why the next login screen opens while this
        // one is still showing.
        statusListener.onSuccess();
        closeDialog();
    }
}
