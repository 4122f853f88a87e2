/*
 * Shows the native channel grid that PayIndexLayout opens with a "channels" list, tracks the
 * user's choice and places the order. initData reads the channels, initView builds the adapter and
 * preselects index 0, grid taps go through selectChannelAt, and the commit button calls startPay.
 * selectedChannel is the shared state: grid selection or the child-channel dialog sets it, and
 * ensureSelectedChannel resolves it lazily when it is still null. The back key is always consumed
 * and either exits at once or shows the retention dialog.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belneria.hierarchy.adapter.PayChannelAdapter;
import com.belneria.hierarchy.dialog.PayChannelSelectDialog;
import com.belneria.hierarchy.util.PayLayoutUtil;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.interfaces.OnPayExitListener;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayChannelTree;
import com.ralsatec.global.third.pay.PayOrderHelper;
import com.ralsatec.global.third.pay.PayTypeHelper;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayListLayout extends BaseLayout implements View.OnClickListener {

    public List<PayChannel> payChannels;
    public PayChannelAdapter channelAdapter;
    /**
     * Channel that startPay will order. selectChannelAt stores a tree's own PayChannel here rather
     * than the tree wrapper.
     */
    public PayChannel selectedChannel;

    public TextView welcomeText;
    public TextView amountText;
    public TextView goodsText;
    public TextView commitButton;
    public TextView emailText;
    public GridView channelGrid;

    public PayListLayout(Activity context) {
        super(context);
        DataAnalyzeUtils.track(activity, "g_p_view_start");
    }

    /**
     * Returns whether a channel is ready to order. When none is set, it falls back to the
     * adapter's selection. A tree with its own PayChannel resolves to that channel. A tree without
     * one opens the child dialog and returns false, so startPay stops until the user picks. A null
     * adapter selection also returns false.
     */
    public final boolean ensureSelectedChannel() {
        if (selectedChannel == null) {
            selectedChannel = channelAdapter.getSelectedChannel();
            if (selectedChannel != null) {
                if (selectedChannel instanceof PayChannelTree) {
                    PayChannelTree payChannelTree = (PayChannelTree) selectedChannel;
                    if (payChannelTree.getPayChannel() != null) {
                        selectedChannel = payChannelTree.getPayChannel();
                        DataAnalyzeUtils.selectPayMethod(
                            activity,
                            null,
                            orderInfo,
                            selectedChannel.getType().getDefName()
                        );
                        return true;
                    } else {
                        selectedChannel = null;
                        showChannelTreeDialog(payChannelTree.getChildren());
                        return false;
                    }
                } else {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final void selectChannelAt(int position) {
        // An empty list, which is the default from initData, makes the first
        // selectChannelAt(0) a no-op.
        if (payChannels == null || position >= payChannels.size()) {
            Logger.d("payChannels == null || pos > payChannels.size()");
            return;
        }
        // The grid highlight moves even when the tap only opens the child dialog, so the highlight
        // can differ from selectedChannel until the user picks from the dialog.
        channelAdapter.setSelectedPosition(position);

        PayChannel curChannel = payChannels.get(position);
        if (curChannel instanceof PayChannelTree) {
            PayChannelTree payChannelTree = (PayChannelTree) curChannel;
            List<PayChannel> children = payChannelTree.getChildren();
            // A tree with neither children nor its own PayChannel changes only the highlight and
            // leaves selectedChannel unchanged.
            if (children == null || children.isEmpty()) {
                if (payChannelTree.getPayChannel() != null) {
                    selectedChannel = payChannelTree.getPayChannel();
                    updateChannelDisplay(payChannelTree.getPayChannel());
                }
            } else {
                showChannelTreeDialog(children);
            }
        } else {
            selectedChannel = curChannel;
            updateChannelDisplay(curChannel);
        }
    }

    public final void showChannelTreeDialog(List<PayChannel> children) {
        PayChannelSelectDialog dialog = new PayChannelSelectDialog(
            activity,
            children
        );
        dialog.setOnItemSelectedListener(new PayChannelSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The dialog's pick replaces selectedChannel. selectPayMethod is recorded twice
                // for it, once inside updateChannelDisplay and once below.
                selectedChannel = children.get(position);
                updateChannelDisplay(children.get(position));

                DataAnalyzeUtils.selectPayMethod(
                    activity,
                    null,
                    orderInfo,
                    selectedChannel.getType().getDefName()
                );
            }
        });
        dialog.show();
    }

    public final void startPay() {
        DataAnalyzeUtils.track(activity, "g_p_click_pay");
        // The loading indicator is shown only after a channel is confirmed, so a failed check
        // leaves no indicator to clear.
        if (!ensureSelectedChannel()) {
            DataAnalyzeUtils.payError(
                activity,
                "g_p_check_pay_err",
                "curChannel is null"
            );
            Logger.d("checkOrder failed");
            return;
        }
        showLoading();
        PayOrderHelper.tryOrder(
            activity,
            selectedChannel,
            orderInfo,
            new PayOrderHelper.OnOrderListener() {
                @Override
                public void onResult(
                    int resultCode,
                    String err,
                    int code
                ) {
                    // Loading is cleared for every result, but only -2 toasts; this screen does
                    // not call requestPayCallback.
                    cancelLoading();
                    if (resultCode == -2) {
                        showToast(err);
                    }
                }
            }
        );
    }

    public final void updateChannelDisplay(PayChannel channel) {
        if (channel == null) return;
        String channelName = channel.channelName;
        // With a currency name C and a price of 4.99, amountText reads "C 4.99" and the button
        // reads the channel name, two spaces, then "C 4.99".
        String priceText = PayTypeHelper.getCurrencyName(channel.currency) + " " + channel.price;
        goodsText.setText(channel.propName);
        amountText.setText(priceText);
        commitButton.setText(channelName + "  " + priceText);

        DataAnalyzeUtils.selectPayMethod(
            activity,
            null,
            orderInfo,
            channel.getType().getDefName()
        );
    }

    @Override
    public boolean onBackPressed() {
        // When needShowCancelTip returns true, the layout exits at once with -1 and no dialog.
        // Otherwise PayCancelTipDialog decides: exit finishes with -1, and continue leaves the
        // layout open.
        if (PayCancelTipDialog.needShowCancelTip(activity)) {
            Logger.d("不展示支付挽留弹窗...");
            onBackPressedWithCode(-1, null);
            return true;
        }
        DialogManager.Params<String, Object> dialogParams = DialogManager
            .newParams()
            .put(
                "key_overlay",
                Boolean.TRUE
            )
            .put(
                "onPayExitListener",
                new OnPayExitListener() {
                    @Override
                    public void onPayExit() {
                        onBackPressedWithCode(-1, null);
                    }

                    @Override
                    public void onPayContinue() {
                    }
                }
            );
        DialogManager.showDialog(
            activity,
            PayCancelTipDialog.class,
            dialogParams,
            true
        );
        // Both branches return true, so the back key is never passed on to the default handling.
        return true;
    }

    @Override
    public int getContentViewId() {
        return R.layout.hg_sdk_layout_paylist;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // Defaults to an empty list when no "channels" param was given, so the adapter and
        // selectChannelAt never see null from here.
        payChannels =
            getData(
                "channels",
                new ArrayList<>()
            );
    }

    @Override
    public void initView() {
        setTitle(PayLayoutUtil.getTitle(activity));
        commitButton = findView(R.id.commit);
        welcomeText = findView(R.id.welcome);
        amountText = findView(R.id.amount);
        goodsText = findView(R.id.goods);
        emailText = findView(R.id.email);
        commitButton.setOnClickListener(this);

        String suid = Global.getInstance().getLoginResult().getSuid();
        welcomeText.setText(String.format(
            getString(R.string.hg_str_welcome_pay_center),
            suid)
        );
        String supportEmail = Global.getInstance().getHelpEmail();
        emailText.setText(String.format(
            getString(R.string.hg_str_pay_email),
            (supportEmail == null ? "" : supportEmail))
        );
        // With no help email, the line is blanked entirely rather than showing the template with
        // an empty address.
        if (supportEmail == null) emailText.setText("");

        channelGrid = findView(R.id.gridview);
        int itemCountPerRow = PayLayoutUtil.getColumnCount(activity);
        channelAdapter = new PayChannelAdapter(
            activity,
            payChannels,
            itemCountPerRow
        );
        channelGrid.setAdapter(channelAdapter);
        // Preselects the first channel before the click listener is attached, so startPay can
        // proceed without the user tapping the grid.
        selectChannelAt(0);
        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectChannelAt(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = getViewId(v);
        if (id == R.id.commit) {
            startPay();
        }
    }

    @Override
    public void showAfter() {
        super.showAfter();
        DataAnalyzeUtils.track(activity, "g_p_view_end");
    }
}
