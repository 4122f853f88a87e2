/*
 * Checks two custom widgets on a Robolectric activity: DatePicker clamps a date to its maximum and
 * to the days in the chosen month, and FancyButton's background colour follows its enabled state.
 */
package com.ralsatec.global.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;

import com.ralsatec.global.widget.datapicker.date.DatePicker;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void datePickerStaysWithinTheMaxDateAndTheMonthsDays() {
        DatePicker picker = new DatePicker(activity);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(2020, Calendar.MARCH, 15);
        // Months are passed and shown 1-based. Setting the 15 March 2020 maximum pulls the earlier
        // 2021-5-31 down to 2020-3-15.
        picker.setDate(2021, 5, 31);
        picker.setMaxDate(max.getTimeInMillis());
        assertEquals("2020-3-15", date(picker));
        // February 2019 has 28 days, so day 31 becomes 28.
        picker.setDate(2019, 2, 31);
        assertEquals("2019-2-28", date(picker));
        // In the maximum year, month 12 is clamped to March while day 1 is kept.
        picker.setDate(2020, 12, 1);
        assertEquals("2020-3-1", date(picker));
    }

    @Test
    public void fancyButtonShowsTheColourOfItsState() {
        FancyButton button = new FancyButton(activity);
        button.setBackgroundColor(0xFF3D7BF7);
        button.setDisableBackgroundColor(0xFFD5D8DE);
        button.setEnabled(false);
        assertEquals(0xFFD5D8DE, ((ColorDrawable) button.getBackground()).getColor());
        button.setEnabled(true);
        assertEquals(0xFF3D7BF7, ((ColorDrawable) button.getBackground()).getColor());
    }

    private static String date(DatePicker picker) {
        // Reads the year, month and day from the picker's first three children, which are
        // NumberPickers.
        return ((NumberPicker) picker.getChildAt(0)).getValue() + "-" + ((NumberPicker) picker.getChildAt(1)).getValue()
                + "-" + ((NumberPicker) picker.getChildAt(2)).getValue();
    }
}
