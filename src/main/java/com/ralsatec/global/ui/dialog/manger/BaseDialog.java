package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's dialogs, shown through DialogManager. The order of the hooks:
 * constructor, initData(params) before show; then show: the layout of getLayoutId() is set with
 * setContentView(View) (none for 0), initViews binds the views, onViewCreated sizes them, a
 * full-screen dialog fills the screen, and showAfter runs once it shows. closeDialog takes the
 * dialog off the screen and off its activity's dialogs, and onDestroy runs once.
 * The back key does nothing unless a dialog decides what it does.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    /**
     * Full-screen dialogs show the back view (img_back) and the close view (img_close) of their
     * layout as these say.
     */
    public boolean showBackButton;
    public boolean showCloseButton;
    public Map<String, Object> dataParams = new HashMap<>();

    private View backView;
    private View closeView;
    private ProgressDialog progressDialog;
    private boolean released;

    public BaseDialog(Activity activity) {
        this(activity, ResUtils.id(activity, R.style.HgThemeDialog));
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    /**
     * The layout of the dialog; 0 for a dialog without views.
     */
    public abstract int getLayoutId();

    /**
     * Keeps the params for getDataParam. Subclasses read theirs after calling this.
     */
    public void initData(Map<String, Object> params) {
        dataParams = params;
    }

    /**
     * Binds the views, right after the layout is set.
     */
    public abstract void initViews(Map<String, Object> params);

    /**
     * Runs after initViews, with the views bound.
     */
    public void onViewCreated(Map<String, Object> params) {
    }

    /**
     * Runs once the dialog shows.
     */
    public void showAfter() {
    }

    /**
     * Runs once when the dialog goes away.
     */
    public void onDestroy() {
        closeProgress();
    }

    // The host activity's lifecycle, from DialogManager.

    public void onResume() {
    }

    public void onPause() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(LayoutInflater.from(getContext()).inflate(ResUtils.id(activity, getLayoutId()), null));
        }
        initViews(dataParams);
        onViewCreated(dataParams);
        if (isFullScreen()) {
            backView = findView(R.id.img_back);
            closeView = findView(R.id.img_close);
            if (backView != null) {
                backView.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
                backView.setOnClickListener(this);
            }
            if (closeView != null) {
                closeView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
                closeView.setOnClickListener(this);
            }
            applyFullscreenFlags();
        }
    }

    @Override
    public void show() {
        super.show();
        showAfter();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBackClick();
        } else if (v == closeView) {
            closeDialog();
        }
    }

    /**
     * The back view of a full-screen dialog.
     */
    public void onBackClick() {
        closeDialog();
    }

    public boolean isFullScreen() {
        return false;
    }

    public void applyFullscreenFlags() {
        DialogManager.applyFullScreen(activity, activity instanceof BaseActivity);
    }

    public boolean isBackUIVisible() {
        return showBackButton;
    }

    /**
     * The size of the dialog's box, for dialogs that place their layout_root themselves.
     */
    public int getLayoutWidth() {
        return dp2px(389);
    }

    public int getLayoutHeight() {
        return dp2px(227);
    }

    public void closeDialog() {
        DialogManager.removeDialog(activity, this);
    }

    /**
     * Dismisses the dialog and runs onDestroy, once.
     */
    void release() {
        if (released) {
            return;
        }
        released = true;
        dismiss();
        onDestroy();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The dialog's window view.
     */
    public View getRootView() {
        return getWindow() == null ? null : getWindow().getDecorView();
    }

    public int dp2px(int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    public <T extends View> T findView(int id) {
        return findViewById(ResUtils.id(activity, id));
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataParam(String key) {
        return (T) dataParams.get(key);
    }

    /**
     * The param, or def when it is missing or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getDataParam(String key, T def) {
        Object value = dataParams.get(key);
        return value == null ? def : (T) value;
    }

    public String getString(int resId) {
        return activity.getString(ResUtils.id(activity, resId));
    }

    public int getResColor(int colorResId) {
        return activity.getColor(ResUtils.id(activity, colorResId));
    }

    public void showProgress() {
        showProgress(null, false, null);
    }

    public void showProgress(String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
        closeProgress();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
    }

    public void closeProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showDialogToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message, and once it has gone (Toast.LENGTH_SHORT) tells the listener.
     */
    public void showDialogToast(String msg, final OnResultListener afterDismiss) {
        showDialogToast(msg);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                afterDismiss.onResult(new Intent());
            }
        }, 2000);
    }
}
