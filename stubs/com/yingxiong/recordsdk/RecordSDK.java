/*
 * Stand-in for the maker's in-house record SDK (game action records). It keeps each call it is
 * given (received()) so that a run can show it, and reaches no network. The ads JSON it is given
 * is what ConfigSDK answers.
 */
package com.yingxiong.recordsdk;

import android.app.Activity;

import com.yingxiong.common.ConfigSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecordSDK {
    private static final RecordSDK INSTANCE = new RecordSDK();

    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public static RecordSDK getInstance() {
        return INSTANCE;
    }

    /** What the SDK was given, a line a call, in order. */
    public List<String> received() {
        return received;
    }

    public void init(Activity activity, String channelName, String channelId, String cpsId) {
        received.add("init " + activity.getLocalClassName() + " " + channelName + " " + channelId + " " + cpsId);
    }

    public void onPause() {
        received.add("onPause");
    }

    public void onResume() {
        received.add("onResume");
    }

    public void onRequestPermissionsResult(int requestCode) {
        received.add("onRequestPermissionsResult " + requestCode);
    }

    public void updataOaid(String oaid) {
        received.add("updataOaid " + oaid);
    }

    public void updataAdsJson(String adsJson) {
        received.add("updataAdsJson " + adsJson);
        ConfigSDK.instance().adsJson = adsJson;
    }

    public void toRecordAction(Map<String, String> action) {
        received.add("toRecordAction " + new TreeMap<>(action));
    }
}
