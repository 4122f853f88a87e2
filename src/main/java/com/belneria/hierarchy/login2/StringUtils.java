package com.belneria.hierarchy.login2;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.TextView;

public final class StringUtils {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * A password the SDK accepts: both rules hold.
     */
    public static boolean isValidPassword(String password) {
        return checkPasswordRuleOne(password) && checkPasswordRuleTwo(password);
    }

    /**
     * 6 to 20 characters.
     */
    public static boolean checkPasswordRuleOne(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    /**
     * Letters and digits only, with at least one of each.
     */
    public static boolean checkPasswordRuleTwo(String password) {
        return password != null && password.matches("[A-Za-z0-9]*") && password.matches(".*[A-Za-z].*")
                && password.matches(".*[0-9].*");
    }

    /**
     * Shows the agreement text as a link: underlined, and taking the taps for the dialog's click
     * listener.
     */
    public static void setClickableAgreement(Activity activity, TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        view.setClickable(true);
    }
}
