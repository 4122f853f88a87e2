package com.ralsatec.global.third.pay;

import android.app.Activity;

import com.belneria.hierarchy.login2.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pay channel that groups the server's sub-channels of one parent type (the MyCard family under
 * MY_CARD, web pay under MORE). The user picks one of its children; the parent's own channel, when
 * the server lists it too, is what the tree orders without a pick.
 */
public class PayChannelTree extends PayChannel {
    private final List<PayChannel> children = new ArrayList<>();
    private PayChannel payChannel;

    public List<PayChannel> getChildren() {
        return children;
    }

    /**
     * The parent type's own channel, or null when the server listed only sub-channels.
     */
    @Override
    public PayChannel getPayChannel() {
        return payChannel;
    }

    public static List<PayChannel> genList(PayChannel[] channels, Activity activity) {
        return genList(Arrays.asList(channels), activity);
    }

    /**
     * The channels to offer, in the server's order: those whose type this app supports and that
     * are valid here, with the sub-channels of a parent type grouped into one tree at the place of
     * the first of them (or of the parent's own channel).
     */
    public static List<PayChannel> genList(List<PayChannel> channels, Activity activity) {
        int countryCode = DeviceUtils.getCountryCode(activity);
        List<PayChannel> valid = new ArrayList<>();
        Map<PayType, PayChannelTree> trees = new LinkedHashMap<>();
        for (PayChannel channel : channels) {
            if (!channel.getType().isSupport() || !channel.isValid(countryCode)) {
                continue;
            }
            valid.add(channel);
            PayType parent = channel.getType().getParent();
            if (parent != null) {
                PayChannelTree tree = trees.get(parent);
                if (tree == null) {
                    tree = new PayChannelTree();
                    tree.setType(parent);
                    tree.payId = parent.getType();
                    trees.put(parent, tree);
                }
                tree.children.add(channel);
            }
        }
        List<PayChannel> list = new ArrayList<>();
        for (PayChannel channel : valid) {
            PayType type = channel.getType();
            PayChannelTree tree = trees.get(type.getParent() != null ? type.getParent() : type);
            if (tree == null) {
                list.add(channel);
                continue;
            }
            if (type.getParent() == null) {
                tree.payChannel = channel;
            }
            if (!list.contains(tree)) {
                list.add(tree);
            }
        }
        for (PayChannelTree tree : trees.values()) {
            PayChannel shown = tree.payChannel != null ? tree.payChannel : tree.children.get(0);
            tree.channelName = tree.payChannel != null ? shown.channelName : tree.getType().getDefName();
            tree.currency = shown.currency;
            tree.price = shown.price;
            tree.propName = shown.propName;
        }
        return list;
    }
}
