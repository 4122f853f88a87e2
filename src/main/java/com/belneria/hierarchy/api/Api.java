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
        INIT("/init"),
        DEVICE_REGISTER("/device/register"),
        UPLOAD_ROLE_INFO("/role/upload"),

        THIRD_LOGIN("/login/third"),
        CHECK_REG("/login/check-reg"),
        ACCOUNT_PSD_LOGIN("/login/account"),
        UN_NAME_LOGIN("/login/suid"),
        EMAIL_LOGIN("/login/email"),
        EMAIL_NEW_LOGIN("/login/email-new"),
        EMAIL_REGISTER_LOGIN("/login/email-register"),

        EMAIL_REGISTER("/email/register"),
        EMAIL_RESET_PWD("/email/reset-pwd"),
        EMAIL_VERIFY_CODE("/email/verify-code"),
        EMAIL_NEW_VERIFY_CODE("/email/new-verify-code"),

        SET_PWD("/account/set-pwd"),
        THIRD_BIND("/account/bind"),
        THIRD_UNBIND("/account/unbind"),
        QUERY_BIND("/account/query-bind"),
        TOURIST_RESET("/account/tourist-reset"),
        ACTION_LOGOUT("/account/logout"),

        PAY_TYPE_LIST("/pay/types"),
        PAY_TYPE_LIST_NEW("/pay/types-new"),
        PAY_AGE_REAL_NAME("/pay/age"),
        PAY_ORDER("/pay/order/google"),
        PAY_ORDER_HMS("/pay/order/hms"),
        PAY_ORDER_VIVO("/pay/order/vivo"),
        PAY_ORDER_OPPO("/pay/order/oppo"),
        PAY_ORDER_ONE_STORE("/pay/order/onestore"),
        PAY_ORDER_BAZAAR("/pay/order/bazaar"),
        PAY_ORDER_MTS("/pay/order/mts"),
        PAY_ORDER_TAPTAP("/pay/order/taptap"),
        PAY_ORDER_RUSTORE("/pay/order/rustore"),
        PAY_ORDER_SAMSUNG("/pay/order/samsung"),
        PAY_ORDER_APTOIDE("/pay/order/aptoide"),
        PAY_ORDER_MYCARD("/pay/order/mycard"),
        PAY_MORE("/pay/order/more"),
        PAY_XSOLLA("/pay/xsolla"),
        NOTIFY_ORDER("/pay/notify"),
        TOURIST_LOGIN("/login/tourist"),
        BURY_POINTS("/bury/points"),
        EMAIL_SEND_CODE("/email/send-code"),
        PAY_TYPE_PRE("/pay/types-pre"),
        ORDER_STATUS("/pay/order/status");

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
