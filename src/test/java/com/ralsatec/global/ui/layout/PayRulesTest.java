/*
 * Checks three pay rules, using the PayTests rule for a logged-in host activity. The first is how
 * PayChannelTree.genList filters, orders and groups the server's channel list. The second is when
 * PayCancelTipDialog.needShowCancelTip answers true, given the tick date stored per user in
 * SharedUtils and whether the tip has content. The third is how PayIndexLayout reports pay errors,
 * both as a toast and as an event to the game. Results are read from the returned objects, from
 * ShadowToast, or from t.heard(), which waits for the next event pushed to the game and removes
 * it.
 */
package com.ralsatec.global.ui.layout;

import com.belneria.hierarchy.login2.SharedUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayChannelTree;
import com.ralsatec.global.third.pay.PayType;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    /**
     * The rule's before() runs ahead of each test and clears the stored tick date and the pay
     * order info, and its after() stops the server.
     */
    @Rule
    public final PayTests t = new PayTests();

    /**
     * Builds a channel the way server data does, through parseJson; org.json accepts unquoted
     * names and values such as {payId:2}, which keeps the fixtures short.
     */
    private static PayChannel channel(String json) throws Exception {
        PayChannel channel = new PayChannel();
        channel.parseJson(new JSONObject(json));
        return channel;
    }

    @Test
    public void theListKeepsTheSupportedValidChannelsInOrderWithSubChannelsGroupedIntoTrees() throws Exception {
        List<PayChannel> server = new ArrayList<>();
        for (String json : new String[]{"{payId:2}", "{payId:1}", "{payId:3}", "{payId:18,channelName:More}",
                "{payId:4}", "{payId:100,webPayType:true}", "{payId:-2,channelName:MyCard}"}) {
            server.add(channel(json));
        }

        // Seven inputs reduce to three entries: the payId 2 channel as it is, a MyCard tree and a
        // More tree; the payId 1 entry shows up in none of the places checked.
        List<PayChannel> list = PayChannelTree.genList(server, t.host);

        assertEquals(3, list.size());
        assertSame(server.get(0), list.get(0));
        PayChannelTree myCard = (PayChannelTree) list.get(1);
        assertEquals(PayType.MY_CARD, myCard.getType());
        // The MyCard tree holds payIds 3 and 4 as children in server order, while the payId -2
        // entry becomes the tree's own channel.
        assertEquals(List.of(server.get(2), server.get(4)), myCard.getChildren());
        assertSame(server.get(6), myCard.getPayChannel());
        PayChannelTree more = (PayChannelTree) list.get(2);
        assertEquals("More", more.channelName);
        // The webPayType entry is the first child of the More tree, which wraps the payId 18
        // entry.
        assertEquals(PayType.WEB_PAY, more.getChildren().get(0).getType());
        assertSame(server.get(3), more.getPayChannel());
    }

    @Test
    public void theCancelTipShowsUnlessTickedWithinFiveWholeDaysOrWithoutItsContent() {
        PayCancelTipDialog.supportEmail = "help@example.com";
        PayCancelTipDialog.cancelTipSource = "2";
        // The key is a fixed prefix plus the logged-in user's suid, the same key before() resets
        // to an empty string.
        String key = "last_click_date" + Global.getInstance().getLoginResult().getSuid();
        SharedUtils prefs = SharedUtils.getInstance(t.host);
        // With the empty date left by before(), the tip is expected not to show.
        assertFalse(PayCancelTipDialog.needShowCancelTip(t.host));
        for (int daysAgo : new int[]{0, 5, 6}) {
            Calendar day = Calendar.getInstance();
            // Counting starts from getTodayStart, so the days are whole days back from midnight,
            // and each date is stored in the dialog's own dateFormat.
            day.setTime(PayCancelTipDialog.getTodayStart());
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            prefs.put(key, PayCancelTipDialog.dateFormat.format(day.getTime()));
            // The expectations are true for 0 and 5 days and false for 6, so the cut falls between
            // five and six whole days.
            assertEquals("ticked " + daysAgo + " days ago", daysAgo <= 5, PayCancelTipDialog.needShowCancelTip(t.host));
        }
        // After the 6-day date, blanking supportEmail turns the result to true.
        PayCancelTipDialog.supportEmail = "";
        assertTrue(PayCancelTipDialog.needShowCancelTip(t.host));
    }

    @Test
    public void payErrorsAreToastedUnlessAnAgeCodeOrACancelAndAllReachTheGame() throws Exception {
        PayIndexLayout index = new PayIndexLayout(t.host);
        // Error code 20002 gives no toast but still sends PayFailed with the message; cpOrderId is
        // null because before() cleared the pay order info.
        index.handlePayError(-2, "age refused", 20002);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("PayFailed {\"cpOrderId\":null,\"msg\":\"age refused\"}", t.heard());

        // The codeless path with -1 sends PayCancel, with no message and no toast.
        index.handlePayErrorWithoutCode(-1, "age cancel");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("PayCancel {\"cpOrderId\":null}", t.heard());

        // An ordinary code such as 500 toasts the message and also sends PayFailed.
        index.handlePayError(-2, "server down", 500);
        assertEquals("server down", ShadowToast.getTextOfLatestToast());
        assertEquals("PayFailed {\"cpOrderId\":null,\"msg\":\"server down\"}", t.heard());
    }
}
