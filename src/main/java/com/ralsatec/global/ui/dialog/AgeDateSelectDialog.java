/*
 * A popup date picker that opens at the date passed in by the caller and records every change the
 * picker reports. On confirm, it hands the last recorded date to the caller's listener and closes.
 * The close control dismisses the popup without calling the listener.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.widget.datapicker.date.DatePicker;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class AgeDateSelectDialog extends NormalBaseDialog {
    public DateSelectListener dateListener;
    public int year;
    public int month;
    public int day;

    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day);
    }

    public AgeDateSelectDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_age_date_select_dialog;
    }

    @Override
    public int getLayoutHeight() {
        return dp2px(259);
    }

    @Override
    public int getLayoutWidth() {
        return dp2px(422);
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        dateListener = getDataParam("k_listener");
        // These unboxing casts need "k_year", "k_month" and "k_day" to each be present as
        // integers; AgeConfirmDialog always passes all three.
        year = (int) getDataParam("k_year");
        month = (int) getDataParam("k_month");
        day = (int) getDataParam("k_day");
    }

    @Override
    public void initViews(Map<String, Object> data) {
        FancyButton confirmBtn = findView(R.id.hg_sdk_btn_confirm);
        DatePicker datePicker = findView(R.id.date_picker);
        // Zero means no date has been chosen yet, so (0, 0, 0) opens the picker at 2000-01-01.
        if (year == 0) year = 2000;
        if (month == 0) month = 1;
        if (day == 0) day = 1;
        datePicker.setDate(year, month, day);
        // The maximum is the current time, which stops the user from picking a date in the future.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                Logger.d("AgeDateSelectDialog...onDateSelected..year: "+year+" month: "+month+" day: "+day);
                // Each change is stored so that confirm reports the latest choice. If the user
                // never moves the picker, the seeded or default date is sent, for example (2000,
                // 1, 1) on a first open.
                AgeDateSelectDialog.this.year = year;
                AgeDateSelectDialog.this.month = month;
                AgeDateSelectDialog.this.day = day;
            }
        });
        findView(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be absent; the popup still closes either way.
                if (dateListener != null) {
                    dateListener.onDateSelected(year, month, day);
                }
                closeDialog();
            }
        });
    }
}
