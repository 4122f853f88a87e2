/*
 * Confirmation dialog built on the shared tips layout that asks whether to upload collected logs.
 * Cancel and the close view only dismiss it. Upload asks LogCollector for the logs and packs each
 * LogBean into a JSON event with action "log" and name "global_log". It hands the event to
 * FullBuryUtil.buryPoints, then shows a success toast and dismisses. Errors in both paths are
 * swallowed, so a failure leaves the dialog open with no message.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.logcat.LogCollector;
import com.ralsatec.global.R;
import com.ralsatec.global.bean.LogBean;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.FullBuryUtil;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadLogcatDialog extends BaseDialog {
    
    public LinearLayout closeView;
    
    public FancyButton cancelButton;
    
    public FancyButton uploadButton;
    
    public UploadLogcatDialog(Activity activity) {
        super(activity);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }
    
    @Override
    public void initViews(Map<String, Object> map) {
        TextView titleTextView = findView(R.id.txt_title);
        titleTextView.setText(getString(R.string.hg_sdk_upload_issues_title));
        
        closeView = findView(R.id.img_close);
        closeView.setOnClickListener(this);
        
        TextView contentInfoTextView = findView(R.id.txt_content_gravity_left_default);
        // Gray text for the left-aligned body text.
        contentInfoTextView.setTextColor(Color.parseColor("#666666"));
        contentInfoTextView.setText(getString(R.string.hg_sdk_upload_issues_tips));
        
        TextView whetherUploadTips = findView(R.id.txt_content_gravity_center);
        // The centered text view is made visible and gets a 20 dp top padding, which dp2px
        // converts to pixels.
        whetherUploadTips.setVisibility(View.VISIBLE);
        whetherUploadTips.setPadding(0, dp2px(20), 0, 0);
        whetherUploadTips.setText(getString(R.string.hg_sdk_upload_issues_whether_upload_tips));
        
        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        // The refuse button reuses the protocol-refusal string as its label.
        cancelButton.setText(getString(R.string.hg_str_protocol_refuse));
        
        uploadButton = findView(R.id.btn_confirm);
        uploadButton.setOnClickListener(this);
        uploadButton.setText(getString(R.string.hg_sdk_upload_issues_upload_btn));
    }
    
    @Override
    public void onViewCreated(Map<String, Object> map) {
        super.onViewCreated(map);
        // The root keeps the layout width, and its height is scaled by 1.077 and truncated by the
        // int cast. For example, a height of 650 px gives 650 × 1.077 = 700.05, which becomes 700
        // px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            getLayoutWidth(),
            (int) (getLayoutHeight() * 1.077)
        );
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }
    
    @Override
    public void onBackPressed() {
        // The dialog closes itself before the base back handling runs.
        closeDialog();
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            // The close image and the cancel button behave the same: no upload, just a dismiss.
            if (view == cancelButton || view == closeView) {
                DialogManager.dismiss(activity);
            } else if (view == uploadButton) {
                LogCollector.get(activity).upload(activity, new LogCollector.Callback() {
                    @Override
                    public void onLogsLoaded(List<LogBean> logBeans) {
                        try {
                            // Resulting shape:
                            // {"action":"log","name":"global_log","data":[{"timestamp":…,"tag":…,"message":…,"level":…},
                            // …]}, with one entry per log in list order.
                            JSONObject object = new JSONObject();
                            object.put("action", "log");
                            object.put("name", "global_log");
                            JSONArray array = new JSONArray();
                            // An empty list still sends an empty "data" array and shows the
                            // success toast. A null list throws here, and the exception is
                            // swallowed below.
                            for (LogBean bean : logBeans) {
                                JSONObject json = new JSONObject();
                                json.put("timestamp", bean.getTimeStamp());
                                json.put("tag", bean.getTag());
                                json.put("message", bean.getMessage());
                                json.put("level", bean.getLevel());
                                array.put(json);
                            }
                            object.put("data", array);
                            FullBuryUtil.buryPoints(activity, object);
                            // The success toast follows the buryPoints call directly and does not
                            // wait for any confirmation from it.
                            CommonUtils.showToast(activity, getString(R.string.hg_sdk_upload_issues_upload_success), Toast.LENGTH_SHORT);
                            DialogManager.dismiss(activity);
                        } catch (Throwable ignored) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }
    
    @Override
    public void setContentView(View view) {
        // The window fills the screen both ways and is centered. The visible card's size and
        // position come from the root layout params set in onViewCreated.
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        attr.gravity = Gravity.CENTER;
        getWindow().setAttributes(attr);
    }
}
