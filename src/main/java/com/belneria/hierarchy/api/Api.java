package com.belneria.hierarchy.api;

import com.belneria.hierarchy.config.SdkConfig;
import com.belneria.hierarchy.retry.HostEntry;

import java.util.List;

/**
 * The SDK server's endpoints. Each URL is the current base URL (SdkConfig's server URL, or the
 * host that answered last) followed by the endpoint's path.
 */
public final class Api {
    private static volatile String baseUrl;

    public enum ApiEndpoint {
        INIT("/sdk/init"),
        DEVICE_REGISTER("/sdk/device/register"),
        UPLOAD_ROLE_INFO("/sdk/role/upload"),

        THIRD_LOGIN("/sdk/login/third"),
        CHECK_REG("/sdk/login/check-reg"),
        ACCOUNT_PSD_LOGIN("/sdk/login/account"),
        UN_NAME_LOGIN("/sdk/login/suid"),
        EMAIL_LOGIN("/sdk/login/email"),
        EMAIL_NEW_LOGIN("/sdk/login/email-new"),
        EMAIL_REGISTER_LOGIN("/sdk/login/email-register"),

        EMAIL_REGISTER("/sdk/email/register"),
        EMAIL_RESET_PWD("/sdk/email/reset-pwd"),
        EMAIL_VERIFY_CODE("/sdk/email/verify-code"),
        EMAIL_NEW_VERIFY_CODE("/sdk/email/new-verify-code"),

        SET_PWD("/sdk/account/set-pwd"),
        THIRD_BIND("/sdk/account/bind"),
        THIRD_UNBIND("/sdk/account/unbind"),
        QUERY_BIND("/sdk/account/query-bind"),
        TOURIST_RESET("/sdk/account/tourist-reset"),
        ACTION_LOGOUT("/sdk/account/logout"),

        PAY_TYPE_LIST("/sdk/pay/types"),
        PAY_TYPE_LIST_NEW("/sdk/pay/types-new"),
        PAY_AGE_REAL_NAME("/sdk/pay/age"),
        PAY_ORDER("/sdk/pay/order/google"),
        PAY_ORDER_HMS("/sdk/pay/order/hms"),
        PAY_ORDER_VIVO("/sdk/pay/order/vivo"),
        PAY_ORDER_OPPO("/sdk/pay/order/oppo"),
        PAY_ORDER_ONE_STORE("/sdk/pay/order/onestore"),
        PAY_ORDER_BAZAAR("/sdk/pay/order/bazaar"),
        PAY_ORDER_MTS("/sdk/pay/order/mts"),
        PAY_ORDER_TAPTAP("/sdk/pay/order/taptap"),
        PAY_ORDER_RUSTORE("/sdk/pay/order/rustore"),
        PAY_ORDER_SAMSUNG("/sdk/pay/order/samsung"),
        PAY_ORDER_APTOIDE("/sdk/pay/order/aptoide"),
        PAY_ORDER_MYCARD("/sdk/pay/order/mycard"),
        PAY_MORE("/sdk/pay/order/more"),
        PAY_XSOLLA("/sdk/pay/xsolla"),
        NOTIFY_ORDER("/sdk/pay/notify");

        private final String path;

        ApiEndpoint(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return getBaseUrl() + path;
        }
    }

    /**
     * "" until a server URL is set.
     */
    public static String getBaseUrl() {
        return baseUrl == null ? "" : baseUrl;
    }

    /**
     * Sends later requests to this base URL: the server setting, or the host that answered.
     */
    public static void updateBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * The direct addresses to use when a host name does not resolve; empty when there are none.
     */
    public static List<HostEntry> getDirectServers() {
        return SdkConfig.getInstance().getDirectServers();
    }
}
