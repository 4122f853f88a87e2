package com.ralsatec.global.ui.dialog;

import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.TimerTask;

/**
 * One second of a dialog's resend countdown: counts down on the timer's thread and draws the
 * tick on the UI thread.
 */
public class CountdownTask extends TimerTask {
    public final BaseFullscreenDialog dialog;
    public final String format;
    public final FancyButton button;

    public CountdownTask(BaseFullscreenDialog dialog, String format, FancyButton button) {
        this.dialog = dialog;
        this.format = format;
        this.button = button;
    }

    @Override
    public void run() {
        dialog.countdownSeconds--;
        dialog.activity.runOnUiThread(new CountdownTickRunnable(this));
    }
}
