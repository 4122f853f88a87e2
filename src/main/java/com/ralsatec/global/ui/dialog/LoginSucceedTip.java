/*
 * Shows a short-lived banner at the top of the activity after login, as its own window added
 * through the activity's WindowManager. The constructor builds the re-attach poller and calls
 * initViews, which inflates the layout and works out the window size. show() fills in the avatar
 * and name, adds the view and slides it in, then starts polling and the auto-dismiss timer.
 * dismiss() sets the shared dismissed flag, stops polling and slides the view out. Once that
 * animation ends it removes the window and removes or records the SHOW_LOGIN_TIP flow event,
 * depending on why the tip closed.
 */
package com.ralsatec.global.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneria.hierarchy.screen.ScreenHelper;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.flow.FlowEvent;
import com.belneria.hierarchy.flow.FlowStateManager;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.ArrayList;

public class LoginSucceedTip {
    /**
     * Delay in milliseconds, counted from the end of the slide-in, before dismissRunnable closes
     * the tip on its own.
     */
    private static final int TIP_DID_HIDDEN_TIME = 2000;
    /**
     * Duration in milliseconds of both the slide-in and the slide-out animation.
     */
    private static final int TIP_DID_SHOW_TIME = 200;
    /**
     * Interval in milliseconds between two runs of checkRunnable.
     */
    private static final int TIP_CHECK_INTERVAL = 500;
    private static final int TIP_TOP_MARGIN_SDK = 0;
    /**
     * Landscape widths in dp. WIDTH_DP_LAND_N_SCREEN is used when both buttons are visible, and
     * WIDTH_DP_LAND_1_SCREEN in every other case.
     */
    private static final int WIDTH_DP_LAND_1_SCREEN = 362;
    private static final int WIDTH_DP_LAND_N_SCREEN = 457;
    private static final int WIDTH_PX_PORTRAIT = WindowManager.LayoutParams.MATCH_PARENT;
    public ImageView avatarView;
    public Activity activity;
    public TextView accountNameView;
    public DisplayMetrics displayMetrics;
    public View contentView;
    public View slideView;

    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;

    /**
     * Starts at 2 and loses one for each button hidden in initViews. With a density of 2.0 and
     * both buttons shown, the landscape width is 457 * 2 = 914 px.
     */
    public int loginOptionCount = 2;
    /**
     * Set once by dismiss() and never reset. It stops a second slide-out, a second navigation, and
     * the scheduling of timers after an early dismissal.
     */
    public boolean dismissed = false;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * object, and every runnable here runs on that thread.
     */
    public Handler handler = new Handler();
    public Runnable checkRunnable;
    /**
     * Dialog whose window token the tip was last attached to. It is compared by reference, so only
     * a different dialog object triggers a re-attach.
     */
    public BaseDialog currentDialog = null;


    public LoginSucceedTip(Activity activity) {
        this.activity = activity;
        // Re-attaches the tip to the window of the topmost dialog whenever it changes
        checkRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The token comes from the topmost dialog's root view, falling back to the
                    // activity's decor view. Updating the layout moves the tip onto that window.
                    BaseDialog dialog = DialogManager.getDialog(activity);
                    if (currentDialog != dialog) {
                        try {
                            currentDialog = dialog;
                            View rootView = null;
                            if (currentDialog != null) rootView = currentDialog.getRootView();
                            if (rootView == null)
                                rootView = activity.getWindow().getDecorView();
                            if (rootView != null) {
                                layoutParams.token = rootView.getWindowToken();
                            }
                            windowManager.updateViewLayout(contentView, layoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reposting itself keeps polling alive until dismiss() removes this callback.
                    // The inner catch means a failed re-attach does not stop the loop.
                    handler.postDelayed(checkRunnable, TIP_CHECK_INTERVAL);
                } catch (Exception ignore) {
                }
            }
        };
        initViews();
    }

