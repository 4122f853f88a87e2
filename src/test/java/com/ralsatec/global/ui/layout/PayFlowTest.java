/*
 * Exercises the payment screens through the PayTests rule and the Billing stub. Both tests that
 * expect a paid store purchase call Billing.setPaid(true) first. Tests begin a payment from a
 * goods string, follow the layouts and dialogs that open, and assert on the result line
 * (PaySuccess, PayFailed or PayCancel followed by JSON) and on the request text the local server
 * logged. Some steps drive a page bridge directly by posting the JSON message a page would send.
 */
package com.ralsatec.global.ui.layout;

import android.net.Uri;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.belneria.hierarchy.session.SessionManager;
import com.belneria.hierarchy.web.WebBridge;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.AgeConfirmDialog;
import com.ralsatec.global.ui.dialog.AgeDateSelectDialog;
import com.ralsatec.global.ui.dialog.MorePayWebDialog;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;
import com.ralsatec.global.ui.dialog.PayDialog;
import com.ralsatec.global.ui.dialog.PayFailedHelpDialog;
import com.ralsatec.global.ui.dialog.PayFailedHelpWebDialog;
import com.ralsatec.global.ui.dialog.PayTipDialog;
import com.ralsatec.global.ui.dialog.XsollaWebDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.manager.LayoutLauncher;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.utils.ConfigUtil;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import billing.Billing;
import sdktest.SdkTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * JUnit requires a rule field to be public; it runs the rule's setup and cleanup around each
     * test.
     */
    @Rule
    public final PayTests t = new PayTests();

    /**
     * The URL a web view last loaded, as Robolectric's shadow records it.
     */
    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void listOfSeveralChannelsOrdersThePickedStoreAndAPaidPurchaseReachesTheGame() throws Exception {
        Billing.setPaid(true);
        t.pay("gem_499@2,35,34");

        PayListLayout list = t.layout(PayListLayout.class);
        GridView grid = list.findView(R.id.gridview);
        // With the goods string gem_499@2,35,34 the grid holds three entries; position 1, the
        // second, is picked and named on the commit button with the price.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals("RuStore  $ 4.99", list.commitButton.getText().toString());
        list.findView(R.id.commit).performClick();

        String heard = t.heard();
        assertTrue(heard, heard.matches("PaySuccess \\{\"orderId\":\"HG\\d+\",\"cpOrderId\":\"cp-gem_499@2,35,34\",\"extra\":null}"));
        assertTrue(t.received().contains("POST /sdk/pay/order/rustore?"));
        // A regex group pulls the order number out of the success JSON to find the order kept in
        // shared preferences under SessionManager's key.
        String hgOrderNum = heard.replaceAll(".*\"orderId\":\"(HG\\d+)\".*", "$1");
        assertNotNull(ConfigUtil.readConfigFromSharedPreferences(t.host, SessionManager.getOrderKey(hgOrderNum)));
        assertTrue(t.host.isFinishing());
    }

    @Test
    public void preCheckSendsWebGoodsToTheOuterPageWhosePayIndexLeadsToTheNativeListWithoutALateTimeout() throws Exception {
        t.pay("web.gem_99@2,35");

        PayOuterWebLayout outer = t.layout(PayOuterWebLayout.class);
        // The page address carries the goods id without its part after @, a light theme and a
        // numeric timestamp.
        assertTrue(loaded(outer.webView), loaded(outer.webView).matches(
                t.server.url() + "/pages/pay-choice\\?propId=web.gem_99&theme=light&timestamp=\\d+"));
        // Posts the bridge message a page sends to open the pay index, which leads on to the
        // native list.
        outer.webBridge.postMessage("{\"handler\":\"invokeSdkMethod\",\"id\":1,\"args\":{\"method\":\"openPayIndex\"}}");

        t.layout(PayListLayout.class);
        // Splitting on the path and subtracting one counts its occurrences: one piece before and
        // one after means the pre-check was asked exactly once.
        assertEquals(1, t.received().split("/sdk/pay/types-pre").length - 1);
        // Eight seconds of main-looper time pass any timeout the outer page started; no event may
        // reach the game once the list has taken over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(UnityPlayerActivity.pushedEvents.isEmpty());
    }

    @Test
    public void aRetryOfTheOuterPageAfterAFailedLoadWaitsForItsOwnTimeout() throws Exception {
        t.pay("web.gem_99@2,35");
        PayOuterWebLayout outer = t.layout(PayOuterWebLayout.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds in, the tip layout is shown as after a failed load and tapped to retry.
        // Five more seconds, ten since the first load, must fire nothing, because the retry's own
        // timer has only run five.
        outer.showTipLayout();
        outer.tipLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(UnityPlayerActivity.pushedEvents.isEmpty());
    }

    @Test
    public void aPayListWithAGivenTokenNeedsNoStoredLogin() throws Exception {
        String token = Global.getInstance().getLoginResult().getAccessToken();
        Global.getInstance().setLoginResult(null);
        // The stored login is removed and its token passed in the params. The result is the same
        // no-method failure as an empty channel list, not a login error.
        LayoutLauncher.show(t.host, PayIndexLayout.class, LayoutLauncher.newParams().put("data", PayTests.order("gem_99@"))
                .put("from_out_web_page", true).put("accessToken", token));
        assertEquals("PayFailed {\"cpOrderId\":null,\"msg\":\"No payment method is available.\"}", t.heard());
    }

    @Test
    public void unpaidStoreAnswersAreACancelAfterTheTipOrAFailure() throws Exception {
        t.pay("gem_99@2");
        // Without Billing marked paid, the order is posted and the purchase ends at the cancel
        // tip.
        PayCancelTipDialog tip = t.dialog(PayCancelTipDialog.class);
        assertTrue(t.received().contains("POST /sdk/pay/order/google?"));
        tip.cancelButton.performClick();
        assertEquals("PayCancel {\"cpOrderId\":\"cp-gem_99@2\"}", t.heard());

        t.pay("gem@2");
        // This goods id fails with the store's own message instead of showing the tip.
        assertEquals("PayFailed {\"cpOrderId\":\"cp-gem@2\",\"msg\":\"google: item unavailable\"}", t.heard());
    }

    @Test
    public void aTreeWithOneChildOrdersItAndTheMyCardPageEndsOnItsGuardAddress() throws Exception {
        t.pay("gem_99@9");

        PayWebLayout web = t.layout(PayWebLayout.class);
        assertTrue(t.received().contains("type=9"));
        assertTrue(loaded(web.webView).startsWith(t.server.url() + "/pages/pay-mycard?hgOrderNum=HG"));
        // onPayLink returns false for other pages of the server and true for urlGuard, which ends
        // the flow with a success.
        assertFalse(web.onPayLink(t.server.url() + "/pages/other"));
        assertTrue(web.onPayLink(web.urlGuard));
        assertTrue(t.heard().startsWith("PaySuccess {\"orderId\":\"HG"));
    }

    @Test
    public void aTreeWithChildrenOpensThePickerAndOrdersOnlyAPickedChild() throws Exception {
        t.pay("gem_99@3,4");

        PayListLayout list = t.layout(PayListLayout.class);
        // A channel with children opens a picker at once. Dismissing it and calling startPay
        // without a pick only reopens it, and no order is posted.
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.dismiss();
        list.startPay();
        ShadowDialog.getLatestDialog().dismiss();
        list.startPay();
        assertFalse(t.received().contains("/sdk/pay/order/"));

        Dialog again = ShadowDialog.getLatestDialog();
        GridView children = again.findViewById(R.id.hg_pay_channel_grid);
        assertEquals(2, children.getAdapter().getCount());
        // Picking position 1, the second of two children, lets startPay post the order with type
        // 4.
        children.performItemClick(null, 1, 1);
        list.startPay();
        t.layout(PayWebLayout.class);
        assertTrue(t.received().contains("POST /sdk/pay/order/mycard?"));
        assertTrue(t.received().contains("type=4"));
    }

    @Test
    public void noChannelOrNoValidChannelAnswersItsError() throws Exception {
        t.pay("gem_99@");
        assertEquals("PayFailed {\"cpOrderId\":\"cp-gem_99@\",\"msg\":\"No payment method is available.\"}", t.heard());

        // A list whose only entry cannot be used on this device gets its own message, unlike an
        // empty list.
        t.pay("gem_99@1");
        assertEquals("PayFailed {\"cpOrderId\":\"cp-gem_99@1\",\"msg\":\"No payment method is available on this device.\"}", t.heard());
    }

    @Test
    public void theBackKeyOpensTheCancelTipToStayOrLeaveWithoutRemindersForFiveDays() throws Exception {
        t.pay("gem_99@2,35");
        t.layout(PayListLayout.class);

        t.host.onBackPressed();
        // Sure on the cancel tip keeps the pay list open; the second back then cancels with the
        // five-day box checked and ends with PayCancel.
        t.dialog(PayCancelTipDialog.class).sureButton.performClick();
        assertTrue(LayoutLauncher.getLayout(t.host) instanceof PayListLayout);

        t.host.onBackPressed();
        PayCancelTipDialog tip = t.dialog(PayCancelTipDialog.class);
        tip.agreeFiveDayCheckBox.setChecked(true);
        tip.cancelButton.performClick();
        assertEquals("PayCancel {\"cpOrderId\":\"cp-gem_99@2,35\"}", t.heard());
        assertTrue(PayCancelTipDialog.needShowCancelTip(t.host));
    }

    @Test
    public void code20001AsksTheBirthDateWhichTheServerGetsBeforeTheFlowRetriesOrCancels() throws Exception {
        t.pay("age.gem_99");
        // The first run is cancelled at the age dialog and ends as PayCancel. The second confirms
        // the date picker unchanged and goes on.
        t.dialog(AgeConfirmDialog.class).btnCancel.performClick();
        assertEquals("PayCancel {\"cpOrderId\":\"cp-age.gem_99\"}", t.heard());

        t.pay("age.gem_99");
        AgeConfirmDialog age = t.dialog(AgeConfirmDialog.class);
        age.llDatePicker.performClick();
        t.dialog(AgeDateSelectDialog.class).findView(R.id.hg_sdk_btn_confirm).performClick();
        age.btnSure.performClick();

        t.dialog(PayCancelTipDialog.class);
        assertTrue(t.received().contains("POST /sdk/pay/age?accessToken="));
        // The server gets 2000-1-1, the date the dialog confirms when nothing is changed, before
        // the order is posted.
        assertTrue(t.received().contains("birthDay=2000-1-1"));
        assertTrue(t.received().contains("POST /sdk/pay/order/google?"));
    }

    @Test
    public void theGooglePayDialogNotifiesTheServerOfThePurchaseAndDropsItsStoredOrder() throws Exception {
        Billing.setPaid(true);
        // PayDialog is shown directly with an order from PayTests, skipping the list.
        DialogManager.showDialog(t.host, PayDialog.class, DialogManager.newParams().put("data", PayTests.order("gem_199")));

        // replaceAll keeps only the captured order number from the success line.
        String hgOrderNum = t.heard().replaceAll("PaySuccess \\{\"orderId\":\"(HG\\d+)\",\"cpOrderId\":\"cp-gem_199\".*", "$1");
        SdkTests.until(() -> t.host.isFinishing());
        assertTrue(t.received().matches("(?s).*POST /sdk/pay/notify\\?.*hgOrderNum=" + hgOrderNum + ".*signature=.*"));
        // After the notify call with this number and a signature, no order is stored under its
        // key.
        assertNull(ConfigUtil.readConfigFromSharedPreferences(t.host, SessionManager.getOrderKey(hgOrderNum)));
    }

    @Test
    public void theHelpDialogsAndThePayTipEndAsTheirButtonsSay() throws Exception {
        List<String> rets = new ArrayList<>();
        // The list's add method serves as the result listener, so each callback adds one entry.
        DialogManager.showDialog(t.host, PayFailedHelpDialog.class, DialogManager.newParams().put("iResultListener", (IResultListener) rets::add));
        t.dialog(PayFailedHelpDialog.class).confirmButton.performClick();
        assertEquals(1, rets.size());

        DialogManager.showDialog(t.host, PayFailedHelpWebDialog.class, DialogManager.newParams().put("helpUrl", t.server.url() + "/pages/help"));
        PayFailedHelpWebDialog help = t.dialog(PayFailedHelpWebDialog.class);
        assertEquals(t.server.url() + "/pages/help", loaded(help.webView));

        // Built and shown directly, outside the manager; with no order given, its cancel reports a
        // null cpOrderId.
        PayTipDialog payTip = new PayTipDialog(t.host);
        payTip.show();
        payTip.cancelButton.performClick();
        assertEquals("PayCancel {\"cpOrderId\":null}", t.heard());
    }

    @Test
    public void morePayShowsTheOrdersPageAndItsResultAsksTheOrderStatus() throws Exception {
        t.pay("gem_99@18");

        MorePayWebDialog page = t.dialog(MorePayWebDialog.class);
        assertTrue(loaded(page.webView).startsWith(t.server.url() + "/pages/pay-more?hgOrderNum=HG"));
        // overrideUrl takes the result link and asks the server for the order status; the unpaid
        // order fails with order not paid.
        assertTrue(page.overrideUrl("hgsdk://ultraResult?status=done"));
        assertEquals("PayFailed {\"cpOrderId\":\"cp-gem_99@18\",\"msg\":\"order not paid\"}", t.heard());
        assertTrue(t.received().contains("POST /sdk/pay/order/status?"));
    }

    @Test
    public void theWebPayListOrdersThePagesPickAndKeepsItForTheNextList() throws Exception {
        t.pay("weblist.gem_99@2,35");

        PayListWebLayout list = t.layout(PayListWebLayout.class);
        // The list page gets the goods id without its part after @.
        assertEquals(t.server.url() + "/pages/pay-list?propId=weblist.gem_99", loaded(list.webBridge.webView));
        // A startPay message from the page with payId 35 and region RU orders that channel
        // directly.
        list.webBridge.postMessage("{\"handler\":\"invokeSdkMethod\",\"id\":2,\"args\":{\"method\":\"startPay\",\"payId\":35,\"region\":\"RU\"}}");
        t.dialog(PayCancelTipDialog.class).cancelButton.performClick();
        assertEquals("PayCancel {\"cpOrderId\":\"cp-weblist.gem_99@2,35\"}", t.heard());

        // The next payment names no channel, yet it orders through the same endpoint and sends the
        // last pay type and region.
        t.pay("gem_99");
        t.dialog(PayCancelTipDialog.class);
        assertTrue(t.received().contains("POST /sdk/pay/order/rustore?"));
        assertTrue(t.received().contains("lastOrderPayType=35&lastOrderRegion=RU"));
    }

    @Test
    public void xsollaShowsItsPageAndItsResultAsksTheOrderStatusForOneResult() throws Exception {
        // The activity is started directly with the goods and the uid u1, which the order request
        // carries as cpUid.
        HgActivity.startActivityWithOutAndUid(t.game, 12, PayTests.order("gem_99"), "u1", false);
        t.startScreens();

        XsollaWebDialog page = t.dialog(XsollaWebDialog.class);
        assertTrue(loaded(page.webView).startsWith(t.server.url() + "/pages/pay-xsolla?hgOrderNum=HG"));
        assertTrue(t.received().contains("cpUid=u1"));

        // handleResult with the result path checks the order. The cancel tip comes first, its
        // cancel ends with one PayFailed, and no event is pushed to the game.
        page.handleResult(Uri.parse(t.server.url() + "/pages/pay-xsolla/result?status=done"));
        t.dialog(PayCancelTipDialog.class).cancelButton.performClick();
        assertEquals("PayFailed {\"cpOrderId\":\"cp-gem_99\",\"msg\":\"order not paid\"}", t.heard());
        SdkTests.until(() -> t.host.isFinishing());
        assertTrue(UnityPlayerActivity.pushedEvents.isEmpty());
    }

    @Test
    public void payingWithoutALoginEndsWithAResult() throws Exception {
        // With no stored login, the payment fails with the log-in message and the host finishes.
        Global.getInstance().setLoginResult(null);
        t.pay("gem_99");

        assertEquals("PayFailed {\"cpOrderId\":\"cp-gem_99\",\"msg\":\"Please log in before paying.\"}", t.heard());
        assertTrue(t.host.isFinishing());
    }
}
