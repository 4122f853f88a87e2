package com.belneria.hierarchy.fingerprint;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.File;

import org.json.JSONArray;

/**
 * Root check: lists the signs of a rooted device that it finds (an su binary, a build signed with
 * test keys), and tells whether a busybox binary is installed.
 */
public class Collector {
    public static final String[] BIN_DIRS = {"/sbin/", "/system/bin/", "/system/xbin/",
            "/system/sbin/", "/vendor/bin/", "/su/bin/", "/data/local/bin/", "/data/local/xbin/"};

    /**
     * The checks read files and build tags only, so the context is not kept.
     */
    public Collector(@NonNull Context context) {
    }

    /**
     * Each sign found once, e.g. ["/system/xbin/su", "test-keys"]; empty on a clean device.
     */
    @NonNull
    public JSONArray collectItems() {
        JSONArray items = new JSONArray();
        for (String dir : BIN_DIRS) {
            if (new File(dir + "su").exists()) {
                items.put(dir + "su");
            }
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            items.put("test-keys");
        }
        return items;
    }

    /**
     * True when a busybox binary is present in one of the binary folders.
     */
    public boolean hasBusybox() {
        for (String dir : BIN_DIRS) {
            if (new File(dir + "busybox").exists()) {
                return true;
            }
        }
        return false;
    }
}
