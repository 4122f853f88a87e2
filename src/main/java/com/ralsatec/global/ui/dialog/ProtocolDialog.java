package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.belneria.hierarchy.model.AgreementInfo;

import java.util.List;
import java.util.Map;

/**
 * The page of one agreement: "protocol_type" is its place in "protocol_items". Without a page to
 * show, the dialog does not open.
 */
public class ProtocolDialog extends BaseWebDialog {

    public ProtocolDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        int type = getDataParam("protocol_type", 0);
        AgreementInfo info = getDataParam("protocol_items");
        List<String> urls = info == null || type >= info.getAgreements().size()
                ? null : info.getAgreements().get(type).getUrls();
        if (urls == null || urls.isEmpty()) {
            closeDialog();
            return;
        }
        url = urls.get(0);
    }
}
