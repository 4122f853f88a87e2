package com.belneria.hierarchy.config;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.retry.HostEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's settings: where its server is, and how the SDK behaves.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    private String serverUrl;
    private List<String> backupServerUrls = new ArrayList<>();
    private final List<HostEntry> directServers = new CopyOnWriteArrayList<>();
    private boolean silentLogin;
    private boolean legacyPayList;
    private boolean useAgeVerify;
    private boolean goldTheme;
    private String helpEmail;

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * The server's base URL, such as https://sdk.example.com. Requests go there from now on.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        Api.updateBaseUrl(serverUrl);
    }

    /**
     * Base URLs of the same server that a failed request is retried on.
     */
    public void setBackupServerUrls(String[] urls) {
        backupServerUrls = new ArrayList<>(Arrays.asList(urls));
    }

    /**
     * The server URL, then the backup URLs.
     */
    public List<String> getServerUrls() {
        List<String> urls = new ArrayList<>();
        if (serverUrl != null) {
            urls.add(serverUrl);
        }
        urls.addAll(backupServerUrls);
        return urls;
    }

    /**
     * When the host of url does not resolve, a request is sent to url's address with host in its
     * place (an IP address, for example), carrying url's host in its Host header.
     */
    public void addDirectServer(String url, String host) {
        HostEntry entry = new HostEntry();
        entry.setUrl(url);
        entry.setHost(host);
        directServers.add(entry);
    }

    public List<HostEntry> getDirectServers() {
        return directServers;
    }

    /** Whether a login ends without the SDK's "logged in" tip. */
    public boolean isSilentLogin() {
        return silentLogin;
    }

    public void setSilentLogin(boolean silentLogin) {
        this.silentLogin = silentLogin;
    }

    /** Whether the pay screen asks for the pay types through the older list endpoint. */
    public boolean isLegacyPayList() {
        return legacyPayList;
    }

    public void setLegacyPayList(boolean legacyPayList) {
        this.legacyPayList = legacyPayList;
    }

    /** Whether Play Age Signals is asked before a login or a payment. */
    public boolean isUseAgeVerify() {
        return useAgeVerify;
    }

    public void setUseAgeVerify(boolean useAgeVerify) {
        this.useAgeVerify = useAgeVerify;
    }

    /** Whether the SDK's pages take the dark (gold) theme. */
    public boolean isGoldTheme() {
        return goldTheme;
    }

    public void setGoldTheme(boolean goldTheme) {
        this.goldTheme = goldTheme;
    }

    /** The game's support email. */
    public String getHelpEmail() {
        return helpEmail;
    }

    public void setHelpEmail(String helpEmail) {
        this.helpEmail = helpEmail;
    }
}
