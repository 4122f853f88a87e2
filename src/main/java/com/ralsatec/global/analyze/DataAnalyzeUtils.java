/*
 * Each public method turns one screen step into an EventTracker.track call with a fixed event
 * name, or one the caller gives, followed by alternating key and value arguments. Login steps
 * share loginEvent. Pay steps go through payEvent, which puts the order's fields first, and
 * through orderEvent, which also adds the server response's code. countSession alone keeps state:
 * a counter in the SDK's shared preferences, kept through ConfigUtil. Apart from a null orderInfo,
 * extra or order, which pay events skip or report as null, values are passed on unchecked.
 */
package com.ralsatec.global.analyze;

import android.content.Context;

import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.UserInfo;
import com.belneria.hierarchy.tracking.EventTracker;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The login and pay screens' analytics events. Each one goes to EventTracker with its name and
 * values. In the login events, mode/step/result/msg are the caller's flags: result is "1" for a
 * success and "0" for a failure, msg the reason.
 */
public final class DataAnalyzeUtils {
    /**
     * Preference key of the session counter; package-private, so other classes of this package can
     * read the same count.
     */
    static final String KEY_SESSION_COUNT = "hg_session_count";

    /**
     * Sends the bare event name with no values.
     */
    public static void track(Context context, String event) {
        EventTracker.track(context, event);
    }

    /**
     * Counts one more session in the SDK's preferences and reports the count.
     */
    public static void countSession(Context context, boolean flag) {
        // A missing key reads as the default 0, so the first session stores and reports 1; a
        // stored 4 becomes 5.
        int count = ConfigUtil.readConfigFromSharedPreferences(context, KEY_SESSION_COUNT, 0) + 1;
        ConfigUtil.writeConfig2SharedPreferences(context, KEY_SESSION_COUNT, count);
        EventTracker.track(context, "g_session_plus", "count", count, "flag", flag);
    }

    public static void callHgActivityType(Context context, String type) {
        EventTracker.track(context, "g_hg_activity", "type", type);
    }

    /**
     * userInfo is dereferenced for its suid, user type and status, so a null one throws
     * NullPointerException before anything is sent.
     */
    public static void reportLoginMsg(Context context, UserInfo userInfo) {
        EventTracker.track(context, "g_l_login_msg", "suid", userInfo.getSuid(),
                "userType", userInfo.getUserType(), "status", userInfo.getStatus());
    }

    public static void switchAccount(Context context) {
        EventTracker.track(context, "g_l_switch_account");
    }

    public static void cpClickLogin(Context context) {
        EventTracker.track(context, "g_l_cp_click");
    }

    /**
     * Differs from callChooseLoginType only by event name; both pass mode, channel and step as
     * given.
     */
    public static void chooseLoginType(Context context, String mode, String channel, String step) {
        EventTracker.track(context, "g_l_choose_type", "mode", mode, "channel", channel, "step", step);
    }

    public static void callChooseLoginType(Context context, String mode, String channel, String step) {
        EventTracker.track(context, "g_l_call_choose_type", "mode", mode, "channel", channel, "step", step);
    }

    public static void loginCallBack(Context context, String mode, String channel, String step,
                                     String result, String msg) {
        // The three login-result events share loginEvent and differ only in the name:
        // g_l_callback, g_l_check_callback and g_l_user_account.
        loginEvent(context, "g_l_callback", mode, channel, step, result, msg);
    }

    public static void loginCheckCallBack(Context context, String mode, String channel, String step,
                                          String result, String msg) {
        loginEvent(context, "g_l_check_callback", mode, channel, step, result, msg);
    }

    public static void loginUserAccount(Context context, String mode, String channel, String step,
                                        String result, String msg) {
        loginEvent(context, "g_l_user_account", mode, channel, step, result, msg);
    }

    /**
     * The caller names the event; only step, result and msg are added.
     */
    public static void buriedPoint(Context context, String event, String step, String result, String msg) {
        EventTracker.track(context, event, "step", step, "result", result, "msg", msg);
    }

    public static void payCancelDialogInfo(Context context, String event, String source, String email) {
        EventTracker.track(context, event, "source", source, "email", email);
    }