    /**
     * During auto-login the icon follows the history entry marked as the latest login, not the
     * passed type. If the list exists but no entry is marked, type 0 is used. If the list is null,
     * loginType is kept.
     */
    public static void applyUserTypeIcon(Context context, ImageView imageView, int loginType) {
        try {
            int type = loginType;
            if (ConstantUtils.sIsAutoLogin) {
                ArrayList<SdkUser> userList = CommonUtils.getHistoryUserList(context);
                if (userList != null) {
                    type = 0;
                    for (SdkUser user : userList)
                        if (user.isLatestLoginUser) {
                            type = user.loginType;
                            break;
                        }
                }
            }
            CommonUtils.setUserTypeDrawable(imageView, type);
        } catch (Exception e) {
        }
    }

    /**
     * Disabling the button blocks double taps. Cancelling the pending auto-dismiss stops it from
     * sliding the tip out as dismiss(true) while navigation runs dismiss(false).
     */
    private void onPersonalCenterClick(View v) {
        v.setEnabled(false);
        handler.removeCallbacks(dismissRunnable);
        openPersonalCenter();
    }

    private void onSwitchClick(View v) {
        DataAnalyzeUtils.switchAccount(activity);
        v.setEnabled(false);
        handler.removeCallbacks(dismissRunnable);
        openSwitchAccount();
    }

    /**
     * Runs TIP_DID_HIDDEN_TIME ms after the slide-in. The flag check skips it if a touch or a
     * button already started dismissal.
     */
    public Runnable dismissRunnable = () -> {
        if (!dismissed)
            dismiss(true);
    };

