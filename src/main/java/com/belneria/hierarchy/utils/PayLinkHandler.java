package com.belneria.hierarchy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.utils.Logger;

/**
 * The links of a web pay page that the WebView does not load itself: links into payment apps
 * (any scheme but http and https), which open the app, and the order number in a page's address.
 */
public final class PayLinkHandler {

    /**
     * Opens a payment app's link; true when an app took it. Web links are left to the page.
     */
    public static boolean handlePayUri(Activity activity, Uri uri, OnPayListener listener) {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        return openApp(activity, uri);
    }

    /**
     * Opens an alipay link in the alipay app; true when it took it.
     */
    public static boolean handleAlipayUri(Activity activity, Uri uri, OnPayListener listener) {
        return openApp(activity, uri);
    }

    /**
     * The SDK's order number in a pay page's address (its hgOrderNum parameter), or null.
     */
    public static String parseOrderNum(String url) {
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri.getQueryParameter("hgOrderNum") : null;
    }

    private static boolean openApp(Activity activity, Uri uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.d("no app for " + uri);
            return false;
        }
    }
}
