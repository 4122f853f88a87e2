/*
 * Static helpers that read app, device and locale details from the current Unity activity, and
 * that turn JSON or dash-and-colon strings into Bundles, JSON text and maps. Every method that
 * touches the platform goes through UnityPlayer.currentActivity, so they only work once that
 * activity is set. The class keeps no state, and each call reads fresh values. Many failures are
 * printed and then turned into an empty string, zero or null, so callers must check for those
 * results rather than catch exceptions.
 */
package com.Common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK info
 */
public class SDKInfo {
    //region Game info
    /**
     * Get game version; different from SDK version
     */
    public static String GetGameVersion()
    {
        try {
            // Reads the installed APK file itself rather than querying by package name. The flags
            // ask for meta-data and activities, although only versionName is used.
            PackageInfo info = UnityPlayer.currentActivity.getPackageManager().getPackageArchiveInfo(UnityPlayer.currentActivity.getPackageCodePath(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            if(info != null){
                return info.versionName;
            }
            // A null PackageInfo yields null, but an exception yields the empty string below, so
            // callers can get two different failure results.
            return null;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Get version code
     */
    public static String GetVersionCode()
    {
        try {
            PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(
                    UnityPlayer.currentActivity.getPackageName(), 0);
            // On API 28 and above, getLongVersionCode returns the full 64-bit code, with the major
            // version in the high 32 bits. Older levels only have the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return String.valueOf(packageInfo.getLongVersionCode());
            } else {
                return String.valueOf(packageInfo.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Get package name
     */
    public static String GetPackageName(){
        try {
            return UnityPlayer.currentActivity.getPackageName();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
    //endregion

    //region User info

    /**
     * Get mobile country code
     */
    public static int GetMobileMCC()
    {
        // Returns 0 when resources or configuration are missing. The platform also reports 0 for
        // an undefined MCC, so 0 means unknown either way.
        Resources resources = UnityPlayer.currentActivity.getResources();
        if (resources==null)
            return 0;
        Configuration configuration = resources.getConfiguration();
        if(configuration == null)
            return 0;
        return configuration.mcc;
    }

    /**
     * Get mobile network code
     */
    public static int GetMobileMNC()
    {
        // Same fallback as GetMobileMCC: 0 stands both for missing configuration and for an
        // undefined network code.
        Resources resources = UnityPlayer.currentActivity.getResources();
        if (resources==null)
            return 0;
        Configuration configuration = resources.getConfiguration();
        if(configuration == null)
            return 0;
        return configuration.mnc;
    }

    /**
     * Get country
     */
    public static String GetCountry()
    {
        Resources resources = UnityPlayer.currentActivity.getResources();
        if (resources==null)
            return "";
        Configuration configuration = resources.getConfiguration();
        if(configuration == null)
            return "";
        // Reads the single locale field, so only the primary locale's country is returned, such as
        // "US" for en_US.
        Locale locale = configuration.locale;
        return locale.getCountry();
    }

    /**
     * Get safe height
     */
    public static int GetSafeHeight(){
        // Display cutouts exist only from API 28, so earlier versions and devices without a cutout
        // return 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = UnityPlayer.currentActivity.getWindow().getDecorView();

            DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                // Only the first bounding rectangle is used, and its width rather than its height
                // is returned; a cutout 200 pixels wide gives 200.
                List<Rect> list = displayCutout.getBoundingRects();
                if (list.size() != 0)
                    return list.get(0).width();
            }
        }

        return 0;
    }
    //endregion

    //region Common function

    public static Bundle JsonToBundle(String json) {
        Bundle bundle = null;
        JSONObject jsonObject;
        try {
            // The bundle is created before parsing, so malformed JSON yields an empty bundle
            // rather than null.
            bundle = new Bundle();
            jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String jsonKey = (String) iterator.next();
                // getString turns numbers, booleans and nested objects into text, so every value
                // is stored as a string; {"a":1} stores "a" as "1".
                String jsonValue = jsonObject.getString(jsonKey);
                bundle.putString(jsonKey, jsonValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Parse string to json object
     */
    public static String ParseStringToJson(String inputString)
    {
        // Input is a dash-separated list of key:value pairs. For example, "lv:5-vip-name:bob"
        // gives a JSON object with lv "5", vip "" and name "bob".
        if(inputString==null||inputString.isEmpty()) {
            return null;
        }

        JSONObject json = new JSONObject();
        String[] array = inputString.split("-");
        for (int i = 0; i < array.length; i++) {
            // Only the first two colon parts count, so "t:10:30" stores "10". A later duplicate
            // key overwrites the earlier one.
            String[] strings = array[i].split(":");
            try {
                if (strings.length == 1) {
                    json.put(strings[0], "");
                } else {
                    json.put(strings[0], strings[1]);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return json.toString();

    }

    /**
     * Parse string to bundle
     */
    public static Bundle ParseStringToBundle(String inputString) {
        // Uses the same dash and colon format as ParseStringToJson but writes straight into a
        // Bundle, with no exception handling.
        if (inputString == null || inputString.isEmpty()) {
            return null;
        }

        Bundle bundle = new Bundle();
        String[] array = inputString.split("-");
        for (int i = 0; i < array.length; i++) {
            String[] strings = array[i].split(":");
            if (strings.length == 1) {
                bundle.putString(strings[0], "");
            } else {
                bundle.putString(strings[0], strings[1]);
            }
        }
        return bundle;
    }

    /**
     * Unlike the JSON and Bundle variants, segments without a colon are dropped: "a:1-b" yields a
     * map holding only a mapped to "1".
     */
    public static Map<String, String> ParseStringToMap(String inputString) {
        if (inputString == null || inputString.isEmpty()) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        String[] array = inputString.split("-");
        for (int i = 0; i < array.length; i++) {
            String[] strings = array[i].split(":");

            if (strings.length > 1) {
                map.put(strings[0], strings[1]);
            }
        }
        return map;
    }

    /**
     * Get available memory, returns a byte value
     */
    public static long GetAvailableMemory() {
        // availMem is the memory the system currently counts as available, in bytes, and it
        // changes from call to call.
        ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Get total memory, returns a byte value
     */
    public static long GetTotalMemory(){
        // totalMem is the total RAM visible to the kernel, in bytes.
        ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return  info.totalMem;
    }

    /**
     * Get total memory from proc, returns a byte value
     */
    private static long GetTotalMemoryFromProc() {
        // Stays 0 if the file cannot be read or has no MemTotal line.
        long totalMemory = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String[] parts = line.split("\\s+");
                    if (parts.length >= 2) {
                        // meminfo reports kilobytes, so "MemTotal: 3891008 kB" splits into
                        // MemTotal:, 3891008 and kB, giving 3891008 * 1024 = 3984392192 bytes.
                        totalMemory = Long.parseLong(parts[1]) * 1024;
                        break;
                    }
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemory;
    }
    //endregion
}
