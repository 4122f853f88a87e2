package com.ralsatec.global.ui.layout;


import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.SharedUtils;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.manager.LayoutLauncher;
import com.torsato.TorsaTo;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;

import java.util.HashMap;

import billing.Billing;
import loopback.LoopbackServer;
import sdktest.SdkTests;

/**
 * The pay tests' start: the loopback server, the SDK inited with the channel layer, a tourist
 * logged in, and the SDK's host activity.
 */
final class PayTests {
    final LoopbackServer server;
    BaseActivity host;

    PayTests() throws Exception {
        server = SdkTests.startServer();
        Billing.setPaid(false);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TorsaTo.getInstance().init(host, "1001", "P01", "key");
        SdkTests.until(() -> !UnityPlayerActivity.pushedEvents.isEmpty());
        UnityPlayerActivity.pushedEvents.clear();
        Global.getInstance().setLoginResult(null);
        Global.getInstance().setPayOrderInfo(null);
        HttpClient.request(host, Api.getBaseUrl() + "/login/tourist", new HashMap<String, Object>(),
                new DefaultResultCallback<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(UserInfo result, boolean fromCache) {
                        Global.getInstance().setLoginResult(result);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        throw new AssertionError(msg);
                    }
                });
        SdkTests.until(() -> Global.getInstance().getLoginResult() != null);
        SharedUtils.getInstance(host).put("last_click_date" + Global.getInstance().getLoginResult().getSuid(), "");
    }

    static OrderInfo order(String goodsId) {
        return new OrderInfo().setGoodsId(goodsId).setCpOrder("cp-" + goodsId).setRoleId("r1").setServerId("s1");
    }

    /** The game pays for the goods: the pay flow starts in a new SDK activity. */
    void pay(String goodsId) {
        if (host.isFinishing()) {
            host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        }
        OrderInfo order = order(goodsId);
        Global.getInstance().setPayOrderInfo(order);
        LayoutLauncher.show(host, PayIndexLayout.class, LayoutLauncher.newParams().put("key_overlay", true).put("data", order));
    }

    /** Waits for the game to hear a pay result and answers it, e.g. PayCancel {"cpOrderId":...}. */
    String heard() throws InterruptedException {
        SdkTests.until(() -> !UnityPlayerActivity.pushedEvents.isEmpty());
        String event = UnityPlayerActivity.pushedEvents.remove(0);
        return event.replaceAll(".*\"SDKReturnType\":\"(\\w+)\",\"Content\":\"(.*)\"}", "$1 $2").replace("\\\"", "\"");
    }

    /** The top layout once it is of this class. */
    <T> T layout(Class<T> type) throws InterruptedException {
        SdkTests.until(() -> type.isInstance(LayoutLauncher.getLayout(host)));
        return type.cast(LayoutLauncher.getLayout(host));
    }

    /** The top dialog once it is of this class. */
    <T> T dialog(Class<T> type) throws InterruptedException {
        SdkTests.until(() -> type.isInstance(DialogManager.getDialog(host)));
        return type.cast(DialogManager.getDialog(host));
    }

    /** What the server stand-in received, path and query. */
    String received() {
        return String.join("\n", server.received("/sdk/"));
    }

    void stop() {
        Billing.setPaid(false);
        server.stop();
    }

}
