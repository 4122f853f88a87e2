/*
 * Each check reads one global system setting through the kept context's content resolver and is
 * true only when it holds 1; an unset setting falls back to 0, so it reads as off.
 */
package com.belneria.hierarchy.fingerprint;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

/**
 * Reads whether the developer options and USB debugging are switched on.
 */
public class DevToolsDetector {
    public final Context context;

    public DevToolsDetector(@NonNull Context context) {
        this.context = context;
    }

    public boolean checkDevTools() {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
    }

    public boolean checkAdbActive() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }
}
