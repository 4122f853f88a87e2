/*
 * Three NumberPicker wheels of equal width sit side by side for the year, the month and the day.
 * setDate clamps a date into range and rebuilds each wheel's bounds. Each turn of a wheel calls
 * setDate again with the wheels' current values, then reports the clamped date to the listener.
 * The range runs from 1900 up to the max date, or up to 2100 when no max date is set.
 */
package com.ralsatec.global.widget.datapicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Wheels for the year, the month (1 to 12) and the day. No wheel goes past the max date, and a day
 * that the month does not have moves to its last day. Each turn of a wheel reports the date.
 */
public class DatePicker extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    /**
     * These are the bounds of the year wheel. setDate raises earlier years to 1900 and, without a
     * max date, lowers later years to 2100.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private Calendar maxDate;
    private OnDateSelectedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addWheel(context);
        monthPicker = addWheel(context);
        dayPicker = addWheel(context);
        Calendar today = Calendar.getInstance();
        // Calendar months run 0 to 11, while the wheels show 1 to 12.
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        // This keeps the wheel's inner text field from taking focus.
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day range depends on the year and month. Turning 2024-03-31 to February
                // calls setDate(2024, 2, 31), which sets the day wheel's range to 1..29 and the
                // day to 29. The listener then hears 2024, 2, 29.
                setDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                if (listener != null) {
                    listener.onDateSelected(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                }
            }
        });
        addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setDate(int year, int month, int day) {
        int maxYear = maxDate == null ? MAX_YEAR : maxDate.get(Calendar.YEAR);
        year = Math.max(MIN_YEAR, Math.min(year, maxYear));
        int maxMonth = maxDate != null && year == maxYear ? maxDate.get(Calendar.MONTH) + 1 : 12;
        month = Math.max(1, Math.min(month, maxMonth));
        // clear() drops the time fields, so only the year, the month and day 1 set the calendar.
        // getActualMaximum then gives the month's length, for example 28 for February 2023.
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int maxDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The max date's day limits the range only in the max date's own year and month.
        if (maxDate != null && year == maxYear && month == maxMonth) {
            maxDay = Math.min(maxDay, maxDate.get(Calendar.DAY_OF_MONTH));
        }
        day = Math.max(1, Math.min(day, maxDay));
        setWheel(yearPicker, MIN_YEAR, maxYear, year);
        setWheel(monthPicker, 1, maxMonth, month);
        setWheel(dayPicker, 1, maxDay, day);
    }

    /**
     * The last date the wheels can show, in milliseconds.
     */
    public void setMaxDate(long maxDateMillis) {
        maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(maxDateMillis);
        setDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private static void setWheel(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }
}
