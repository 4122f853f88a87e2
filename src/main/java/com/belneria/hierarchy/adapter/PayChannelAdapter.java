/*
 * Shows pay channels as grid cells, each with its pay type's icon, its name, and a background that
 * marks the picked one. The adapter keeps the list and column count passed in. The caller marks a
 * pick with setSelectedPosition, which redraws the cells, and reads it back with
 * getSelectedChannel.
 */
package com.belneria.hierarchy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayTypeHelper;
import com.ralsatec.global.utils.ResUtils;

import java.util.List;

/**
 * The pay channels as a grid of columns: each with its pay type's icon and its name; the picked
 * one stands out.
 */
public class PayChannelAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<PayChannel> channels;
    private final int columns;
    /**
     * -1 means nothing is picked; no position matches it, so every cell gets the plain background
     * until a pick is set.
     */
    private int selectedPosition = -1;

    public PayChannelAdapter(Activity activity, List<PayChannel> channels, int columns) {
        this.activity = activity;
        this.channels = channels;
        this.columns = columns;
    }

    /**
     * The picked channel, or null.
     */
    public PayChannel getSelectedChannel() {
        // The range check also gives null, rather than throwing, when the stored position lies
        // past a list that has since shrunk.
        return selectedPosition >= 0 && selectedPosition < channels.size() ? channels.get(selectedPosition) : null;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws the visible cells, so the old pick loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public PayChannel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This runs for every cell drawn, so the parent grid takes this adapter's column count
        // whatever its own layout says.
        if (parent instanceof GridView) {
            ((GridView) parent).setNumColumns(columns);
        }
        // A recycled cell still holds the previous channel's icon, text and background, which is
        // why all three are set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(ResUtils.id(activity, R.layout.hg_sdk_item_pay_channel), parent, false);
        PayChannel channel = channels.get(position);
        ImageView icon = view.findViewById(ResUtils.id(activity, R.id.hg_pay_channel_icon));
        TextView name = view.findViewById(ResUtils.id(activity, R.id.hg_pay_channel_name));
        int iconId = PayTypeHelper.getPayTypeIcon(channel.getType());
        // A pay type with no icon yields 0, and setImageResource(0) clears the image, so a
        // recycled cell keeps no stale icon.
        icon.setImageResource(iconId == 0 ? 0 : ResUtils.id(activity, iconId));
        name.setText(channel.channelName);
        view.setBackgroundResource(ResUtils.id(activity, position == selectedPosition
                ? R.drawable.hg_sdk_pay_channel_bg_selected : R.drawable.hg_sdk_pay_channel_bg));
        return view;
    }
}
