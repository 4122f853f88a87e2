package com.belneria.hierarchy.fingerprint;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import ru.cydatia.sdk.ConfigManager;
import ru.cydatia.sdk.ConfigurationKey;

/**
 * Service URLs: the SERVER_BASE_URL setting plus a path. The query names the session (tid) and
 * its user (apiuser), from which the server derives the key of the session's payloads.
 */
public class UrlBuilder {
    @NonNull
    public static URL build(String path) throws MalformedURLException {
        try {
            String user = ConfigManager.getUserId() == null ? "" : ConfigManager.getUserId();
            return new URL(ConfigManager.getConfigValue(ConfigurationKey.SERVER_BASE_URL) + path
                    + "?tid=" + URLEncoder.encode(ConfigManager.getSessionId(), "UTF-8")
                    + "&apiuser=" + URLEncoder.encode(user, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }
}
