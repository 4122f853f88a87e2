/*
 * Static helpers for an SDK's setup. They log an init failure and hand back its message, test
 * whether an ID string is all zeros, read a bundled JSON config with a built-in fallback, and read
 * a manifest meta-data value as text.
 */
package com.mirevia.data.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils {

    public static String initFailMSG(String msg){
        MLog.error("BDCSDK初始化失败",msg);
        return msg;
    }
    /**
     * Strips every non-alphanumeric character, then every 0, and checks that nothing remains; e.g.
     * "0000-0000" gives true and "00a0-0000" gives false. A null value throws
     * NullPointerException.
     */
    public static boolean isAllZeroId(String value){
        String s = value.replaceAll("[^a-zA-Z0-9]", "").replaceAll("0", "");
        return s.length() == 0;
    }

    public static String getALiJson(Activity activity){
        String result ="";
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = activity.getAssets();
        // Each line is trimmed and joined with no separator, so the file's text comes back as one
        // line. A missing asset or a read error returns the default config below instead.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open("hero_bdc_aliconfig.json"),"utf-8"))) {
            String line;
            while ((line = br.readLine()) != null ){
                sb.append(line.trim());
            }
            result = sb.toString();
        } catch (IOException e) {
            result = "{\n" +
                    "  \"packet_log_bytes\": 1048576,\n" +
                    "  \"packet_log_count\": 1024,\n" +
                    "  \"packet_timeout\": 3000,\n" +
                    "  \"max_buffer_limit\": 67108864,\n" +
                    "  \"send_thread_count\": 1,\n" +
                    "  \"persistent\": 1,\n" +
                    "  \"persistent_file_path\": \"bdc_log_data.dat\",\n" +
                    "  \"drop_delay_log\": 0,\n" +
                    "  \"drop_unauthorized_log\": 0,\n" +
                    "  \"persistent_force_flush\": 0,\n" +
                    "  \"persistent_max_file_count\": 10,\n" +
                    "  \"persistent_max_file_size\": 1048576,\n" +
                    "  \"persistent_max_log_count\": 65536\n" +
                    "}";
        }
        return result;
    }

    public static String readApplicationMetaData(Context context, String key) {
        String data = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Any lookup failure, such as an unknown package name, is printed, and the method
            // returns an empty string.
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            if (applicationInfo == null) {
                return data;
            }

            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                return data;
            }

            Object obj = metaData.get(key);
            if (obj == null) {
                return data;
            }

            // Only String, Integer and Boolean values are converted; e.g. an Integer 5 becomes
            // "5", while a Float or any other type leaves the result empty.
            if (obj instanceof String) {
                data = (String) obj;
            }
            else if (obj instanceof Integer) {
                data = "" + obj;
            }
            else if (obj instanceof Boolean) {
                data = "" + obj;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
