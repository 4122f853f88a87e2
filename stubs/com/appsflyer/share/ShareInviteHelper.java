/*
 * Stand-in for the AppsFlyer SDK's invite helper: a link generator for the OneLink template id
 * that AppsFlyerLib was given.
 */
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class ShareInviteHelper {

    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator(AppsFlyerLib.getInstance().oneLinkId());
    }
}
