/*
 * Collects a birth date from the user and submits it to the server, then reports the outcome to a
 * listener supplied by the caller. Tapping the date row opens AgeDateSelectDialog, seeded with the
 * current year, month and day fields. Its callback writes the chosen date back into those fields
 * and displays it. Confirm first checks that all three fields are positive, then posts them with
 * the login access token, and only a successful response calls onConfirm and dismisses. Cancel
 * calls onCancel and dismisses without sending any request.
 */
package com.ralsatec.global.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.PayChannelArray;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

public class AgeConfirmDialog extends NormalBaseDialog {
    public LinearLayout llDatePicker;
    public TextView tvYear;
    public TextView tvMonth;
    public TextView tvDay;
    public FancyButton btnCancel;
    public FancyButton btnSure;
    public TextView tvContent;
    public TextView tvTipOne;
    public TextView tvTipTwo;
    /**
     * Read from the "k_listener" parameter in initData; it may be absent, so every callback on it
     * is null-checked first.
     */
    public AgeConfirmListener listener;
    /**
     * The three date fields start at 0 and change only when the picker reports a date, so 0 means
     * "not chosen yet".
     */
    public int year;
    public int month;
    public int day;

    public interface AgeConfirmListener {
        public void onCancel();

        public void onConfirm(int year, int month, int day);
    }

    public AgeConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_age_confirm_dialog;
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(322);
    }

    @Override
    public int getLayoutWidth() {
        return dp2px(552);
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        listener = getDataParam("k_listener");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews(Map<String, Object> data) {
        DataAnalyzeUtils.track(activity,"g_p_jpaopen");
        llDatePicker = findView(R.id.ll_date_picker);
        tvYear = findView(R.id.tv_year);
        tvMonth = findView(R.id.tv_month);
        tvDay = findView(R.id.tv_day);
        btnCancel = findView(R.id.btnCancel);
        btnSure = findView(R.id.btnSure);
        tvContent = findView(R.id.tv_content);
        tvTipOne = findView(R.id.tv_tip_one);
        tvTipTwo = findView(R.id.tv_tip_two);
        // Each text block joins several string resources with newlines into one multi-line
        // TextView text.
        tvContent.setText(getString(R.string.hg_sdk_age_confirm_content_one) + "\n"
                + getString(R.string.hg_sdk_age_confirm_content_two) + "\n"
                + getString(R.string.hg_sdk_age_confirm_content_three) + "\n"
                + getString(R.string.hg_sdk_age_confirm_content_four));

        tvTipOne.setText(getString(R.string.hg_sdk_age_confirm_tip_age_one) + "\n"
                + getString(R.string.hg_sdk_age_confirm_tip_age_two) + "\n"
                + getString(R.string.hg_sdk_age_confirm_tip_age_three));
        tvTipTwo.setText(getString(R.string.hg_sdk_age_confirm_tip_money_one) + "\n"
                + getString(R.string.hg_sdk_age_confirm_tip_money_two) + "\n"
                + getString(R.string.hg_sdk_age_confirm_tip_money_three));

        llDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised just before the picker opens and lowered in its date
                // callback.
                dateSelectingFlag.set(true);
                // Passing the current fields makes the picker reopen at the last chosen date;
                // while they are still 0 the picker falls back to its own default date.
                DialogManager.showDialog(activity, AgeDateSelectDialog.class,
                        DialogManager.newParams().put("key_overlay", true)
                                .put("k_year", year).put("k_month", month).put("k_day", day)
                                .put("k_listener", new AgeDateSelectDialog.DateSelectListener() {
                                    @Override
                                    public void onDateSelected(int year, int month, int day) {
                                        Logger.d("AgeConfirmDialog...onDateSelected..year: " + year + " month: " + month + " day: " + day);
                                        dateSelectingFlag.set(false);
                                        // The qualified this is needed because the callback
                                        // parameters shadow the dialog's fields of the same names.
                                        AgeConfirmDialog.this.year = year;
                                        AgeConfirmDialog.this.month = month;
                                        AgeConfirmDialog.this.day = day;
                                        showDate(year, month, day);
                                    }
                                }));
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
                DialogManager.dismiss(activity);
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any date is picked the fields are (0, 0, 0), so the check fails, a toast
                // is shown and no request is sent.
                if (!checkDateValid(year, month, day)) {
                    showDialogToast(getString(R.string.hg_sdk_age_confirm_date_check));
                    return;
                }
                requestRealName(year, month, day);
            }
        });
    }

    /**
     * Requires only that all three parts are above zero; for example (2000, 1, 1) passes and (0,
     * 1, 1) fails.
     */
    public final boolean checkDateValid(int year, int month, int day) {
        return year > 0 && month > 0 && day > 0;
    }

    public final void requestRealName(int year, int month, int day) {
        // The progress indicator shown here is closed in both the success and the failure
        // callbacks.
        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        // The parts are joined without zero padding, so (2000, 1, 5) is sent as "2000-1-5".
        params.put("birthDay", year + "-" + month + "-" + day);
        // This needs a login result to be present, because the access token comes from the global
        // login state.
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());

        HttpClient.request(activity, Api.ApiEndpoint.PAY_AGE_REAL_NAME.getUrl(), params, new DefaultResultCallback<PayChannelArray>(PayChannelArray.class) {
            @Override
            public void onSuccess(PayChannelArray result, boolean fromCache) {
                DataAnalyzeUtils.track(activity,"g_p_jpasuccess");
                closeProgress();
                // Reports the dialog's own fields, which hold the same values passed to this
                // method, since only the confirm click calls it.
                if (listener != null) listener.onConfirm(AgeConfirmDialog.this.year, AgeConfirmDialog.this.month, AgeConfirmDialog.this.day);
                DialogManager.dismiss(activity);
            }

            @Override
            public void onFailure(int code, String desc) {
                closeProgress();
                // On failure the dialog stays open and shows the server's description, so the user
                // can try again.
                showDialogToast(desc);
            }
        });
    }

    /**
     * Besides writing the numbers, this switches all three labels to the selected-date colour.
     */
    public final void showDate(int year, int month, int day) {
        tvYear.setText(String.valueOf(year));
        tvMonth.setText(String.valueOf(month));
        tvDay.setText(String.valueOf(day));
        tvYear.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_real_name_date_picker_selected_color)));
        tvMonth.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_real_name_date_picker_selected_color)));
        tvDay.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_real_name_date_picker_selected_color)));
    }

}
