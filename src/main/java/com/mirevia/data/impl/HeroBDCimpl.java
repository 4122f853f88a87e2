/*
 * Collects device, app and user details and sends each tracked event as one log through a log
 * producer client. init must succeed first: it builds the client from BDCConfig, starts a new
 * session id and records the install time. upload then merges the attribute maps and adds device
 * fields that are read at the moment of sending. Ad ids, the device id and the install time are
 * kept through SaveData, so they survive restarts. openId, the channel values and the attribute
 * maps live only in this shared instance.
 */
package com.mirevia.data.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.mirevia.data.callback.DynamicPublicAttribute;
import com.mirevia.data.callback.DynamicPublicAttributeValue;
import com.mirevia.data.callback.InitCallBack;
import com.mirevia.data.config.BDCConfig;
import com.mirevia.data.util.MLog;
import com.mirevia.data.util.PluginHandle;
import com.mirevia.data.util.SaveData;
import com.mirevia.data.util.Utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * SDK实现类：设备信息、属性与事件上报。事件经日志服务的producer上报，
 * 每条日志带事件名、事件属性（公共、动态、全部事件、单次事件属性与自定义属性合并）与设备信息。
 */
public class HeroBDCimpl {
    /**
     * Sent as sdk_version on every log.
     */
    private static final String SDK_VERSION = "1.0.0";

    private volatile static HeroBDCimpl mInstance;

    /**
     * One shared instance, made on the first call under the class lock, so every caller sees the
     * same attribute maps, ids and client.
     */
    public static synchronized HeroBDCimpl getInstance() {
        if (mInstance == null) {
            mInstance = new HeroBDCimpl();
        }
        return mInstance;
    }

    /**
     * Application context stored by setActivity. The getters for android id, carrier, bundle id,
     * network, screen, memory and client version read it, so setActivity or init must run before
     * them.
     */
    private Context context;
    private boolean debug = false;
    /**
     * Set only by a successful init; upload hands every log to it.
     */
    private LogProducerClient client;
    /**
     * Empty until init. Each successful init sets a new random UUID, so each init starts a new
     * session.
     */
    private String sessionId = "";

    private String sdkType = "";
    private String ua = "";
    private String brand = "";
    private String model = "";
    private String channelId = "";
    private String appChannelId = "";
    private String imgChannelId = "";
    private String openId = "";
    /**
     * gaid and oaid stay null until a valid id is set in this run; their getters then fall back to
     * the saved copy.
     */
    private String gaid;
    private String oaid;
    private String adsJson = "";

    /**
     * Kept until deleted or cleared, and merged into every event first, so every later source
     * overrides it on the same name.
     */
    private final Map<String, Object> publicAttribute = new HashMap<>();
    /**
     * Added to every event after the dynamic values; only clearAllEventAttribute removes these
     * values.
     */
    private final Map<String, Object> allEventAttribute = new HashMap<>();
    /** 单次事件属性：只附加到下一个上报的事件 */
    private final Map<String, Object> selfEventAttribute = new HashMap<>();
    /**
     * These callbacks are asked at each upload, so their values reflect the moment of the event; a
     * null callback is skipped.
     */
    private DynamicPublicAttribute dynamicPublicAttribute;
    private DynamicPublicAttributeValue dynamicPublicAttributeValue;

    public void setActivity(Activity activity) {
        // A null activity leaves the earlier context in place. The application context is kept,
        // not the activity itself.
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }

    public void setDebug() {
        debug = true;
    }

