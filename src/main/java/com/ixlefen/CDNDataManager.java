/*
 * Loads download lists and a key-to-text table from files in the app's data folder, and wraps a
 * private SharedPreferences file named HotUpdate. The folder comes from getFileDir and is cached
 * once resolved. getData asks GetStagePath for the file of the shared CurStage, which moves
 * forward whenever the current stage's file is missing, then parses it line by line into CDNData
 * entries and sets TotalSize. Until initLanguage has loaded the table, getLanguage echoes the key.
 * All state is static and shared by every caller.
 */
package com.ixlefen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class CDNDataManager {

    static final String IsAgreeCellularNetwork = "IsAgreeCellularNetwork";

    public enum StageType
    {
        Stage1, Stage2, Stage3
    }
    /**
     * Shared, mutable stage cursor; GetStagePath advances it and nothing in this class moves it
     * back.
     */
    public static StageType CurStage = StageType.Stage1;

    private static String Stage1Path;
    private static String Stage2Path;
    private static String Stage3Path;
    /**
     * Set from the "&" line of a stage file and not reset between getData calls.
     */
    public static long TotalSize = 0;

    /**
     * Each stage path is built once from getFileDir and kept in its own field, so a later change
     * of folder does not reach a path already built.
     */
    private static String ConcatPath(Context context, StageType type)
    {
        if (type == StageType.Stage1)
        {
            if (Stage1Path == null) Stage1Path = String.format("%s/%s", getFileDir(context), "stage1_data");
            return Stage1Path;
        }
        else if (type == StageType.Stage2)
        {
            if (Stage2Path == null) Stage2Path = String.format("%s/%s", getFileDir(context), "stage2_data");
            return Stage2Path;
        }
        else
        {
            if (Stage3Path == null) Stage3Path = String.format("%s/%s", getFileDir(context), "stage3_data");
            return Stage3Path;
        }
    }

    private static File GetStagePath(Context context)
    {
        File f = new File(ConcatPath(context, CurStage));
        // A missing file advances CurStage for good and recurses; e.g. with only stage2_data
        // present, a Stage1 call moves CurStage to Stage2 and returns that file. Stage3 is last,
        // so its absence ends the walk with null.
        if (!f.exists())
        {
            if (CurStage == StageType.Stage3) return null;

            StageType[] array = StageType.values();
            int nextIndex = (CurStage.ordinal() + 1) % array.length;
            CurStage = array[nextIndex];

            return GetStagePath(context);
        }

        return f;
    }

    public static ArrayList<CDNData> getData(Context context) {
        ArrayList<CDNData> arr = new ArrayList<>();

        // With no stage file at all the list is empty and TotalSize keeps its old value.
        File f = GetStagePath(context);
        if (f == null)
        {
            return arr;
        }

        try (FileInputStream fileInputStream = new FileInputStream(f)) {
            InputStreamReader isr = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8) ;
            BufferedReader br = new BufferedReader(isr);

            String line = null;
            String[] urlHosts = null;
            // Line format: "#|hostA|hostB" sets the host list for the entries that follow,
            // "path|md5|size" adds an entry once a host list exists, and "&|n" sets TotalSize.
            while ((line = br.readLine()) != null)
            {
                String[] parms = line.split("\\|");
                if (parms.length <= 0) continue;

                String key = parms[0];

                if (key.equals("#"))
                {
                    // A bare "#" line clears the current host list
                    if (parms.length <= 1)
                    {
                        urlHosts = null;
                        continue;
                    }

                    // Copies every field after "#"; e.g. "#|hostA|hostB" gives ["hostA","hostB"].
                    // Entries read until the next "#" line share this same array.
                    urlHosts = new String[parms.length - 1];
                    System.arraycopy(parms, 1, urlHosts, 0, parms.length - 1);
                }
                else
                {
                    // The entry test comes first, so a line of three or more fields becomes an
                    // entry whenever hosts are set, whatever its first field; entry lines before
                    // any "#" line are dropped. A non-numeric size throws NumberFormatException,
                    // which reaches the caller because only IOException is caught below.
                    if (urlHosts != null && parms.length >= 3)
                    {
                        CDNData data = new CDNData();
                        data.UrlHosts = urlHosts;
                        data.path = parms[0];
                        data.md5 = parms[1];
                        data.size = Integer.parseInt(parms[2]);
                        arr.add(data);
                    }
                    else if (key.equals("&"))
                    {
                        if (parms.length >= 2) TotalSize = Long.parseLong(parms[1]);
                    }

                }
            }

            br.close();
            isr.close();
            fileInputStream.close();

        } catch (IOException e) {
        }

        // A read error ends parsing quietly, and the entries read before it are still returned.
        return arr;
    }

    private static HashMap<String, String> mLanguage = new HashMap<>();
    public static void initLanguage(Context context)
    {
        // Loads only once: a filled map skips reloading, while a missing or empty file leaves it
        // empty, so the next call tries again.
        if (!mLanguage.isEmpty()) return;

        File f = new File(String.format("%s/%s", getFileDir(context), "data_language"));
        if (!f.exists())
        {
            CDNLogManager.LogE(" initLanguage 文件不存在");
            return;
        }

        try (FileInputStream fileInputStream = new FileInputStream(f)) {
            InputStreamReader isr = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8) ;
            BufferedReader br = new BufferedReader(isr);

            String line = null;
            while ((line = br.readLine()) != null)
            {
                String[] parms = line.split("\\|");
                // Lines with fewer than two fields are skipped; a repeated key keeps its last
                // value.
                if (parms.length >= 2) mLanguage.put(parms[0], parms[1]);
            }

            br.close();
            isr.close();
            fileInputStream.close();

            CDNLogManager.LogI(" initLanguage 成功");

        } catch (IOException e) {
            CDNLogManager.LogE(" initLanguage。", e.getMessage());
        }
    }

    public static String getLanguage(String key)
    {
        // Unknown keys come back unchanged, so a non-null key always yields a non-null string.
        if (mLanguage.containsKey(key)) return mLanguage.get(key);
        return key;
    }

    private static String mDataPath;
    public static String getFileDir(Context context)
    {
        // If no folder could be found, the cache stays null and the lookup runs again on the next
        // call.
        if (mDataPath == null || mDataPath.length() <= 0)
        {
            File extDir = null;
            // Prefers the app-specific external files folder when shared storage is mounted, and
            // falls back to internal storage when it is not or when that call returns null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                extDir = context.getExternalFilesDir(null);
            }

            if (extDir == null)
            {
                extDir = context.getFilesDir();
            }

            if (extDir != null)
            {
                mDataPath = extDir.getAbsolutePath();
            }
        }

        return mDataPath;
    }

    /**
     * Every setPrefs overload writes to the same HotUpdate file; apply() updates memory at once
     * and writes to disk in the background.
     */
    public static void setPrefs(Activity activity, String key, String value)
    {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setPrefs(Activity activity, String key, int value)
    {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setPrefs(Activity activity, String key, boolean value)
    {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The getters fall back to an empty string, 0 or false when the key is absent.
     */
    public static String getPrefs(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static int getPrefsInt(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public static boolean getPrefsBoolean(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HotUpdate", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }
}
