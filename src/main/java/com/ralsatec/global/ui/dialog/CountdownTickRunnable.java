/*
 * Applies one tick of a countdown to the button held by a CountdownTask, reading the remaining
 * seconds from the task's dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.text.TextUtils;

import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

public class CountdownTickRunnable implements Runnable {
    public final CountdownTask countdownTask;

    public CountdownTickRunnable(CountdownTask task) {
        countdownTask = task;
    }

    // Shows the remaining seconds; at zero stops the timer and re-enables the button.
    @Override
    public void run() {
        // With no custom format, the seconds go into a string resource as text. Otherwise
        // String.format receives the int, so a custom format needs an integer placeholder, for
        // example "%ds" gives "42s".
        if (TextUtils.isEmpty(countdownTask.format)) {
            countdownTask.button.setText(
                    countdownTask.dialog.activity.getString(
                            ResUtils.id(countdownTask.dialog.activity, R.string.hg_sdk_login_code_format),
                            String.valueOf(countdownTask.dialog.countdownSeconds)));
        } else {
            countdownTask.button.setText(
                    String.format(
                            countdownTask.format,
                            countdownTask.dialog.countdownSeconds));
        }
        // On the final tick the label just written is replaced by the verify-again text. Resetting
        // the seconds to 60 leaves the dialog ready for the next start.
        if (countdownTask.dialog.countdownSeconds == 0) {
            countdownTask.dialog.cancelCountdown();
            countdownTask.button.setText(countdownTask.dialog.getString(R.string.hg_sdk_email_edit_verify_again));
            countdownTask.button.setTextColor(countdownTask.dialog.activity.getResources().getColor(ResUtils.id(countdownTask.dialog.activity, R.color.hg_sdk_dialog_button_normal_color_v2)));
            countdownTask.button.setEnabled(true);
            countdownTask.dialog.countdownSeconds = 60;
        }
    }
}