    /**
     * Opens the log producer with BDCConfig's settings. The result goes to the plugins, to
     * HeroBDC (initResult) and to the game's callback, in that order.
     */
    public void init(Activity activity, InitCallBack callBack, Consumer<Boolean> initResult) {
        setActivity(activity);
        BDCConfig config = BDCConfig.getInstance();
        // Only endpoint, project and logstore are required here; the access key fields are passed
        // on without a check.
        if (TextUtils.isEmpty(config.getEndpoint()) || TextUtils.isEmpty(config.getProject())
                || TextUtils.isEmpty(config.getLogstore())) {
            initFail(callBack, initResult, "日志服务配置缺少endpoint、project或logstore");
            return;
        }
        try {
            // Producer options come from BDCConfig's JSON. fastjson's getIntValue gives 0 for a
            // missing key, so an absent option is passed as 0.
            JSONObject options = JSONObject.parseObject(config.getAliJson());
            LogProducerConfig producerConfig = new LogProducerConfig(context, config.getEndpoint(),
                    config.getProject(), config.getLogstore(), config.getAccessKeyId(), config.getAccessKeySecret());
            producerConfig.setPacketLogBytes(options.getIntValue("packet_log_bytes"));
            producerConfig.setPacketLogCount(options.getIntValue("packet_log_count"));
            producerConfig.setPacketTimeout(options.getIntValue("packet_timeout"));
            producerConfig.setMaxBufferLimit(options.getIntValue("max_buffer_limit"));
            producerConfig.setSendThreadCount(options.getIntValue("send_thread_count"));
            producerConfig.setPersistent(options.getIntValue("persistent"));
            // The persistence path is placed under the app's files directory; for example, a value
            // of "sls" gives <filesDir>/sls.
            producerConfig.setPersistentFilePath(context.getFilesDir() + "/" + options.getString("persistent_file_path"));
            producerConfig.setDropDelayLog(options.getIntValue("drop_delay_log"));
            producerConfig.setDropUnauthorizedLog(options.getIntValue("drop_unauthorized_log"));
            producerConfig.setPersistentForceFlush(options.getIntValue("persistent_force_flush"));
            producerConfig.setPersistentMaxFileCount(options.getIntValue("persistent_max_file_count"));
            producerConfig.setPersistentMaxFileSize(options.getIntValue("persistent_max_file_size"));
            producerConfig.setPersistentMaxLogCount(options.getIntValue("persistent_max_log_count"));
            // The send callback only logs sends whose result code is not 0. It neither retries nor
            // tells the game.
            client = new LogProducerClient(producerConfig, (resultCode, reqId, errorMessage, logBytes, compressedBytes) -> {
                if (resultCode != 0) {
                    MLog.error("BDCSDK上报失败", errorMessage);
                }
            });
        } catch (Exception e) {
            // Any exception while parsing the options or building the client ends here. The
            // plugins, HeroBDC and the game then hear of the failure, and the session id and
            // install time are not touched.
            initFail(callBack, initResult, "日志服务初始化失败：" + e.getMessage());
            return;
        }
        sessionId = UUID.randomUUID().toString();
        // The install time is written only when absent, so it keeps the first successful init on
        // this install; later inits leave it as it is.
        if (SaveData.getInstance().getData(SaveData.getInstance().appInstall) == null) {
            SaveData.getInstance().saveData(SaveData.getInstance().appInstall, String.valueOf(System.currentTimeMillis()));
        }
        // Success is reported in the same order as failure: plugins first, then initResult, then
        // the game.
        PluginHandle.getInstance().pluginInit(true);
        initResult.accept(true);
        callBack.bdcSuccess();
    }

    private void initFail(InitCallBack callBack, Consumer<Boolean> initResult, String msg) {
        PluginHandle.getInstance().pluginInit(false);
        initResult.accept(false);
        // The message passes through Utils.initFailMSG before it reaches the game.
        callBack.bdcFail(Utils.initFailMSG(msg));
    }

    /**
     * Sets device overrides. getBrand, getDeviceModel and getUA fall back to the system values
     * when brand, model or ua is empty. channelId is not set here; only setChannelInfo sets it.
     */
    public void setInitValue(String sdkType, String ua, String brand, String model, String appChannelId, String imgChannelId) {
        this.sdkType = sdkType;
        this.ua = ua;
        this.brand = brand;
        this.model = model;
        this.appChannelId = appChannelId;
        this.imgChannelId = imgChannelId;
    }

    public void onLogin(String openId, String openKey) {
        // Only openId is kept. It goes into every later log as open_id until onLogout empties it.
        this.openId = openId;
    }

    public void onLogout() {
        openId = "";
    }

