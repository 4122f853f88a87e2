/*
 * Writes to the log under the tag "bg down", but only while the static IsOpenLog flag is true, and
 * does nothing for an empty argument list.
 */
package com.ixlefen;

import android.util.Log;

public class CDNLogManager {
    public static boolean IsOpenLog = false;

    public static void LogI(String... string) {
        if (IsOpenLog == false) {
            return;
        }
        if (string.length == 0) {
            return;
        }

        String strLogInfo = null;
        int i = 0;
        // Joins the items with a comma and two spaces between them, so LogI("a", "b") logs "a,
        // b".
        for (String item : string) {
            if (i == 0){
                i++;
                strLogInfo = item;
            } else {
                strLogInfo += ",  " + item;
            }
        }
        Log.i("bg down", strLogInfo);
    }

    public static void LogE(String... string) {
        if (IsOpenLog == false) {
            return;
        }

        if (string.length <= 0) {
            return;
        }

        String strLogInfo = "";
        for (String item : string) {
            // Unlike LogI, the separator is added after every item, so LogE("a", "b") logs "a,  b,
            // ".
            strLogInfo += item + ",  ";
        }
        Log.e("bg down", strLogInfo);
    }
}
