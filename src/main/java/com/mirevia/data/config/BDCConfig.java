/*
 * Holds the log service settings in one shared instance. init reads them from the application's
 * meta-data and the producer options, and HeroBDCimpl's init reads them back through the getters,
 * failing when endpoint, project or logstore is empty.
 */
package com.mirevia.data.config;

import android.app.Activity;
import android.text.TextUtils;

import com.mirevia.data.util.Utils;

/**
 * The log service settings: endpoint, project, logstore and access key from the application's
 * meta-data, the producer options from Utils.getALiJson. An endpoint that the game sets with
 * setEndpoint before init wins over the meta-data.
 */
public class BDCConfig {
    /**
     * Created lazily under the class lock in getInstance, so every caller shares one set of
     * settings.
     */
    private volatile static BDCConfig mInstance;

    public static synchronized BDCConfig getInstance() {
        if (mInstance == null) {
            mInstance = new BDCConfig();
        }
        return mInstance;
    }

    /**
     * Every field starts empty, so getters called before init return empty strings rather than
     * null.
     */
    private String endpoint = "";
    private String project = "";
    private String logstore = "";
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String aliJson = "";

    public void init(Activity activity) {
        if (TextUtils.isEmpty(endpoint)) {
            endpoint = Utils.readApplicationMetaData(activity, "bdcEndpoint");
        }
        // Unlike the endpoint, these values are overwritten from meta-data on every init call.
        project = Utils.readApplicationMetaData(activity, "bdcProject");
        logstore = Utils.readApplicationMetaData(activity, "bdcLogstore");
        accessKeyId = Utils.readApplicationMetaData(activity, "bdcAccesskeyID");
        accessKeySecret = Utils.readApplicationMetaData(activity, "bdcAccessKeySecret");
        aliJson = Utils.getALiJson(activity);
    }

    /** 设置日志服务接入点，须在初始化前调用 */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getProject() {
        return project;
    }

    public String getLogstore() {
        return logstore;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getAliJson() {
        return aliJson;
    }
}