    public String getGAID() {
        // Reads memory first, then the saved copy, then falls back to an empty string. A GAID set
        // in an earlier run is therefore still reported after a restart.
        return gaid != null ? gaid : orEmpty(SaveData.getInstance().getData(SaveData.getInstance().gaid));
    }

    public String getOAID() {
        return oaid != null ? oaid : orEmpty(SaveData.getInstance().getData(SaveData.getInstance().oaid));
    }

    public void setGAID(String gaid) {
        // An invalid id is logged and dropped, and both the memory value and the saved value stay
        // as they were.
        if (validAdId("GAID", gaid)) {
            this.gaid = gaid;
            SaveData.getInstance().saveData(SaveData.getInstance().gaid, gaid);
        }
    }

    public void setOAID(String oaid) {
        if (validAdId("OAID", oaid)) {
            this.oaid = oaid;
            SaveData.getInstance().saveData(SaveData.getInstance().oaid, oaid);
        }
    }

    /** An empty or all-zero id (ad tracking limited) is not kept. */
    private static boolean validAdId(String name, String id) {
        if (TextUtils.isEmpty(id) || Utils.isAllZeroId(id)) {
            // The rejected value is logged under "set" plus the id's name, such as setGAID.
            MLog.error("set" + name, name + "无效，未保存：" + id);
            return false;
        }
        return true;
    }

    public String getAdsJson() {
        return adsJson;
    }

    public void setAdsJson(String adsJson) {
        // Null is stored as an empty string, so getAdsJson never returns null.
        this.adsJson = orEmpty(adsJson);
    }

    /** The time of the SDK's first init on this install, in milliseconds. */
    public String getInstallTime() {
        // Empty until a successful init has saved a time.
        return orEmpty(SaveData.getInstance().getData(SaveData.getInstance().appInstall));
    }

    /** A random id, made once and kept for this install. */
    public String getDeviceId() {
        // Made on demand rather than in init, so a device id exists even if init never succeeded.
        // Later calls, in this run or later runs, read the same saved value back.
        String deviceId = SaveData.getInstance().getData(SaveData.getInstance().deviceInfo);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            SaveData.getInstance().saveData(SaveData.getInstance().deviceInfo, deviceId);
        }
        return deviceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAndroidId() {
        // A null from the settings provider becomes an empty string in the log.
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getNetWorkCarrier() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When the telephony service is absent, the carrier is an empty string.
        return telephony == null ? "" : orEmpty(telephony.getNetworkOperatorName());
    }

