/*
 * Exposes the data-collection SDK to the game as one lazily created singleton that checks two
 * flags and forwards each call to the HeroBDCimpl singleton. A caller first hands over an Activity
 * through init, or through setActivity, which prepares SaveData and BDCConfig before the impl. The
 * impl later reports through a lambda whether initialisation finished, and that report sets
 * initComplete. Until then most String getters return "not-init", and most setters, uploads and
 * attribute calls only log and drop the request; after closeBDC those same methods return
 * "sdk-close" or do nothing, and that check comes first. Methods ending in Value convert JSON or
 * delimited strings before reaching the same impl calls.
 */
package com.mirevia.data;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.mirevia.data.callback.DynamicPublicAttribute;
import com.mirevia.data.callback.DynamicPublicAttributeValue;
import com.mirevia.data.callback.InitCallBack;
import com.mirevia.data.callback.PluginCallBack;
import com.mirevia.data.config.BDCConfig;
import com.mirevia.data.impl.HeroBDCimpl;
import com.mirevia.data.util.MLog;
import com.mirevia.data.util.PluginHandle;
import com.mirevia.data.util.SaveData;
import com.mirevia.data.util.Utils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SDK对外调用类
 */
public class HeroBDC {

    /**
     * Holds the single facade instance; it is volatile so a thread that sees it non-null also sees
     * a fully constructed object.
     */
    private volatile static HeroBDC mInstance;
    /**
     * The method is itself synchronized on the class, so callers are already serialised; the inner
     * block re-checks under the same class lock, and only the first caller constructs the
     * instance, after which every caller receives that same object.
     */
    public static synchronized HeroBDC getInstance(){
        if (mInstance == null){
            synchronized (HeroBDC.class){
                if (mInstance == null){
                    mInstance = new HeroBDC();
                }
            }
        }
        return mInstance;
    }

    /**
     * One-way kill switch: nothing in this class sets it back to false, so once closeBDC runs,
     * every gated method stays disabled for the life of this instance.
     */
    private boolean closeBDCSDK = false;
    /**
     * Only flips the flag; it does not call into the impl, so work the impl already started is not
     * stopped here, and later gated calls simply return early.
     */
    public void closeBDC(){
        closeBDCSDK = true;
    }

    /** 是否初始化完成*/
    private boolean initComplete = false;

    /**
     * Performs the same SaveData and BDCConfig preparation that init does, then passes the
     * Activity to the impl, but without the close check or the null check, so it works even after
     * closeBDC.
     */
    public void setActivity(Activity mActivity){
        try{
            // A null Activity is passed straight through; any exception this raises is caught
            // below and logged by its message only.
            SaveData.getInstance().init(mActivity);
            BDCConfig.getInstance().init(mActivity);
            HeroBDCimpl.getInstance().setActivity(mActivity);
        }catch (Exception e){
            MLog.error("setActivity接口错误",e.getMessage());
        }
    }

    /**
     * Debug mode can only be switched on while initComplete is false, which includes the window
     * after init was called but before the impl has reported back through the lambda.
     */
    public void setDebug(){
        if (initComplete){
            MLog.error("DEBUG接口","DEBUG接口设置失败，请在BDCSDK初始化接口前调用");
        }else{
            try{
                HeroBDCimpl.getInstance().setDebug();
            }catch (Exception e){
                MLog.error("setDebug接口错误",e.getMessage());
            }
        }
    }

