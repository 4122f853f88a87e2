package com.torsato.compat.channel;

import android.app.Activity;

import com.belneria.hierarchy.callback.HttpUtils;
import com.belneria.hierarchy.callback.InitConfig;
import com.ralsatec.global.Config;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.utils.IChannelApi;
import com.torsato.base.IFactoryBase;
import com.torsato.channel.heroglobal.SdkListener;

/**
 * Where the channel's calls meet the SDK. It readies the SDK's HTTP layer with the app's context,
 * and hands the SDK the SdkListener that its results go to.
 */
public class ChannelApiAdapter implements IChannelApi {
    private final SdkListener listener = new SdkListener();

    public ChannelApiAdapter(IFactoryBase factory) {
        HttpUtils.getInstance().init(new InitConfig(factory.getContext()));
    }

    @Override
    public void init(Activity activity, Config config) {
        Global.getInstance().init(activity, config, listener);
    }

    /** The SDK drops the login; the game hears LogoutSuccess (501). */
    @Override
    public void logout(Activity activity) {
        Global.getInstance().logout();
        listener.getLogoutListener().sendEmptyMessage(501);
    }

    /**
     * The SDK's pay screens (HgActivity type 2) take the order; the game hears PaySuccess (601),
     * PayFailed (602) or PayCancel (603) with the order's cpOrder.
     */
    @Override
    public void pay(Activity activity, OrderInfo orderInfo) {
        Global.getInstance().setPayOrderInfo(orderInfo);
        HgActivity.startActivityWithData(activity, 2, orderInfo);
    }
}
