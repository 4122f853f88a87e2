package com.belneria.hierarchy.mail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ralsatec.global.utils.Logger;

/**
 * Opens the support contact that a pay screen shows: an email address in the mail app, or a help
 * page in the browser.
 */
public final class MailUtil {

    public static void openMailClient(Activity activity, String email) {
        open(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    public static void openMailBrowser(Activity activity, String url) {
        open(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void open(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.d("no app for " + intent.getData());
        }
    }
}
