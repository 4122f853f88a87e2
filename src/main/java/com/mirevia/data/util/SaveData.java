/*
 * Process-wide singleton around the private SharedPreferences file hero_new_bdc_sdk; its public
 * fields hold preset key strings. init must run with a non-null Activity before saveData or
 * getData do anything. Until then they log an error and save nothing or return null.
 * saveDataInitState tells whether init has succeeded.
 */
package com.mirevia.data.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SaveData {
    public String gaid = "hero_bdc_gaid";
    public String oaid = "hero_bdc_oaid";
    public String deviceInfo = "hero_bdc_device_info";
    public String appInstall = "hero_bdc_app_install";
    public String lastActiveTime = "hero_bdc_last_active_time";
    public String googleReferrer = "hero_bdc_google_referrer";


    private volatile static SaveData mInstance;

    /**
     * Creates the single instance on the first call, under the class lock.
     */
    public static synchronized SaveData getInstance() {
        if (mInstance == null) {
            synchronized (SaveData.class) {
                if (mInstance == null) {
                    mInstance = new SaveData();
                }
            }
        }
        return mInstance;
    }


    private SharedPreferences sharedPreferences = null;

    public void init(Activity activity){
        try {
            if (activity == null){
                MLog.error("SaveData","初始化时传入的Activity为null，初始化失败");
                return ;
            }
            // Uses the application context, so no reference to the passed activity is kept;
            // calling init again just reopens the same file.
            sharedPreferences = activity.getApplicationContext().getSharedPreferences("hero_new_bdc_sdk", Context.MODE_PRIVATE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean saveDataInitState(){
        return sharedPreferences != null;
    }

    public void saveData(String key,String value){
        try {
            if (sharedPreferences == null){
                MLog.error("SaveData","当前SharedPreferences为null，本次保存数据失败");
                return;
            }
            // apply() updates memory at once and writes to disk in the background; errors are
            // printed, not thrown.
            sharedPreferences.edit().putString(key,value).apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getData(String key){
        try {
            if (sharedPreferences == null){
                MLog.error("SaveData","当前SharedPreferences为null，本次获取数据失败，直接返回null");
                return null;
            }
            // A key that was never saved also returns null.
            return sharedPreferences.getString(key,null);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

}
