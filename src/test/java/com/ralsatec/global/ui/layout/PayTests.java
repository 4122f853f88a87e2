package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.content.Intent;

import com.belneria.hierarchy.login2.SharedUtils;
import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.manager.LayoutLauncher;
import com.torsato.TorsaTo;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import billing.Billing;
import loopback.LoopbackServer;
import sdktest.Accounts;
import sdktest.SdkTests;

import static org.robolectric.Shadows.shadowOf;

/**
 * The pay tests' start: the loopback server, the SDK inited with the channel layer, a tourist
 * logged in, the game's activity, and the SDK's activity that the last pay started (at first an
 * SDK activity of its own, for the screens that no game call starts); a rule of each pay test.
 */
final class PayTests extends ExternalResource {
    LoopbackServer server;
    Activity game;
    BaseActivity host;

    @Override
    protected void before() throws Exception {
        server = SdkTests.startServer();
        Billing.setPaid(false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TorsaTo.getInstance().init(game, "1001", "P01", "key");
        SdkTests.until(() -> !UnityPlayerActivity.pushedEvents.isEmpty());
        UnityPlayerActivity.pushedEvents.clear();
        Accounts.loginTourist(game);
        SharedUtils.getInstance(game).put("last_click_date" + Global.getInstance().getLoginResult().getSuid(), "");
        Global.getInstance().setPayOrderInfo(null);
    }

    static OrderInfo order(String goodsId) {
        return new OrderInfo().setGoodsId(goodsId).setCpOrder("cp-" + goodsId).setRoleId("r1").setServerId("s1");
    }

    /** The game pays for the goods: the SDK's activity that it starts shows the pay flow. */
    void pay(String goodsId) {
        TorsaTo.getInstance().pay(game, order(goodsId));
        startScreens();
    }

    /** Runs the SDK activity that the game's call started. */
    void startScreens() {
        Intent started = shadowOf(game).getNextStartedActivity();
        host = Robolectric.buildActivity(HgActivity.class, started).setup().get();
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

    @Override
    protected void after() {
        Billing.setPaid(false);
        server.stop();
    }
}