    /**
     * dismiss is true for a timeout or an outside touch, which removes the SHOW_LOGIN_TIP event.
     * It is false when the user opened another screen, which records the event. If windowManager
     * is null, only the flag and polling change.
     */
    public final void dismiss(final boolean dismiss) {
        try {
            dismissed = true;
            handler.removeCallbacks(checkRunnable);
            if (windowManager != null) {
                // Slides from 0 up to minus the height measured in show(), so the banner leaves
                // through the top edge.
                ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(slideView, "translationY", 0, -contentView.getMeasuredHeight());
                slideAnimation.setInterpolator(new DecelerateInterpolator());
                slideAnimation.setDuration(TIP_DID_SHOW_TIME);
                slideAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            // Guarded because the view may never have been added if show() failed
                            // before addView.
                            windowManager.removeView(contentView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (dismiss) {
                            FlowStateManager.getInstance().remove(FlowEvent.SHOW_LOGIN_TIP);
                        } else {
                            FlowStateManager.getInstance().record(FlowEvent.SHOW_LOGIN_TIP);
                        }
                        DialogManager.dismiss(activity);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                slideAnimation.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Truncates toward zero. For example, 362 dp at density 2.75 gives 995.5, which becomes 995
     * px.
     */
    public final int dpToPx(float dp) {
        return (int) (dp * displayMetrics.density);
    }

    public final <T extends View> T findViewByResId(View view, int resId) {
        return view.findViewById(ResUtils.id(activity, resId));
    }

    public final SdkUser getUser() {
        return LoginFlow.getLatestLoginUser(activity);
    }

    public final void openSwitchAccount() {
        // The dismissed guard allows one navigation per tip. dismiss(false) then records the flow
        // event.
        if (!dismissed) {
            HgActivity.startActivityWithType(activity, 10);
            dismiss(false);
        }
    }

    public final void openPersonalCenter() {
        if (!dismissed) {
            HgActivity.startActivityWithType(activity, 11);
            dismiss(false);
        }
    }

    /**
     * Must run before show(). All exceptions are swallowed, so a failure leaves fields null, and
     * show() then lands in its catch block.
     */
    public final void initViews() {
        try {
            displayMetrics = activity.getResources().getDisplayMetrics();
            contentView = View.inflate(activity, ResUtils.id(activity, R.layout.hg_sdk_dialog_auto_login), null);
            slideView = findViewByResId(contentView, R.id.layoutContent);
            avatarView = findViewByResId(contentView, R.id.imgHead);
            accountNameView = findViewByResId(contentView, R.id.txt_account_name);
            FancyButton personalCenterButton = findViewByResId(contentView, R.id.btnPersonalCenter);
            // A hidden button still gets its listener. Only the width calculation depends on the
            // decrement.
            if (!Global.getInstance().isShowLoginBind()) {
                personalCenterButton.setVisibility(View.GONE);
                loginOptionCount--;
            }
            personalCenterButton.setOnClickListener((View view) -> {
                LoginSucceedTip.this.onPersonalCenterClick(view);
            });
            FancyButton switchButton = findViewByResId(contentView, R.id.btnSwitch);
            if (!Global.getInstance().isShowLoginSwitch()) {
                switchButton.setVisibility(View.GONE);
                loginOptionCount--;
            }
            switchButton.setOnClickListener((View view) -> {
                LoginSucceedTip.this.onSwitchClick(view);
            });
            windowManager = activity.getWindowManager();
            int width;
            // In portrait the tip spans the full width. In landscape it gets a fixed dp width
            // chosen by loginOptionCount, and a count of 0 keeps the 362 dp default.
            if (ScreenHelper.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
                width = WIDTH_PX_PORTRAIT;
                layoutParams = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            } else {
                width = dpToPx(WIDTH_DP_LAND_1_SCREEN);
                if (loginOptionCount == 2) {
                    width = dpToPx(WIDTH_DP_LAND_N_SCREEN);
                } else if (loginOptionCount == 1) {
                    width = dpToPx(WIDTH_DP_LAND_1_SCREEN);
                }
                layoutParams = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
            }
            // Replaces the flags given to the constructor. Not focusable leaves key input with the
            // activity. Not touch-modal lets outside touches pass through. Watching outside
            // touches delivers ACTION_OUTSIDE to the listener in show().
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            // Pinned to the top edge and centred horizontally with no offset.
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
            layoutParams.x = 0;
            layoutParams.y = TIP_TOP_MARGIN_SDK;
        } catch (Exception e) {
        }
    }

    public void show() {
        try {
            applyUserTypeIcon(activity, avatarView, ConstantUtils.sClickedLoginType);
            final SdkUser user = getUser();
            String userName = CommonUtils.getUserName(activity, user);
            accountNameView.setText(userName);
            // Measuring before addView makes getMeasuredHeight valid for the slide offsets. A 300
            // px height slides from -300 to 0 over 200 ms.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            windowManager.addView(contentView, layoutParams);
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the banner closes it as a dismissal. Returning false leaves
                    // the event unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (!dismissed) {
                            dismiss(true);
                        }
                    }
                    return false;
                }
            });
            ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(slideView, "translationY", -contentView.getMeasuredHeight(), 0);
            slideAnimation.setInterpolator(new DecelerateInterpolator());
            slideAnimation.setDuration(TIP_DID_SHOW_TIME);
            slideAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // If the tip was dismissed during the slide-in, neither polling nor the
                    // auto-dismiss timer is started.
                    if (dismissed) return;
                    // Seeds currentDialog, so the first poll re-attaches only if the topmost
                    // dialog changes after the tip appears.
                    currentDialog = DialogManager.getDialog(activity);
                    handler.postDelayed(checkRunnable, TIP_CHECK_INTERVAL);
                    handler.postDelayed(dismissRunnable, TIP_DID_HIDDEN_TIME);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            slideAnimation.start();
        } catch (Exception e) {
            Logger.d("添加浮标出错");
            // Even after a failure, dismissRunnable still runs after the usual delay, so dismiss()
            // updates the flow state.
            handler.postDelayed(dismissRunnable, TIP_DID_HIDDEN_TIME);
        }
    }

}
