/*
 * Shows a "retain payment" prompt when a user backs out of payment, unless the prompt is
 * suppressed. needShowCancelTip decides this from three things: the per-user last-click date saved
 * in shared preferences, and the static cancelTipSource and supportEmail values. When the prompt
 * is skipped, showCancelTipWithOrder either opens the supplement layout or reports the cancel and
 * closes the layout. When shown, the dialog's two buttons route through onExitPayClicked or
 * onContinuePayClicked. Both record the click date if the five-day box is ticked, then hand off to
 * the listener or report -1. Analytics calls go through reportWebPay, which is a no-op without an
 * order.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.belneria.hierarchy.mail.MailUtil;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.login2.SharedUtils;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.interfaces.OnPayExitListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.dialog.manger.NormalBaseDialog;
import com.ralsatec.global.ui.layout.manager.LayoutLauncher;
import com.ralsatec.global.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PayCancelTipDialog extends NormalBaseDialog {

    /**
     * Static and shared by all instances; an empty value makes needShowCancelTip skip the dialog,
     * and it is the text shown, copied and mailed to.
     */
    public static String supportEmail;

    /**
     * Static; "2" selects email mode in isEmailMode, and empty makes needShowCancelTip skip the
     * dialog.
     */
    public static String cancelTipSource;

    public OrderInfo orderInfo;

    /**
     * 提示文本
     */
    public TextView helpContentView;

    /**
     * 复制按钮
     */
    public ImageView copyImageView;

    /**
     * 5天内不提示
     */
    public CheckBox agreeFiveDayCheckBox;

    /**
     * 继续支付
     */
    public TextView sureButton;

    /**
     * 退出支付
     */
    public TextView cancelButton;

    /**
     * Taken from the "onPayExitListener" param; when null, both button paths fall back to
     * noticeResultAndClose(-1, null).
     */
    public OnPayExitListener payExitListener;

    /**
     * 日期格式化
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public PayCancelTipDialog(Activity activity) {
        super(activity);
    }

    /**
     * Read from "call_source_from_dialog" (default false) and decides how closeDialog dismisses.
     */
    public boolean callSourceFromDialog = false;

    /**
     * True when an OrderInfo was passed; gates both web-pay analytics and the blue button style.
     */
    public boolean hasOrderInfo = false;


    /**
     * Returns true, meaning the prompt may show again, when there is no login, no stored date, or
     * the stored date is missing or unparseable. It also returns true when more than five whole
     * days have passed since the stored date. The difference uses integer division of milliseconds
     * from today's midnight. A date stored six days ago gives 6 > 5, so expired; one stored five
     * days ago gives 5, not expired.
     */
    public static boolean isReminderExpired(Context context) {
        UserInfo loginResult = Global.getInstance().getLoginResult();
        if (loginResult == null) {
            return true;
        }
        // 读取配置, 若5天内点击过, 则不再显示弹窗
        String lastClickDate = SharedUtils.getInstance(context).getString("last_click_date" + loginResult.getSuid(), "");
        if (TextUtils.isEmpty(lastClickDate)) {
            return true;
        }
        try {
            Date parse = dateFormat.parse(lastClickDate);
            if (parse == null) {
                return true;
            }
            long diff = (getTodayStart().getTime() - parse.getTime()) / (24 * 60 * 60 * 1000);
            return diff > 5;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static Date getTodayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Convenience entry with no order, so reportWebPay stays silent and the default button style
     * is kept.
     */
    public static void showCancelTip(Activity activity) {
        showCancelTipWithOrder(activity, null);
    }

    public static void showCancelTipWithOrder(final Activity activity, final OrderInfo orderInfo) {
        // A true result here means the prompt is skipped.
        if (needShowCancelTip(activity)) {
            Logger.d("不展示支付挽留弹窗...");
            // A pending refund-fix order page takes priority over simply reporting the cancel.
            if (Global.getInstance().getLoginResult().hasRefundFixOrderPageUrl()) {
                // 提示补款
                Logger.d("补款...");
                LayoutLauncher.launchSupplementLayout(activity);
            } else {
                // 正常支付
                Logger.d("正常支付...");
                Global.getInstance().noticePayResult(-1, null);
                LayoutLauncher.closeLayout(activity);
            }

        } else {

            Logger.d("需要展示支付挽留弹窗 ....");
            // The dialog is shown as an overlay; its exit listener reports -1 and closes the
            // layout, while continue does nothing beyond the dialog's own close.
            DialogManager.showDialog(activity, PayCancelTipDialog.class,
                    DialogManager.newParams().put("key_overlay", true)
                            .put("orderInfo",orderInfo)
                            .put("onPayExitListener", new OnPayExitListener() {
                        @Override
                        public void onPayExit() {
                            Global.getInstance().noticePayResult(-1, null);
                            LayoutLauncher.closeLayout(activity);
                        }

                        @Override
                        public void onPayContinue() {

                        }
                    }), true);

        }
    }

    /**
     * 是否跳过挽留弹窗
     *
     * @param context 上下文
     * @return true 表示不展示挽留弹窗
     */
    public static boolean needShowCancelTip(Context context) {

        // True when the user clicked within the last five days, or when either the tip source or
        // the support email is empty; a true result suppresses the dialog.
        return !isReminderExpired(context) || TextUtils.isEmpty(cancelTipSource) || TextUtils.isEmpty(supportEmail);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        this.payExitListener = getDataParam("onPayExitListener");
        this.callSourceFromDialog = getDataParam("call_source_from_dialog", Boolean.FALSE).booleanValue();
        // Read straight from params rather than through getDataParam.
        orderInfo = (OrderInfo) params.get("orderInfo");
        hasOrderInfo = orderInfo != null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_pay_cancel_dialog;
    }

    @Override
    public void initViews(Map<String, Object> params) {
        helpContentView = findView(R.id.pay_cancel_tip_help_content);
        copyImageView = findView(R.id.img_copy);
        agreeFiveDayCheckBox = findView(R.id.cb_agree_five_day);
        sureButton = findView(R.id.btn_sure);
        cancelButton = findView(R.id.btn_cancel);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        copyImageView.setOnClickListener(this);
        helpContentView.setOnClickListener(this);
        // Email mode shows the address itself; otherwise the layout's text is kept and underlined
        // to look like a link.
        if (isEmailMode()) {
            helpContentView.setText(supportEmail);
        } else {
            helpContentView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    @Override
    public void onViewCreated(Map<String, Object> params) {
        super.onViewCreated(params);
        if (hasOrderInfo) {
            applyButtonStyle();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelButton) {
            reportWebPay("g_p_retainpayment_close");
            onExitPayClicked();
        } else if (v == sureButton) {
            reportWebPay("g_p_retainpayment_continue");
            onContinuePayClicked();
        } else if (v == copyImageView) {
            // Copies the support email, logging the source and address first.
            DataAnalyzeUtils.payCancelDialogInfo(activity, "g_p_copy_emali", cancelTipSource, supportEmail);
            copyText(supportEmail);
        } else if (v == helpContentView) {
            DataAnalyzeUtils.payCancelDialogInfo(activity, "g_p_click_email", cancelTipSource, supportEmail);
            // Email mode opens a mail client; otherwise the same value goes to
            // MailUtil.openMailBrowser.
            if (isEmailMode()) {
                MailUtil.openMailClient(activity, supportEmail);
            } else {
                MailUtil.openMailBrowser(activity, supportEmail);
            }
        }
    }

    @Override
    public void showAfter() {
        super.showAfter();
        reportWebPay("g_p_retainpayment_open");
    }

    public final void onContinuePayClicked() {
        DataAnalyzeUtils.payCancelDialogInfo(activity, "g_p_continue_payment", cancelTipSource, supportEmail);
        Logger.d("onPayContinue...cbAgreeFiveDay.isChecked():" + agreeFiveDayCheckBox.isChecked());
        // Saving the date only when the box is ticked is what suppresses the dialog in
        // isReminderExpired for the next five days.
        if (agreeFiveDayCheckBox.isChecked()) {
            saveClickDate();
        }
        if (payExitListener != null) {
            payExitListener.onPayContinue();
            closeDialog();
        } else {
            noticeResultAndClose(-1, null);
        }
    }

    public final void onExitPayClicked() {
        DataAnalyzeUtils.payCancelDialogInfo(activity, "g_p_confirm_cancel", cancelTipSource, supportEmail);
        Logger.d("onPayExit...cbAgreeFiveDay.isChecked():" + agreeFiveDayCheckBox.isChecked());
        if (agreeFiveDayCheckBox.isChecked()) {
            saveClickDate();
        }

        // With a refund-fix URL, the base closeDialog is called directly, bypassing the
        // callSourceFromDialog branch. The dialog is then removed from DialogManager before the
        // supplement layout opens.
        if (Global.getInstance().getLoginResult().hasRefundFixOrderPageUrl()) {
            // 提示补款
            super.closeDialog();
            DialogManager.removeDialog(activity, this);
            LayoutLauncher.launchSupplementLayout(activity);
        } else {
            if (payExitListener != null) {
                payExitListener.onPayExit();
                closeDialog();
            } else {
                noticeResultAndClose(-1, null);
            }
        }
    }


    /**
     * 保存日期
     */
    public void saveClickDate() {
        UserInfo loginResult = Global.getInstance().getLoginResult();
        if (loginResult == null) {
            return;
        }
        Date todayStart = getTodayStart();
        // Stores today's midnight as yyyy-MM-dd, the same format isReminderExpired parses back.
        String format = dateFormat.format(todayStart);
        SharedUtils.getInstance(activity).put("last_click_date" + loginResult.getSuid(), format);
    }

    /**
     * 结果通知
     *
     * @param code    结果码
     * @param message 结果消息
     */
    public void noticeResultAndClose(int code, String message) {
        Global.getInstance().noticePayResult(code, message);
        LayoutLauncher.closeLayout(activity);
    }

    public final void closeDialog() {
        // When opened from another dialog, DialogManager dismisses the stack for the activity
        // instead of only this dialog.
        if (callSourceFromDialog) {
            DialogManager.dismiss(activity);
        } else {
            super.closeDialog();
        }
    }

    public final void reportWebPay(String type) {

        if (!hasOrderInfo) {
            return;
        }

        DataAnalyzeUtils.webPay(activity, type, orderInfo);

    }

    public final void applyButtonStyle() {

        Drawable leftDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.hg_sdk_pay_cancel_tip_cancel_bg_blue);
        cancelButton.setBackground(leftDrawable);
        cancelButton.setTextColor(getResColor(R.color.hg_sdk_pay_cancel_tip_cancel_blue));

        Drawable rightDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.hg_sdk_pay_cancel_tip_sure_bg_blue);
        sureButton.setBackground(rightDrawable);
        sureButton.setTextColor(getResColor(R.color.hg_sdk_pay_cancel_tip_sure_text_blue));

    }

    public final boolean isEmailMode() {
        // Non-empty and equal to "2"; any other source value uses the underlined-link mode.
        return !TextUtils.isEmpty(cancelTipSource) && cancelTipSource.equals("2");
    }

}
