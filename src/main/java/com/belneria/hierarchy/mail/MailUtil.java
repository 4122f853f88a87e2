package com.belneria.hierarchy.mail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the player's mail app or browser for the support contact.
 */
public final class MailUtil {

    /**
     * A new mail to the address in the player's mail app; the browser when there is none.
     */
    public static void openMailClient(Activity activity, String email) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        } catch (ActivityNotFoundException e) {
            openMailBrowser(activity, email);
        }
    }

    /**
     * Opens a web address, or a mail address as a mailto link, in the app that views it.
     */
    public static void openMailBrowser(Activity activity, String urlOrEmail) {
        Uri uri = Uri.parse(urlOrEmail.contains("://") ? urlOrEmail : "mailto:" + urlOrEmail);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignore) {
        }
    }
}