    /**
     * No extra map here, so the event carries the order's fields and then type only.
     */
    public static void webPay(Context context, String type, OrderInfo orderInfo) {
        payEvent(context, "g_p_web_pay", null, orderInfo, "type", type);
    }

    public static void getPayList(Context context, Map<String, Object> extra, OrderInfo orderInfo) {
        payEvent(context, "g_p_get_list", extra, orderInfo);
    }

    public static void returnPayList(Context context, Map<String, Object> extra, OrderInfo orderInfo,
                                     String list, String result, String msg) {
        payEvent(context, "g_p_return_list", extra, orderInfo, "list", list, "result", result, "msg", msg);
    }

    public static void showPayListWindow(Context context, Map<String, Object> extra, OrderInfo orderInfo) {
        payEvent(context, "g_p_show_list", extra, orderInfo);
    }

    public static void selectPayMethod(Context context, Map<String, Object> extra, OrderInfo orderInfo,
                                       String payType) {
        payEvent(context, "g_p_select_method", extra, orderInfo, "payType", payType);
    }

    public static void getOrderInfo(Context context, Map<String, Object> extra, OrderInfo orderInfo,
                                    String payType) {
        payEvent(context, "g_p_get_order", extra, orderInfo, "payType", payType);
    }

    /**
     * The three order events share orderEvent; unlike the list events they take no extra map, only
     * the server's response.
     */
    public static void generateOrderResult(Context context, BaseResponse order, OrderInfo orderInfo,
                                           String payType, String result, String msg) {
        orderEvent(context, "g_p_order_result", order, orderInfo, payType, result, msg);
    }

    public static void generateOrderToPay(Context context, BaseResponse order, OrderInfo orderInfo,
                                          String payType, String result, String msg) {
        orderEvent(context, "g_p_order_to_pay", order, orderInfo, payType, result, msg);
    }

    public static void thirdPayResult(Context context, BaseResponse order, OrderInfo orderInfo,
                                      String payType, String result, String msg) {
        orderEvent(context, "g_p_third_result", order, orderInfo, payType, result, msg);
    }

    public static void callThirdPay(Context context, String payType) {
        EventTracker.track(context, "g_p_call_third", "payType", payType);
    }

    /**
     * The caller names the event; err goes out under the key msg.
     */
    public static void payError(Context context, String event, String err) {
        EventTracker.track(context, event, "msg", err);
    }

    private static void loginEvent(Context context, String event, String mode, String channel,
                                   String step, String result, String msg) {
        EventTracker.track(context, event, "mode", mode, "channel", channel, "step", step,
                "result", result, "msg", msg);
    }

    private static void orderEvent(Context context, String event, BaseResponse order, OrderInfo orderInfo,
                                   String payType, String result, String msg) {
        // A null order is reported with code null instead of throwing; the caller's extra map is
        // never used on this path.
        payEvent(context, event, null, orderInfo, "payType", payType, "code",
                order == null ? null : order.getCode(), "result", result, "msg", msg);
    }

    /**
     * The order's fields, then the caller's extra values, then the event's own.
     */
    private static void payEvent(Context context, String event, Map<String, Object> extra,
                                 OrderInfo orderInfo, Object... keyValues) {
        // Values are collected as one flat list of alternating keys and values, then handed to
        // track as varargs.
        List<Object> fields = new ArrayList<>();
        // Without an order, the four order keys are left out entirely rather than sent as null.
        if (orderInfo != null) {
            fields.addAll(Arrays.asList("goodsId", orderInfo.getGoodsId(), "cpOrder", orderInfo.getCpOrder(),
                    "serverId", orderInfo.getServerId(), "roleId", orderInfo.getRoleId()));
        }
        if (extra != null) {
            // Entries follow the map's own iteration order, so a HashMap gives no fixed order
            // among them.
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                fields.add(entry.getKey());
                fields.add(entry.getValue());
            }
        }
        // keyValues goes last and must alternate key and value; e.g. selectPayMethod with goodsId
        // g1, extra {src: shop} and payType gp yields goodsId, g1, cpOrder, ..., roleId, ..., src,
        // shop, payType, gp.
        fields.addAll(Arrays.asList(keyValues));
        EventTracker.track(context, event, fields.toArray());
    }
}
