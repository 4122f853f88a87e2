package com.belneria.hierarchy.config;

/**
 * Names of screen parameters, stored preferences and request fields, and the values some of them
 * take.
 */
public final class ConfigKeys {
    // Where a screen was opened from, and what it does next.
    public static final String KEY_PAGE_FROM = "key_page_from";
    public static final String KEY_EXTRA_DATA = "key_extra_data";
    public static final String PAGE_LOGIN = "login";
    public static final String PAGE_SAVE_ACCOUNT = "save_account";
    public static final String PAGE_EMAIL_BIND = "email_bind";
    public static final String KEY_STEP = KEY_PAGE_FROM;
    public static final String KEY_NEXT_STEP = KEY_EXTRA_DATA;
    public static final String STEP_CANCELLATING_TIP = PAGE_LOGIN;
    public static final String STEP_BIND_EMAIL = PAGE_EMAIL_BIND;
    public static final String KEY_SAVE_ACCOUNT = KEY_PAGE_FROM;
    public static final String VALUE_SAVE_ACCOUNT = PAGE_SAVE_ACCOUNT;

    // Email binding.
    public static final String KEY_BIND_TYPE = "key_bind_type";
    public static final String BIND_TYPE_FORCE = "force";
    public static final String KEY_FORCE_BIND = "key_force_bind";
    public static final String KEY_BIND_FLAG = "key_bind_flag";

    // Stored preferences.
    public static final String KEY_BIND_AWARD = "bind_award";
    public static final String BIND_TIP_SHOWN = "bind_tip_shown";
    public static final String SP_ACCOUNT = "sp_account";
    public static final String SP_PASSWORD = "sp_password";

    // Request fields and parameters of the web pay screen.
    public static final String SERVER_ID = "serverId";
    public static final String ROLE_ID = "roleId";
    public static final String ROLE_NAME = "roleName";
    public static final String CUSTOM_MSG = "customMsg";
    public static final String CP_UID = "cpUid";
    public static final String URL = "xsollaUrl";
}