    /**
     * Order matters: the close check and the null check come first so nothing is prepared for a
     * rejected call, then storage and config are set up, and only then is the impl started with
     * the caller's callback.
     */
    public void init(Activity activity, InitCallBack callBack){
        try{
            // A closed SDK still answers the caller through bdcFail, unlike the other gated
            // methods, which only log.
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","init接口调用未生效");
                // If callBack is null, this call throws; the catch at the end logs it and the
                // caller hears nothing.
                callBack.bdcFail(Utils.initFailMSG("当前BDCSDK已关闭-init接口调用未生效"));
                return;
            }
            // A null Activity tells the plugin side that initialisation failed before the caller's
            // bdcFail runs, so registered plugin callbacks learn of the failure first.
            if (activity == null){
                PluginHandle.getInstance().pluginInit(false);
                callBack.bdcFail(Utils.initFailMSG("初始化接口传入的Activity不允许为null"));
                return;
            }
            // SaveData and BDCConfig are given the Activity before the impl receives it, the same
            // order setActivity uses.
            SaveData.getInstance().init(activity);
            // The lambda passed on the next call is the only place initComplete is written; it
            // stores whatever boolean the impl reports, so a false report keeps or puts the gated
            // methods back in their not-initialised branch.
            BDCConfig.getInstance().init(activity);
            // 初始化结果回传后记录是否完成
            HeroBDCimpl.getInstance().init(activity, callBack, initComplete -> this.initComplete = initComplete);
        }catch (Exception e){
            // The catch only logs, so if SaveData, BDCConfig or the impl throws, callBack receives
            // neither success nor failure from this method.
            MLog.error("init接口错误",e.getMessage());
        }
    }

    /**
     * 设置初始化值
     * @param sdkType 集成SDK的游戏类型
     * @param ua 玩家机型
     * @param brand 厂商
     * @param model 品牌系列机型
     * @param appChannelId 渠道打包ID
     * @param imgChannelId 图片链接渠道ID
     */
    public void setInitValue(String sdkType,String ua,String brand,String model,String appChannelId,String imgChannelId){
        try{
            // No close or init check: these values can be handed to the impl before init and even
            // after closeBDC; only exceptions are caught.
            HeroBDCimpl.getInstance().setInitValue(sdkType,ua,brand,model,appChannelId,imgChannelId);
        }catch (Exception e){
            MLog.error("setInitValue接口错误",e.getMessage());
        }
    }

    /**
     * 用户登录后，上报openId
     * @param openId openId
     * @param openKey openKey
     */
    public void onLogin(String openId, String openKey){
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","onLogin接口调用未生效");
                return;
            }
            // Calls made before the impl reports completion are not queued; they are logged and
            // lost, so the game must log in again after initialisation finishes.
            if (initComplete){
                HeroBDCimpl.getInstance().onLogin(openId,openKey);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 setLogin 接口");
            }
        }catch (Exception e){
            MLog.error("onLogin接口错误",e.getMessage());
        }
    }

    /**
     * 取消此前的登录状态
     */
    public void onLogout(){
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","onLogout接口调用未生效");
                return;
            }
            // Same gate as onLogin: a logout before initialisation completes is dropped, not
            // deferred.
            if (initComplete){
                HeroBDCimpl.getInstance().onLogout();
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 setLogout 接口");
            }
        }catch (Exception e){
            MLog.error("onLogout接口错误",e.getMessage());
        }
    }

    /**
     * 注册插件回调
     */
    public void registerPluginCallback(String eventName,PluginCallBack pluginCallBack){
        try{
            // Registration goes straight to PluginHandle with no close or init check, so callbacks
            // can be in place before init runs, including for the failure reported at
            // pluginInit(false).
            PluginHandle.getInstance().setPluginCallback(eventName,pluginCallBack);
        }catch (Exception e){
            MLog.error("registerPluginCallback接口错误",e.getMessage());
        }
    }

    /**
     * 移除回调
     */
    public void removePluginCallback(String eventName){
        try{
            // Also ungated; removing an event name works in every SDK state.
            PluginHandle.getInstance().removePluginCallback(eventName);
        }catch (Exception e){
            MLog.error("removePluginCallback接口错误",e.getMessage());
        }
    }
    /**
     * 移除所有回调
     */
    public void removeAllPluginCallback(){
        try{
            // Ungated like the other plugin calls; it delegates the whole clear to PluginHandle.
            PluginHandle.getInstance().removeAllPluginCallback();
        }catch (Exception e){
            MLog.error("removeAllPluginCallback接口错误",e.getMessage());
        }
    }

    /**
     * 返回GAID
     * @return gaid
     */
    public String getGAID(){
        // String getters share this shape: the close check wins over the init check, so after
        // closeBDC the caller gets "sdk-close" even if init never ran. Getters have no try/catch,
        // so an exception from the impl reaches the caller.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getGAID 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            // Only reached once the impl has reported success; whatever the impl returns,
            // including null, is passed through unchanged.
            return HeroBDCimpl.getInstance().getGAID();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getGAID 接口");
            // Callers can only tell a real value from a not-ready state by comparing against these
            // literal strings, so those strings must not change.
            return "not-init";
        }
    }

    /**
     * 返回OAID
     * @return oaid
     */
    public String getOAID(){
        // Same precedence as getGAID: "sdk-close" first, then "not-init", then the impl value.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getOAID 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getOAID();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getOAID 接口");
            return "not-init";
        }
    }

    /**
     * 设置GAID
     * @param gaid gaid
     */
    public void setGaid(String gaid){
        // Setters share this shape inside a try block, so a throwing impl is logged rather than
        // propagated, unlike the getters.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","setGaid接口调用未生效");
                return;
            }
            // A value set before initialisation completes is discarded, not stored for later.
            if (initComplete){
                HeroBDCimpl.getInstance().setGAID(gaid);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 setGaid 接口");
            }
        }catch (Exception e){
            MLog.error("setGaid接口错误",e.getMessage());
        }
    }

    /**
     * 设置OAID
     * @param oaid oaid
     */
    public void setOaid(String oaid){
        // Mirrors setGaid for the OAID value, with the same close-then-init order.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","setOaid接口调用未生效");
                return;
            }
            if (initComplete){
                HeroBDCimpl.getInstance().setOAID(oaid);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 setOaid 接口");
            }
        }catch (Exception e){
            MLog.error("setOaid接口错误",e.getMessage());
        }
    }

    /**
     * 返回参数
     * @return 参数
     */
    public String getAdsJson(){
        // Returns whatever string the impl holds; there is no parsing here, so the caller receives
        // the impl's text as is.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getAdsJson 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getAdsJson();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getAdsJson 接口");
            return "not-init";
        }
    }
    /**
     * 设置参数
     * @param adsJson 参数json
     */
    public void setAdsJson(String adsJson){
        // The string is forwarded without validation; any parsing happens in the impl.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","setAdsJson接口调用未生效");
                return;
            }
            if (initComplete){
                HeroBDCimpl.getInstance().setAdsJson(adsJson);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 setAdsJson 接口");
            }
        }catch (Exception e){
            MLog.error("setAdsJson接口错误",e.getMessage());
        }
    }

    /**
     * 返回应用安装时间
     * @return 安装时间
     */
    public String getInstallTime(){
        // Same gate and sentinels as the other getters; the time is returned as the impl formats
        // it.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getInstallTime 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getInstallTime();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getInstallTime 接口");
            return "not-init";
        }
    }

    /**
     * 返回设备ID
     * @return 设备ID
     */
    public String getDeviceId(){
        // Gated getter; before completion, "not-init" is returned even if the impl could already
        // compute an ID.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getDeviceId 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getDeviceId();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getDeviceId 接口");
            return "not-init";
        }
    }

    /**
     * 返回会话ID
     * @return 会话ID
     */
    public String getSessionId(){
        // Gated getter for the impl's session value; no try/catch, so impl exceptions propagate.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getSessionId 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getSessionId();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getSessionId 接口");
            return "not-init";
        }
    }

    /**
     * 返回玩家手机Android_ID
     * @return Android_ID
     */
    public String getAndroidId(){
        // Gated getter, same order of checks as the others.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getAndroidId 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getAndroidId();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getAndroidId 接口");
            return "not-init";
        }
    }

    /**
     * 返回玩家手机网络运营商信息
     * @return 网络运营商
     */
    public String getNetWorkCarrier(){
        // Gated getter; the result is whatever string the impl builds.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getNetWorkCarrier 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getNetWorkCarrier();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getNetWorkCarrier 接口");
            return "not-init";
        }
    }

    /**
     * 获取手机品牌
     * @return 手机品牌
     */
    public String getBrand(){
        // Gated getter; note that setInitValue also receives a brand, and whether this returns
        // that value depends on the impl.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getBrand 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getBrand();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getBrand 接口");
            return "not-init";
        }
    }

    /**
     * 返回SDK版本号
     * @return SDK版本号
     */
    public String getSDKVersion(){
        // Even the SDK version is hidden behind both flags, so it reads "sdk-close" or "not-init"
        // outside the ready state.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getSDKVersion 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getSDKVersion();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getSDKVersion 接口");
            return "not-init";
        }
    }


    /**
     * 设置渠道值
     * @param channelId 渠道ID
     * @param appChannelId 应用商店渠道ID
     * @param imgChannelId 图片链接渠道ID
     */
    public void setChannelInfo(String channelId,String appChannelId,String imgChannelId){
        // Ungated and unwrapped: it works before init and after closeBDC, and an impl exception
        // reaches the caller.
        HeroBDCimpl.getInstance().setChannelInfo(channelId,appChannelId,imgChannelId);
    }

    /**
     * 返回渠道值
     * @return 渠道ID
     */
    public String getChannelId(){
        // Gated getter for the channel set through setChannelInfo or setInitValue, depending on
        // the impl.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getChannelId 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getChannelId();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getChannelId 接口");
            return "not-init";
        }
    }
    /**
     * 返回应用商店渠道值
     * @return 应用商店渠道ID
     */
    public String getAppChannelId(){
        // Gated getter paired with the appChannelId argument of the two setters above.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getAppChannelId 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getAppChannelId();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getAppChannelId 接口");
            return "not-init";
        }
    }
    /**
     * 返回图片链接渠道值
     * @return 图片链接渠道ID
     */
    public String getImgChannelId(){
        // Gated getter paired with the imgChannelId argument of the same setters.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getImgChannelId 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getImgChannelId();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getImgChannelId 接口");
            return "not-init";
        }
    }

    /**
     * 返回手机系统语言
     * @return 手机系统语言
     */
    public String getSystemLanguage(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getSystemLanguage 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getSystemLanguage();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getSystemLanguage 接口");
            return "not-init";
        }
    }

    /**
     * 返回手机系统版本号
     * @return 手机系统版本号
     */
    public String getSystemVersion(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getSystemVersion 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getSystemVersion();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getSystemVersion 接口");
            return "not-init";
        }
    }

    /**
     * 返回数据来源
     * @return 数据来源
     */
    public String getDataSource(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getDataSource 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getDataSource();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getDataSource 接口");
            return "not-init";
        }
    }

    /**
     * 设置游戏类型
     * @param sdkType 游戏类型
     */
    public void setSdkType(String sdkType){
        // Ungated and unwrapped like setChannelInfo, so the game type can be set before
        // initialisation.
        HeroBDCimpl.getInstance().setSdkType(sdkType);
    }

    /**
     * 返回游戏类型
     * @return 游戏类型
     */
    public String getSdkType(){
        // Gated getter for the value given to setSdkType or setInitValue.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getSdkType 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getSdkType();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getSdkType 接口");
            return "not-init";
        }
    }

    /**
     * 返回手机型号
     * @return 手机型号
     */
    public String getDeviceModel(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getDeviceModel 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getDeviceModel();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getDeviceModel 接口");
            return "not-init";
        }
    }

    /**
     * 返回客户端应用的bundleId
     * @return bundleId
     */
    public String getBundleId(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getBundleId 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getBundleId();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getBundleId 接口");
            return "not-init";
        }
    }

    /**
     * 手机网络类型
     * @return 手机网络类型
     */
    public String getNetworkType(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getNetworkType 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getNetworkType();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getNetworkType 接口");
            return "not-init";
        }
    }

    /**
     * 手机分辨率高度
     * @return 手机分辨率高度
     */
    public String getScreenHeight(){
        // Screen dimensions come back as strings, so a caller doing arithmetic must parse them and
        // handle the two sentinels.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getScreenHeight 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getScreenHeight();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getScreenHeight 接口");
            return "not-init";
        }
    }

    /**
     * 手机分辨率宽度
     * @return 手机分辨率宽度
     */
    public String getScreenWidth(){
        // Same as getScreenHeight: a String result that may be "sdk-close" or "not-init" instead
        // of a number.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getScreenWidth 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getScreenWidth();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getScreenWidth 接口");
            return "not-init";
        }
    }

    /**
     * 上报预置事件
     * @param preEvent 事件名称
     * @param customMap 自定义属性值
     */
    public void uploadTrackLog(String preEvent,Map<String,Object> customMap){
        // Events raised before the impl reports completion are dropped with a log entry, so early
        // events are lost, not buffered.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","uploadTrackLog 接口调用未生效");
                return;
            }
            // The map reference is handed over as is; whether the impl copies it is decided there.
            if (initComplete){
                HeroBDCimpl.getInstance().uploadTrackLog(preEvent,customMap);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 uploadTrackLog 接口");
            }
        }catch (Exception e){
            MLog.error("uploadTrackLog接口错误",e.getMessage());
        }
    }

    /**
     * 上报预置事件
     * @param preEvent 事件名称
     * @param customMap 自定义属性值
     * @param itemMap 商品属性值
     */
    public void uploadTrackLog(String preEvent,Map<String,Object> customMap,Map<String,Object> itemMap){
        // Three-map variant; itemMap goes to a separate impl overload alongside the custom
        // properties.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","uploadTrackLog 接口调用未生效");
                return;
            }
            if (initComplete){
                HeroBDCimpl.getInstance().uploadTrackLog(preEvent,customMap,itemMap);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 uploadTrackLog 接口");
            }
        }catch (Exception e){
            MLog.error("uploadTrackLog接口错误",e.getMessage());
        }
    }

    /**
     * 上报预置事件，属性以JSON字符串传入
     * @param preEvent 事件名称
     * @param values 自定义属性值
     */
    public void uploadTrackLogValue(String preEvent,String values){
        // The log tag in the close branch reuses the uploadTrackLog name, while the catch uses
        // this method's own name.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","uploadTrackLog 接口调用未生效");
                return;
            }
            if (initComplete){
                // fastjson's JSONObject implements Map<String,Object>, so the parsed object
                // reaches the same two-argument impl overload as uploadTrackLog; malformed JSON
                // throws and is logged by the catch, dropping the event.
                HeroBDCimpl.getInstance().uploadTrackLog(preEvent,JSONObject.parseObject(values));
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 uploadTrackLog 接口");
            }
        }catch (Exception e){
            MLog.error("uploadTrackLogValue接口错误",e.getMessage());
        }
    }

    /**
     * 上报自定义事件
     * @param customEvent 事件名称
     * @param customMap 自定义属性值
     * @param eventType 事件tag
     * @param eventId 附加属性值
     */
    public void uploadUserLog(String customEvent,Map<String,Object> customMap,String eventType,Map<String,Object> eventId){
        // Four-argument form; the shorter overloads call the same impl method with null in the
        // last position.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","uploadUserLog 接口调用未生效");
                return;
            }
            if (initComplete){
                HeroBDCimpl.getInstance().uploadUserLog(customEvent,customMap,eventType,eventId);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 uploadUserLog 接口");
            }
        }catch (Exception e){
            MLog.error("uploadUserLog接口错误",e.getMessage());
        }
    }

    /**
     * 上报自定义事件
     * @param customEvent 事件名称
     * @param customMap 自定义属性值
     * @param eventType 事件tag
     */
    public void uploadUserLog(String customEvent,Map<String,Object> customMap,String eventType){
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","uploadUserLog 接口调用未生效");
                return;
            }
            if (initComplete){
                // Passes null for eventId, so the impl must accept a missing fourth map.
                HeroBDCimpl.getInstance().uploadUserLog(customEvent,customMap,eventType,null);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 uploadUserLog 接口");
            }
        }catch (Exception e){
            MLog.error("uploadUserLog接口错误",e.getMessage());
        }
    }

    /**
     * 上报自定义事件，属性以JSON字符串传入
     * @param customEvent 事件名称
     * @param values 自定义属性值
     * @param eventType 事件tag
     */
    public void uploadUserLogValue(String customEvent,String values,String eventType){
        // String form of the three-argument upload; it also passes null for eventId after parsing.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","uploadUserLog 接口调用未生效");
                return;
            }
            if (initComplete){
                // Parsing happens inside the init branch, so a malformed string is only noticed
                // once the SDK is ready; the exception is then logged and the event dropped.
                HeroBDCimpl.getInstance().uploadUserLog(customEvent,JSONObject.parseObject(values),eventType,null);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 uploadUserLog 接口");
            }
        }catch (Exception e){
            MLog.error("uploadUserLogValue接口错误",e.getMessage());
        }
    }

    /**
     * 设置公共属性
     * @param values 公共属性值
     */
    public void setPublicAttribute(Map<String,Object> values){
        // Public attributes can only be set after initialisation completes; earlier calls are
        // discarded.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","setPublicAttribute 接口调用未生效");
                return;
            }
            if (initComplete){
                HeroBDCimpl.getInstance().setPublicAttribute(values);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 setPublicAttribute 接口");
            }
        }catch (Exception e){
            MLog.error("setPublicAttribute接口错误",e.getMessage());
        }
    }

    /**
     * 设置公共属性，值以JSON字符串传入
     * @param values 公共属性值
     */
    public void setPublicAttributeValue(String values){
        // Converts the JSON text and forwards it to the same impl method as the Map form.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","setPublicAttribute 接口调用未生效");
                return;
            }
            if (initComplete){
                // A fastjson parse error is caught below, so nothing reaches the impl for bad
                // input.
                HeroBDCimpl.getInstance().setPublicAttribute(JSONObject.parseObject(values));
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 setPublicAttribute 接口");
            }
        }catch (Exception e){
            MLog.error("setPublicAttributeValue接口错误",e.getMessage());
        }
    }

    /**
     * 删除公共属性
     * @param keys 需删除的公共属性名称
     */
    public void deletePublicAttribute(Set<String> keys){
        // The set is forwarded unchanged; a key that is not present is the impl's concern.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","deletePublicAttribute 接口调用未生效");
                return;
            }
            if (initComplete){
                HeroBDCimpl.getInstance().deletePublicAttribute(keys);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 deletePublicAttribute 接口");
            }
        }catch (Exception e){
            MLog.error("deletePublicAttribute接口错误",e.getMessage());
        }
    }

    /**
     * 删除公共属性
     * 去掉首尾字符后按",herobdcsdk,"拆分出属性名称
     * @param keys 需删除的公共属性名称
     */
    public void deletePublicAttributeValue(String keys){
        // Expects one wrapping character at each end and names joined by ",herobdcsdk,", for
        // example "[a,herobdcsdk,b]".
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","deletePublicAttribute 接口调用未生效");
                return;
            }
            if (initComplete){
                // A HashSet collapses repeated names, so "[a,herobdcsdk,a]" yields a single entry
                // "a".
                Set<String> keysSet = new HashSet<>();
                try{
                    // Tracing "[a,herobdcsdk,b]": substring(1, len-1) gives "a,herobdcsdk,b", and
                    // split gives ["a","b"]. With "[]", the inner string is empty and split
                    // returns one empty name; with a null or one-character input, the call throws.
                    String[] keysStr = keys.substring(1,keys.length()-1).split(",herobdcsdk,");
                    for (String s : keysStr){
                        keysSet.add(s);
                    }
                }catch (Exception e){
                    // The inner catch only logs, so after a parse failure the code still continues
                    // and calls the impl with whatever the set holds, possibly nothing.
                    MLog.error("deletePublicAttributeValue接口错误",e.getMessage());
                }
                // Runs whether or not parsing succeeded, with the possibly empty set.
                HeroBDCimpl.getInstance().deletePublicAttribute(keysSet);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 deletePublicAttribute 接口");
            }
        }catch (Exception e){
            MLog.error("deletePublicAttributeValue接口错误",e.getMessage());
        }
    }

    /**
     * 清除所有公共属性
     */
    public void clearPublicAttribute(){
        // Gated like the other public-attribute calls; before completion, nothing is cleared.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","clearPublicAttribute 接口调用未生效");
                return;
            }
            if (initComplete){
                HeroBDCimpl.getInstance().clearPublicAttribute();
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 clearPublicAttribute 接口");
            }
        }catch (Exception e){
            MLog.error("clearPublicAttribute接口错误",e.getMessage());
        }
    }

    /**
     * 获取当前所有公共属性
     * @return 当前所有公共属性
     */
    public Map<String,Object> getPublicAttribute(){
        // Unlike the String getters, this returns null for a closed SDK, for an incomplete
        // initialisation and for an exception, so callers cannot tell those cases apart.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","getPublicAttribute 接口调用未生效");
                return null;
            }
            if (initComplete){
                return HeroBDCimpl.getInstance().getPublicAttribute();
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getPublicAttribute 接口");
                return null;
            }
        }catch (Exception e){
            MLog.error("getPublicAttribute接口错误",e.getMessage());
            return null;
        }
    }

    /**
     * 获取当前所有公共属性的JSON字符串
     * @return 当前所有公共属性
     */
    public String getPublicAttributeValue(){
        // The close and init checks here are repeated inside getPublicAttribute, which this method
        // calls.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","getPublicAttribute 接口调用未生效");
                return null;
            }
            if (initComplete){
                // WriteMapNullValue keeps keys whose values are null in the JSON output instead of
                // omitting them.
                return JSON.toJSONString(this.getPublicAttribute(),SerializerFeature.WriteMapNullValue);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getPublicAttribute 接口");
                return null;
            }
        }catch (Exception e){
            MLog.error("getPublicAttributeValue接口错误",e.getMessage());
            return null;
        }
    }

    /**
     * 设置动态公共属性
     * @param dynamicPublicAttribute 注册接口对象
     */
    public void dynamicPublicAttribute(DynamicPublicAttribute dynamicPublicAttribute){
        // Registers an object whose attributes are supplied dynamically; it is only passed on
        // after initialisation completes.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","dynamicPublicAttribute 接口调用未生效");
                return;
            }
            if (initComplete){
                HeroBDCimpl.getInstance().dynamicPublicAttribute(dynamicPublicAttribute);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 dynamicPublicAttribute 接口");
            }
        }catch (Exception e){
            MLog.error("dynamicPublicAttribute接口错误",e.getMessage());
        }
    }

    /**
     * 设置动态公共属性，属性Value以String形式传入
     * @param dynamicPublicAttributeValue 注册接口对象
     */
    public void dynamicPublicAttributeValue(DynamicPublicAttributeValue dynamicPublicAttributeValue){
        // String-valued counterpart of dynamicPublicAttribute, forwarded to its own impl method
        // under the same gate.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","dynamicPublicAttributeValue 接口调用未生效");
                return;
            }
            if (initComplete){
                HeroBDCimpl.getInstance().dynamicPublicAttributeValue(dynamicPublicAttributeValue);
            }else{
                MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 dynamicPublicAttributeValue 接口");
            }
        }catch (Exception e){
            MLog.error("dynamicPublicAttributeValue接口错误",e.getMessage());
        }
    }

    /**
     * 设置单次事件属性
     * @param values 事件属性
     */
    public void setSelfEventAttribute(Map<String,Object> values){
        // Only the close flag is checked: event attributes can be set before initialisation
        // completes.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","setSelfEventAttribute接口调用未生效");
                return;
            }
            HeroBDCimpl.getInstance().setSelfEventAttribute(values);
        }catch (Exception e){
            MLog.error("setSelfEventAttribute接口错误",e.getMessage());
        }
    }

    /**
     * 设置单次事件属性，属性以JSON字符串传入
     * @param values 事件属性
     */
    public void setSelfEventAttributeValue(String values){
        // Parses the JSON text first; a parse error is logged, and nothing is set.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","setSelfEventAttributeValue接口调用未生效");
                return;
            }
            HeroBDCimpl.getInstance().setSelfEventAttribute(JSONObject.parseObject(values));
        }catch (Exception e){
            MLog.error("setSelfEventAttributeValue接口错误",e.getMessage());
        }
    }

    /**
     * 清除单次事件属性
     */
    public void clearSelfEventAttribute(){
        // Ungated by initialisation; only a closed SDK blocks the clear.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","clearSelfEventAttribute 接口调用未生效");
                return;
            }
            HeroBDCimpl.getInstance().clearSelfEventAttribute();
        }catch (Exception e){
            MLog.error("clearPublicAttribute接口错误",e.getMessage());
        }
    }

    /**
     * 设置全部事件属性
     * @param values 事件属性
     */
    public void setAllEventAttribute(Map<String,Object> values){
        // Like setSelfEventAttribute, this skips the init check and forwards to the impl directly.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","setAllEventAttribute接口调用未生效");
                return;
            }
            HeroBDCimpl.getInstance().setAllEventAttribute(values);
        }catch (Exception e){
            MLog.error("setAllEventAttribute接口错误",e.getMessage());
        }
    }

    /**
     * 设置全部事件属性，属性以JSON字符串传入
     * @param values 事件属性
     */
    public void setAllEventAttributeValue(String values){
        // JSON string form; malformed input throws during parsing and is caught and logged.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","setAllEventAttributeValue接口调用未生效");
                return;
            }
            HeroBDCimpl.getInstance().setAllEventAttribute(JSONObject.parseObject(values));
        }catch (Exception e){
            MLog.error("setAllEventAttributeValue接口错误",e.getMessage());
        }
    }

    /**
     * 清除全部事件属性
     */
    public void clearAllEventAttribute(){
        // Clears through the impl whenever the SDK is not closed, regardless of initialisation.
        try{
            if (closeBDCSDK){
                MLog.error("当前BDCSDK已关闭","clearAllEventAttribute 接口调用未生效");
                return;
            }
            HeroBDCimpl.getInstance().clearAllEventAttribute();
        }catch (Exception e){
            MLog.error("clearAllEventAttribute接口错误",e.getMessage());
        }
    }

    /**
     * 获取手机Disk
     * @return 手机Disk
     */
    public String getDisk(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getDisk 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getDisk();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getDisk 接口");
            return "not-init";
        }
    }

    /**
     * 获取deviceKey
     * @return deviceKey
     */
    public String getDeviceKey(){
        // Gated getter; "sdk-close" and "not-init" share the String return type with the real key.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getDeviceKey 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getDeviceKey();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getDeviceKey 接口");
            return "not-init";
        }
    }

    /**
     * 获取玩家系统Ram
     * @return 玩家系统Ram
     */
    public String getRam(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getRam 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getRam();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getRam 接口");
            return "not-init";
        }
    }

    /**
     * 获取OS
     * @return OS
     */
    public String getOS(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getOS 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getOS();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getOS 接口");
            return "not-init";
        }
    }

    /**
     * 返回平台分类
     * @return 平台分类
     */
    public String getPlatform(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getPlatform 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getPlatform();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getPlatform 接口");
            return "not-init";
        }
    }

    /**
     * 获取玩家UserAgent
     * @return 玩家UA
     */
    public String getUA(){
        // Gated getter; setInitValue also takes a ua argument, and which value comes back is up to
        // the impl.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getUA 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getUA();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getUA 接口");
            return "not-init";
        }
    }

    /**
     * 获取玩家客户端版本号
     * @return 玩家客户端版本号
     */
    public String getClientVersion(){
        // Gated getter returning the impl's string.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getClientVersion 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getClientVersion();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getClientVersion 接口");
            return "not-init";
        }
    }

    /**
     * 获取玩家客户端版本号Code
     * @return 玩家客户端版本号Code
     */
    public String getClientVersionCode(){
        // The code is returned as a String, so a caller comparing versions numerically must parse
        // it and handle the sentinels.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getClientVersionCode 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getClientVersionCode();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getClientVersionCode 接口");
            return "not-init";
        }
    }

    /**
     * 获取玩家设备生产厂家信息
     * @return 玩家设备生产厂家信息
     */
    public String getManufacturer(){
        // Gated getter with the same close-then-init order as every other String getter.
        if (closeBDCSDK){
            MLog.error("当前BDCSDK已关闭","getManufacturer 接口调用未生效");
            return "sdk-close";
        }
        if (initComplete){
            return HeroBDCimpl.getInstance().getManufacturer();
        }else{
            MLog.error("BDCSDK初始化未完成","请等待BDCSDK初始化完成后再调用 getManufacturer 接口");
            return "not-init";
        }
    }
}
