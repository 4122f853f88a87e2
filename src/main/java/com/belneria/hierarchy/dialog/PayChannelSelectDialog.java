/*
 * Shows pay channels in a two-column grid inside a popup and reports which one the player taps.
 * The caller builds it with the channel list, sets the listener and shows it; the listener gets an
 * index into that same list.
 */
package com.belneria.hierarchy.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belneria.hierarchy.adapter.PayChannelAdapter;
import com.belneria.hierarchy.popup.PopupDialog;
import com.ralsatec.global.R;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.utils.ResUtils;

import java.util.List;

/**
 * The child picker of a pay channel tree: a tap on a channel tells its position and closes it.
 * Closing it otherwise picks nothing.
 */
public class PayChannelSelectDialog extends PopupDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Kept as given, not copied: the grid's cells and the positions handed to the listener both
     * index this list.
     */
    private final List<PayChannel> channels;
    /**
     * May stay null; a tap then only closes the dialog.
     */
    private OnItemSelectedListener listener;

    public PayChannelSelectDialog(Activity activity, List<PayChannel> channels) {
        super(activity);
        this.channels = channels;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(ResUtils.id(context, R.layout.hg_sdk_dialog_pay_channel_select));
        super.onCreate(savedInstanceState);
        GridView grid = findViewById(ResUtils.id(context, R.id.hg_pay_channel_grid));
        // No position is ever set on this adapter, so every cell shows the plain background.
        grid.setAdapter(new PayChannelAdapter((Activity) context, channels, 2));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the listener runs, so the listener already sees it
                // dismissed.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getLayoutWidth() {
        // For example, a base width of 1000 px gives 800; the cast drops the fraction, so 999
        // gives 799.
        return (int) (super.getLayoutWidth() * 0.8);
    }

    @Override
    public int getLayoutHeight() {
        // The height follows the grid's content rather than a fixed size.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
