/*
 * Maps a PayType to what ordering needs: a currency display string, an icon resource, the request
 * fields, a visibility check, the server endpoint and the response class. getChargeAction,
 * getChargeResultClass and getRequestParams are used together by PayOrderHelper.tryOrder and must
 * agree with each other. Types in the MY_CARD family resolve through their parent to
 * PAY_ORDER_MYCARD and OrderResponse, and they send an extra type field. The only state read is
 * the logged-in user's data held by Global.
 */
package com.ralsatec.global.third.pay;

import android.text.TextUtils;
import android.util.Log;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.model.BaseResponse;
import com.belneria.hierarchy.model.OrderResponse;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.R;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.reflect.GoogleUtil;

import java.util.HashMap;

public class PayTypeHelper {
    /**
     * Swaps five currency codes for local display forms, so "USD" becomes "$". Any other code,
     * such as "EUR", comes back unchanged. currency must be non-null because equals is called on
     * it.
     */
    public static String getCurrencyName(String currency) {
        if (currency.equals("KRW")) {
            currency = "원";
        } else if (currency.equals("TWD")) {
            currency = "臺幣";
        } else if (currency.equals("THB")) {
            currency =  "บาท";
        } else if (currency.equals("HKD")) {
            currency = "港幣";
        } else if (currency.equals("USD")) {
            currency = "$";
        }
        return currency;
    }

    /**
     * Returns 0 for null or invalid types such as __MAX__. SAMSUNG_PAY, APTOIDE_PAY, WEB_PAY, MORE
     * and every MY_CARD sub-type fall through to the default icon, while MY_CARD itself has its
     * own.
     */
    public static int getPayTypeIcon(PayType payType) {
        if (payType == null || !payType.isValid()) {
            return 0;
        }

        int iconId;
        switch (payType) {
            case GOOGLE_PLAY:
                iconId = R.drawable.hg_sdk_icon_pay_google;
                break;
            case HMS:
                iconId = R.drawable.hg_sdk_icon_pay_hms;
                break;
            case VIVO:
                iconId = R.drawable.hg_sdk_icon_pay_vivo;
                break;
            case OPPO:
                iconId = R.drawable.hg_sdk_icon_pay_oppo;
                break;
            case MY_CARD:
                iconId = R.drawable.hg_sdk_icon_pay_mycard;
                break;
            case ONE_STORE:
                iconId = R.drawable.hg_sdk_icon_pay_onestore;
                break;
            case BAZAAR:
                iconId = R.drawable.hg_sdk_icon_pay_bazaar;
                break;
            case MTS_PAY:
                iconId = R.drawable.hg_sdk_icon_pay_mts;
                break;
            case TAPTAP_PAY:
                iconId = R.drawable.hg_sdk_icon_pay_taptap;
                break;
            case RUSTORE_PAY:
                iconId = R.drawable.hg_sdk_icon_pay_rustore;
                break;
            default:
                iconId = R.drawable.hg_sdk_icon_pay_more;
                break;
        }
        return iconId;
    }

    public static HashMap<String, Object> getRequestParams(PayChannel payChannel, OrderInfo orderInfo) {
        PayType payType = payChannel.getType();
        // Starts with fields common to all channels: the logged-in user's access token, the order
        // info and the billing country code. Global must already hold a login result.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        hashMap.put("customMsg", orderInfo.getCustomMsg());
        hashMap.put("cpOrder", orderInfo.getCpOrder());
        hashMap.put("roleId", orderInfo.getRoleId());
        hashMap.put("serverId", orderInfo.getServerId());
        hashMap.put("roleName", orderInfo.getRoleName());
        hashMap.put("serverName", orderInfo.getServerName());
        hashMap.put("goodsId", orderInfo.getGoodsId());
        hashMap.put("callbackUrl", orderInfo.getCallbackUrl());
        hashMap.put("userRegion", GoogleUtil.getUserBillingCountryCode());

        // refundFixOrderId is sent only when the login result's hasRefundFixOrderPageUrl is true.
        if (Global.getInstance().getLoginResult().hasRefundFixOrderPageUrl()) {
            hashMap.put("refundFixOrderId", Global.getInstance().getRefundFixOrderId());
        }

        switch (payType) {
            case MORE:
                // MORE sends a fixed payId of "18", the same number as MORE's type in PayType.
                hashMap.put("payId", "18");
                break;
            case WEB_PAY: {
                // WEB_PAY takes payId from the channel itself, and adds paySubType only when it is
                // non-empty.
                hashMap.put("payId", payChannel.payId);
                String paySubType = payChannel.paySubType;
                if (!TextUtils.isEmpty(paySubType)) {
                    hashMap.put("paySubType", paySubType);
                }
                break;
            }
        }

        // MyCard sub-channels also send their own type id
        PayType parent = payType.getParent();
        // For example, MYCARDPOINT adds type=9, while WEB_PAY, whose parent is MORE, adds nothing
        // here.
        if (parent != null) {
            switch (parent) {
                case MY_CARD:
                    hashMap.put("type", payType.getType());
                    break;
            }
        }

        return hashMap;
    }

