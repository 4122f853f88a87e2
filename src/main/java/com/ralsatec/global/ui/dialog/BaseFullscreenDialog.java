/*
 * Provides the base for full-screen dialogs. It applies the full-screen theme and background,
 * reads whether the back and close buttons show from the parameters, and picks a slide or fade
 * window animation. It also runs a resend countdown of 60 seconds on a button using a
 * java.util.Timer. startCountdown cancels any running timer, disables the button and schedules a
 * CountdownTask every second. CountdownTickRunnable then reads countdownSeconds and calls
 * cancelCountdown when it reaches zero.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;
import java.util.Timer;

public abstract class BaseFullscreenDialog extends BaseDialog {
    /**
     * Non-null only while a countdown is running; isCountingDown relies on this.
     */
    public Timer countdownTimer = null;
    /**
     * The seconds remaining, shared with the tick runnable; it is reset to 60 both at start and
     * when the count finishes.
     */
    public int countdownSeconds = 60;

    public BaseFullscreenDialog(Activity activity) {
        this(activity, ResUtils.id(activity, R.style.HgThemeFullScreenDialog));
    }

    public BaseFullscreenDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // By default the back button is shown and the close button is hidden.
        showBackButton = getDataParam("key_show_back", true);
        showCloseButton = getDataParam("key_show_close", false);
    }

    @Override
    public void initViews(Map<String, Object> data) {
        initBackground();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    public boolean useFadeAnimation() {
        return false;
    }

    public void initBackground() {
        FrameLayout layoutBase = findViewById(R.id.layout_base);
        layoutBase.setBackgroundColor(getResColor(R.color.hg_sdk_login_bg_color_v2));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog closes itself only when the back UI is visible; otherwise only the parent
        // handling runs.
        if (isBackUIVisible()) {
            closeDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no window to style yet, so the animation setup is skipped.
        if (getWindow() == null) {
            return;
        }
        // The slide animation is used only when the back UI is visible and fade is not requested;
        // every other case fades.
        if (isBackUIVisible() && !useFadeAnimation()) {
            getWindow().setWindowAnimations(ResUtils.id(activity, R.style.ZZSlideDialogAnimation));
        } else {
            getWindow().setWindowAnimations(ResUtils.id(activity, R.style.ZZFadeDialogAnimation));
        }
    }

    @Override
    public void applyFullscreenFlags() {
        // The fullscreen flags depend on whether the host is the SDK's own activity.
        DialogManager.applyFullScreen(activity, activity instanceof BaseActivity);
    }

    @Override
    public void show() {
        super.show();
    }

    public void startCountdownDefault(final FancyButton button, final EditText focusEditText) {
        startCountdown(button, focusEditText, null);
    }

    public void startCountdownWithFormat(final FancyButton button, final EditText focusEditText, final String format) {
        startCountdown(button, focusEditText, format);
    }

    public final void startCountdown(final FancyButton button, final EditText focusEditText, final String format) {
        // Cancelling first ensures that two timers never drive the same dialog at once.
        cancelCountdown();
        countdownSeconds = 60;
        button.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_dialog_get_code_default_color_v2)));
        button.setEnabled(false);
        // Clearing focus before requesting it makes the field take focus again, even when it
        // already held it.
        focusEditText.clearFocus();
        focusEditText.requestFocus();
        final CountdownTask countdownTask = new CountdownTask(BaseFullscreenDialog.this, format, button);
        countdownTimer = new Timer();
        // With a delay of 0, the first tick runs at once and later ticks follow every 1000 ms
        // until cancelCountdown stops the timer.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    public final void cancelCountdown() {
        if (countdownTimer != null) {
            // purge drops cancelled tasks from the timer queue and cancel stops its thread;
            // setting the field to null marks that no countdown is running.
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public boolean isCountingDown() {
        return countdownTimer != null;
    }
}
