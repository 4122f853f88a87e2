package com.belneria.hierarchy.login;

import android.app.Activity;

import com.ralsatec.global.bean.SdkUser;

// Filled in by the login issue.
public class AutoLoginManager {

    public static void autoLogin(Activity activity, SdkUser user) {
    }
}