    /**
     * 该支付类型是否有效，true有效，false无效
     */
    public static boolean isValid(int type, PayChannel payChannel) {
        // A channel flagged webPayType passes even with a null or invalid PayType; otherwise the
        // type must be valid. Only type 1 then also requires showOnWifi, and any other type
        // passes.
        PayType payType = payChannel.getType();
        if (!(payChannel.webPayType || (payType != null && payType.isValid()))) {
            if(payType == null) {
                Log.i("hgsdk", "payType==null");
            }else if(!payType.isValid()) {
                Log.i("hgsdk", "payType.isValid()==false");
            }
            return false;
        }

        if (type == 1) {
            return payChannel.showOnWifi;
        } else {
            return true;
        }
    }

    public static Api.ApiEndpoint getChargeAction(PayType payType) {
        switch (payType) {
            case GOOGLE_PLAY:
                return Api.ApiEndpoint.PAY_ORDER;
            case HMS:
                return Api.ApiEndpoint.PAY_ORDER_HMS;
            case VIVO:
                return Api.ApiEndpoint.PAY_ORDER_VIVO;
            case OPPO:
                return Api.ApiEndpoint.PAY_ORDER_OPPO;
            case ONE_STORE:
                return Api.ApiEndpoint.PAY_ORDER_ONE_STORE;
            case BAZAAR:
                return Api.ApiEndpoint.PAY_ORDER_BAZAAR;
            case MTS_PAY:
                return Api.ApiEndpoint.PAY_ORDER_MTS;
            case TAPTAP_PAY:
                return Api.ApiEndpoint.PAY_ORDER_TAPTAP;
            case RUSTORE_PAY:
                return Api.ApiEndpoint.PAY_ORDER_RUSTORE;
            case SAMSUNG_PAY:
                return Api.ApiEndpoint.PAY_ORDER_SAMSUNG;
            case APTOIDE_PAY:
                return Api.ApiEndpoint.PAY_ORDER_APTOIDE;
            case WEB_PAY:
            case MORE:
                return Api.ApiEndpoint.PAY_MORE;
            default:
                // MY_CARD has no parent and resolves to itself, so it and all its sub-types map to
                // PAY_ORDER_MYCARD. Any other type left here, such as __MAX__, yields null.
                PayType parent = payType.getParent() == null ? payType : payType.getParent();
                switch (parent) {
                    case MY_CARD:
                        return Api.ApiEndpoint.PAY_ORDER_MYCARD;
                    default:
                        return null;
                }
        }
    }

    public static Class<? extends BaseResponse> getChargeResultClass(PayType payType) {
        switch (payType) {
            case GOOGLE_PLAY:
            case HMS:
            case VIVO:
            case OPPO:
            case ONE_STORE:
            case BAZAAR:
            case MTS_PAY:
            case TAPTAP_PAY:
            case RUSTORE_PAY:
            case SAMSUNG_PAY:
            case APTOIDE_PAY:
            case WEB_PAY:
            case MORE:
                return OrderResult.class;
            default:
                // Uses the same parent fallback as getChargeAction: the MY_CARD family parses into
                // OrderResponse, and any other unlisted type, such as __MAX__, into plain
                // BaseResponse.
                PayType parent = payType.getParent() == null ? payType : payType.getParent();
                switch (parent) {
                    case MY_CARD:
                        return OrderResponse.class;
                    default:
                        return BaseResponse.class;
                }
        }
    }
}
