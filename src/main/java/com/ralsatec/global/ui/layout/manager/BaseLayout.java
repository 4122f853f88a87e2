package com.ralsatec.global.ui.layout.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.R;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's layouts, shown through LayoutLauncher over the activity's content. The order
 * of the hooks: constructor, initData(params); then the layout of getContentViewId() is added
 * (none for 0), initView binds the views, and showAfter starts the layout's work. onBackPressed
 * returns true when the layout took the back key. onDestroy runs when the layout closes.
 */
public abstract class BaseLayout {

    public Activity activity;
    public Map<String, Object> data = new HashMap<>();
    /**
     * The order of a pay flow: the "data" param when it is one.
     */
    public OrderInfo orderInfo;
    /**
     * The layout's view, or null for a layout without one.
     */
    public View contentView;

    private ProgressDialog loading;

    public BaseLayout(Activity activity) {
        this.activity = activity;
    }

    /**
     * The layout to show; 0 for a layout without views.
     */
    public abstract int getContentViewId();

    /**
     * The title view of the layout, for setTitle; 0 or -1 for none.
     */
    public int getToolbarId() {
        return R.id.hg_layout_title;
    }

    /**
     * Keeps the params for getData. Subclasses read theirs after calling this.
     */
    public void initData(Map<String, Object> data) {
        this.data = data;
        if (data.get("data") instanceof OrderInfo) {
            orderInfo = (OrderInfo) data.get("data");
        }
    }

    public abstract void initView();

    public void showAfter() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
    }

    // The host activity's lifecycle, from LayoutLauncher.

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

    final void attach() {
        if (getContentViewId() != 0) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            contentView = LayoutInflater.from(activity).inflate(ResUtils.id(activity, getContentViewId()), content, false);
            content.addView(contentView);
        }
        initView();
        showAfter();
    }

    final void detach() {
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        cancelLoading();
        onPayLayoutRelease();
        onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(String key) {
        return (T) data.get(key);
    }

    /**
     * The param, or def when it is missing or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData(String key, T def) {
        Object value = data.get(key);
        return value == null ? def : (T) value;
    }

    public DialogManager.Params<String, Object> newParams() {
        return LayoutLauncher.newParams();
    }

    /**
     * Opens the next layout of this flow. It gets this layout's "data" unless the params give
     * their own.
     */
    public void openLayout(Class<? extends BaseLayout> layoutClass, DialogManager.Params<String, Object> params, boolean replaceCurrent) {
        if (!params.map.containsKey("data") && data.containsKey("data")) {
            params.put("data", data.get("data"));
        }
        LayoutLauncher.show(activity, layoutClass, params, replaceCurrent);
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(activity);
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void cancelLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public <T extends View> T findView(int id) {
        return contentView == null ? null : contentView.<T>findViewById(ResUtils.id(activity, id));
    }

    public int getViewId(View view) {
        return view.getId();
    }

    public String getString(int resId) {
        return activity.getString(ResUtils.id(activity, resId));
    }

    public void setTitle(String title) {
        TextView titleView = getToolbarId() > 0 ? this.<TextView>findView(getToolbarId()) : null;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Runs when the layout closes, before onDestroy.
     */
    public void onPayLayoutRelease() {
    }

    /**
     * Ends the pay flow: the game hears the result (1 paid with the order number as msg, -1
     * cancelled, -2 failed with why) and the flow's layouts close.
     */
    public void finishPay(int code, String msg) {
        Global.getInstance().noticePayResult(code, msg);
        LayoutLauncher.closeLayout(activity);
    }

    /**
     * As finishPay; subCode is the server's code behind a failure.
     */
    public void finishPayWithCode(int code, String msg, int subCode) {
        Logger.d("finish pay " + code + " (" + subCode + "): " + msg);
        finishPay(code, msg);
    }

    public void requestPayCallback(int resultCode, String err, int code) {
        finishPayWithCode(resultCode, err, code);
    }

    /**
     * The user left the pay flow with the back key.
     */
    public void onBackPressedWithCode(int code, String msg) {
        finishPay(code, msg);
    }

    /**
     * A purchase was paid: its revenue is reported and the game hears the order number.
     */
    public void notifyPaySuccess(String hgOrderNum, double amount, String currency, String extra,
                                 OrderResult orderResult, String channelName) {
        Global.getInstance().noticePaySuccess(hgOrderNum, amount, currency, extra, orderResult, channelName);
        finishPay(1, hgOrderNum);
    }
}
