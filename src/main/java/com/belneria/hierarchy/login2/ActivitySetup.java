package com.belneria.hierarchy.login2;

import android.app.Activity;

// Filled in by the login issue.
public class ActivitySetup {

    public static void apply(Activity activity) {
    }
}