    public String getBrand() {
        // An empty override from setInitValue falls back to Build.BRAND.
        return TextUtils.isEmpty(brand) ? Build.BRAND : brand;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * Overwrites the appChannelId and imgChannelId that setInitValue sets; whichever of the two is
     * called last wins.
     */
    public void setChannelInfo(String channelId, String appChannelId, String imgChannelId) {
        this.channelId = channelId;
        this.appChannelId = appChannelId;
        this.imgChannelId = imgChannelId;
    }

    public String getChannelId() {
        return orEmpty(channelId);
    }

    public String getAppChannelId() {
        return orEmpty(appChannelId);
    }

    public String getImgChannelId() {
        return orEmpty(imgChannelId);
    }

    public String getSystemLanguage() {
        // The default locale as a language tag, such as en-US.
        return Locale.getDefault().toLanguageTag();
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDataSource() {
        return "sdk";
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getSdkType() {
        return orEmpty(sdkType);
    }

    public String getDeviceModel() {
        return TextUtils.isEmpty(model) ? Build.MODEL : model;
    }

    public String getBundleId() {
        return context.getPackageName();
    }

    /**
     * Checked in order. No capabilities gives "none", and a Wi-Fi transport is checked before
     * cellular, so a network that has both reports "wifi". Anything else is "other".
     */
    public String getNetworkType() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = connectivity == null ? null
                : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        if (capabilities == null) {
            return "none";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "mobile" : "other";
    }

    /**
     * Pixel height from the application context's display metrics, as a string; width below works
     * the same way.
     */
    public String getScreenHeight() {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    public String getScreenWidth() {
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    public void uploadTrackLog(String preEvent, Map<String, Object> customMap) {
        // Track logs carry no event_type or event_id, and this two-argument form sends no item
        // either.
        uploadTrackLog(preEvent, customMap, null);
    }

    public void uploadTrackLog(String preEvent, Map<String, Object> customMap, Map<String, Object> itemMap) {
        upload("track", preEvent, customMap, itemMap, null, null);
    }

    /**
     * User logs carry event_type and event_id, but never an item.
     */
    public void uploadUserLog(String customEvent, Map<String, Object> customMap, String eventType, Map<String, Object> eventId) {
        upload("user", customEvent, customMap, null, eventType, eventId);
    }

    /**
     * One log per event. Its attributes are merged in this order, a later one winning on the same
     * name: public, dynamic, all-event, single-event (then cleared), the event's own values.
     */
    private void upload(String logType, String eventName, Map<String, Object> customMap, Map<String, Object> itemMap,
                        String eventType, Map<String, Object> eventId) {
        // Starts from a copy, so merging an event never alters publicAttribute.
        Map<String, Object> properties = new HashMap<>(publicAttribute);
        if (dynamicPublicAttribute != null) {
            putAll(properties, dynamicPublicAttribute.getDynamicPublicAttribute());
        }
        if (dynamicPublicAttributeValue != null) {
            // The JSON string is parsed at every upload, and its keys override those from the
            // DynamicPublicAttribute map.
            putAll(properties, JSONObject.parseObject(dynamicPublicAttributeValue.getDynamicPublicAttributeValue()));
        }
        properties.putAll(allEventAttribute);
        properties.putAll(selfEventAttribute);
        // Cleared right after merging, so single-event values reach only this one log. For
        // example, after setSelfEventAttribute with level 3, the next event carries level 3 and
        // the one after it does not.
        selfEventAttribute.clear();
        // The event's own values go last and win: public a=1, all-event a=2 and custom a=3 give
        // a=3.
        putAll(properties, customMap);

        Log log = new Log();
        log.putContent("log_type", logType);
        log.putContent("event_name", eventName);
        log.putContent("event_time", String.valueOf(System.currentTimeMillis()));
        // WriteMapNullValue keeps keys whose value is null in the JSON, so a null attribute is
        // sent as null rather than dropped.
        log.putContent("properties", JSON.toJSONString(properties, SerializerFeature.WriteMapNullValue));
        if (itemMap != null) {
            log.putContent("item", JSON.toJSONString(itemMap, SerializerFeature.WriteMapNullValue));
        }
        if (eventType != null) {
            log.putContent("event_type", eventType);
        }
        if (eventId != null) {
            log.putContent("event_id", JSON.toJSONString(eventId, SerializerFeature.WriteMapNullValue));
        }
        // The fields from here on are read fresh at each upload, so a change of login, network or
        // ad id shows in the next log.
        log.putContent("open_id", orEmpty(openId));
        log.putContent("session_id", getSessionId());
        log.putContent("device_id", getDeviceId());
        log.putContent("device_key", getDeviceKey());
        log.putContent("android_id", getAndroidId());
        log.putContent("gaid", getGAID());
        log.putContent("oaid", getOAID());
        log.putContent("ads_json", getAdsJson());
        log.putContent("install_time", getInstallTime());
        log.putContent("sdk_type", getSdkType());
        log.putContent("sdk_version", getSDKVersion());
        log.putContent("channel_id", getChannelId());
        log.putContent("app_channel_id", getAppChannelId());
        log.putContent("img_channel_id", getImgChannelId());
        log.putContent("bundle_id", getBundleId());
        log.putContent("client_version", getClientVersion());
        log.putContent("client_version_code", getClientVersionCode());
        log.putContent("data_source", getDataSource());
        log.putContent("platform", getPlatform());
        log.putContent("os", getOS());
        log.putContent("system_version", getSystemVersion());
        log.putContent("system_language", getSystemLanguage());
        log.putContent("brand", getBrand());
        log.putContent("model", getDeviceModel());
        log.putContent("manufacturer", getManufacturer());
        log.putContent("ua", getUA());
        log.putContent("network_type", getNetworkType());
        log.putContent("carrier", getNetWorkCarrier());
        log.putContent("screen_width", getScreenWidth());
        log.putContent("screen_height", getScreenHeight());
        log.putContent("ram", getRam());
        log.putContent("disk", getDisk());
        // In debug mode, each event name and its merged properties are written to the error log.
        if (debug) {
            MLog.error("BDCSDK上报", eventName + " " + properties);
        }
        // The producer sends the log later, following the options set in init; a failed send
        // reaches only the callback given there.
        client.addLog(log);
    }

    /**
     * Null maps are ignored, so setters accept null without clearing anything.
     */
    private static void putAll(Map<String, Object> into, Map<String, Object> values) {
        if (values != null) {
            into.putAll(values);
        }
    }

    /** 公共属性：与已有属性合并，同名覆盖 */
    public void setPublicAttribute(Map<String, Object> values) {
        putAll(publicAttribute, values);
    }

    public void deletePublicAttribute(Set<String> keys) {
        if (keys != null) {
            // removeAll on the key set view removes those entries from the map itself; keys that
            // are absent are ignored.
            publicAttribute.keySet().removeAll(keys);
        }
    }

    public void clearPublicAttribute() {
        publicAttribute.clear();
    }

    public Map<String, Object> getPublicAttribute() {
        // Returns a copy, so changes the caller makes do not reach later events.
        return new HashMap<>(publicAttribute);
    }

    public void dynamicPublicAttribute(DynamicPublicAttribute dynamicPublicAttribute) {
        // Replaces any earlier callback; passing null turns dynamic attributes off.
        this.dynamicPublicAttribute = dynamicPublicAttribute;
    }

    public void dynamicPublicAttributeValue(DynamicPublicAttributeValue dynamicPublicAttributeValue) {
        this.dynamicPublicAttributeValue = dynamicPublicAttributeValue;
    }

    public void setSelfEventAttribute(Map<String, Object> values) {
        // Merges into the pending single-event values, which the next upload consumes and clears.
        putAll(selfEventAttribute, values);
    }

    public void clearSelfEventAttribute() {
        selfEventAttribute.clear();
    }

    public void setAllEventAttribute(Map<String, Object> values) {
        // Merges into the values sent with every event; the same name overrides an earlier value.
        putAll(allEventAttribute, values);
    }

    public void clearAllEventAttribute() {
        allEventAttribute.clear();
    }

    /** Total bytes of the data partition. */
    public String getDisk() {
        // Total size of the filesystem that holds the data directory, read at each call.
        return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    /** MD5 of the android id, brand and model: the same for the device across installs. */
    public String getDeviceKey() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((getAndroidId() + Build.BRAND + Build.MODEL).getBytes("UTF-8"));
            // BigInteger(1, digest) reads the digest as a positive number, and %032x pads it to 32
            // hex digits, so a digest whose first byte is 0 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            MLog.error("getDeviceKey", e.getMessage());
            // Any failure while hashing gives an empty device_key instead of stopping the upload.
            return "";
        }
    }

    /** Total memory in bytes. */
    public String getRam() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // totalMem from the system's memory info, in bytes.
        return String.valueOf(memoryInfo.totalMem);
    }

    public String getOS() {
        return "android";
    }

    public String getPlatform() {
        return "mobile";
    }

    public String getUA() {
        // Falls back to the http.agent system property, or to an empty string when that property
        // is unset.
        return TextUtils.isEmpty(ua) ? orEmpty(System.getProperty("http.agent")) : ua;
    }

    public String getClientVersion() {
        PackageInfo info = packageInfo();
        return info == null ? "" : orEmpty(info.versionName);
    }

    public String getClientVersionCode() {
        PackageInfo info = packageInfo();
        // getLongVersionCode combines the major and minor version codes into one long.
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private PackageInfo packageInfo() {
        try {
            // Returns null on failure, and both version getters turn that null into an empty
            // string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            MLog.error("getPackageInfo", e.getMessage());
            return null;
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
