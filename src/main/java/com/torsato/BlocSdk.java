/*
 * Public entry point of the bloc feature set: a lazily created singleton whose methods mostly hand
 * the caller's Activity or Context to TorsaToManager. Version name, code and description are fixed
 * values built here. Other state, such as debug mode and server URLs, is held by the manager, so
 * each setter here and its matching getter meet in that shared state.
 */
package com.torsato;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.torsato.utils.TorsaToManager;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.listener.IShareListener;

/**
 * Thin facade. Apart from the version getters and three fixed availability checks, every call
 * forwards to the TorsaToManager singleton.
 */
public class BlocSdk {
    private static final String logTag = "frameLib.BlocSdk";
    /**
     * Marked volatile so that a thread which sees a non-null instance after the unlocked check
     * also sees it fully constructed.
     */
    private static volatile BlocSdk instance;

    private BlocSdk() {
    }

    /**
     * Uses double-checked locking. The outer check avoids taking the lock once the instance
     * exists, and the inner check stops two threads that both saw null from creating two
     * instances.
     */
    public static BlocSdk getInstance() {
        if (instance == null) {
            synchronized (BlocSdk.class) {
                if (instance == null) {
                    instance = new BlocSdk();
                }
            }
        }
        return instance;
    }

    public boolean getBlocDebugMode() {
        return TorsaToManager.getInstance().isBlocDebugMode();
    }

    /**
     * Returns whatever array the manager holds, as set through setServerUrl.
     */
    public String[] getServerUrl() {
        return TorsaToManager.getInstance().getServerUrl();
    }

    public int getVersionCode() {
        return 50013;
    }

    public String getVersionDesc() {
        return this.getVersionName() + "_" + this.getVersionCode() + "_20260119_1121";
    }

    public String getVersionName() {
        return "5.0.0.13";
    }

    public void hideBindPhoneFloat(Activity activity) {
        TorsaToManager.getInstance().hideBindPhoneFloat(activity);
    }

    public void hideFloatView(Activity activity) {
        TorsaToManager.getInstance().hideFloatView(activity);
    }

    public void initBlocSdk(Activity activity) {
        TorsaToManager.getInstance().initBlocSdk(activity);
    }

    /**
     * Shorthand for the five-argument overload with showStyle fixed to "phone". Gravity and the x
     * and y offsets pass through unchanged.
     */
    public void initFloatView(Activity activity, int gravity, int x, int y) {
        TorsaToManager.getInstance().initFloatView(activity, "phone", gravity, x, y);
    }

    public void initFloatView(Activity activity, String showStyle, int gravity, int x, int y) {
        TorsaToManager.getInstance().initFloatView(activity, showStyle, gravity, x, y);
    }

    public boolean isActivityAvailable(Activity activity) {
        return TorsaToManager.getInstance().isActivityAvailable(activity);
    }

    /**
     * Always returns true after logging and never consults TorsaToManager, unlike most other
     * availability checks.
     */
    public boolean isClubAvailable(Activity activity) {
        Log.d("frameLib.BlocSdk", "isClubAvailable");
        return true;
    }

    public boolean isMatchAvailable(Activity activity) {
        return TorsaToManager.getInstance().isMatchAvailable(activity);
    }

    public boolean isMinGameAvailable(Activity activity) {
        return TorsaToManager.getInstance().isMinGameAvailable(activity);
    }

    /**
     * Like isClubAvailable, this answers true without asking the manager, while showPray below
     * still forwards.
     */
    public boolean isPrayAvailable(Activity activity) {
        Log.d("frameLib.BlocSdk", "isPrayAvailable");
        return true;
    }

    public boolean isProduceAwardAvailable(Activity activity) {
        return TorsaToManager.getInstance().isProduceAwardAvailable(activity);
    }

    public boolean isProduceForumAvailable(Activity activity) {
        return TorsaToManager.getInstance().isProduceForumAvailable(activity);
    }

    public boolean isProduceZoneAvailable(Activity activity) {
        return TorsaToManager.getInstance().isProduceZoneAvailable(activity);
    }

    public boolean isPullNewAvailable(Activity activity) {
        return TorsaToManager.getInstance().isPullNewAvailable(activity);
    }

    /**
     * Also fixed to true; only showShop reaches the manager.
     */
    public boolean isShopAvailable(Activity activity) {
        Log.d("frameLib.BlocSdk", "isShopAvailable");
        return true;
    }

    /**
     * Only asks whether the entrance for this config should be shown; showEntrance does the
     * showing.
     */
    public boolean isShowEntrance(Context context, String entranceConfig) {
        return TorsaToManager.getInstance().isShowEntrance(context, entranceConfig);
    }

    /**
     * The manager decides whether a red dot should be drawn for the given serId.
     */
    public boolean isShowRedPot(Context context, String serId) {
        return TorsaToManager.getInstance().isShowRedPot(context, serId);
    }

    public boolean isStrategyAvailable(Activity activity) {
        return TorsaToManager.getInstance().isStrategyAvailable(activity);
    }

    /**
     * The flag is held by TorsaToManager; getBlocDebugMode reads it back from there.
     */
    public void setBlocDebugMode(boolean isDebugMode) {
        TorsaToManager.getInstance().setBlocDebugMode(isDebugMode);
    }

    /**
     * There is no getter here; the flag is only passed on to the manager.
     */
    public void setIsForbidFloat(boolean isForbidFloat) {
        TorsaToManager.getInstance().setIsForbidFloat(isForbidFloat);
    }

    /**
     * Hands the array to the manager; getServerUrl reads it back from there.
     */
    public void setServerUrl(String[] urls) {
        TorsaToManager.getInstance().setServerUrl(urls);
    }

    /**
     * 分享
     * @deprecated
     */
    @Deprecated
    public void share(Activity activity, ShareInfo shareInfo, boolean isCallback, int shareType, IShareListener eventListener) {
        TorsaToManager.getInstance().share(activity,shareInfo, isCallback, shareType, eventListener);
    }

    /**活动中心
     */
    public void showActivity(Activity activity) {
        TorsaToManager.getInstance().showActivity(activity);
    }

    public void showBindPhoneFloat(Activity activity) {
        TorsaToManager.getInstance().showBindPhoneFloat(activity);
    }

    /**
     * Logs with the class tag before forwarding, as showPray and showShop also do; the other show
     * methods forward without logging.
     */
    public void showClub(Activity activity) {
        Log.d("frameLib.BlocSdk", "showClub");
        TorsaToManager.getInstance().showClub(activity);
    }

    public void showEntrance(Activity activity, String entranceConfig) {
        TorsaToManager.getInstance().showEntrance(activity, entranceConfig);
    }

    /**
     * Overload that also passes a serId, the same key isShowRedPot takes, alongside the entrance
     * config.
     */
    public void showEntrance(Activity activity, String serId, String entranceConfig) {
        TorsaToManager.getInstance().showEntrance(activity, serId, entranceConfig);
    }

    public void showFloatView(Activity activity) {
        TorsaToManager.getInstance().showFloatView(activity);
    }



    /**赛事
     */
    public void showMatch(Activity activity) {
        TorsaToManager.getInstance().showMatch(activity);
    }
    /**
     * Opens whatever the manager shows for mini games; isMinGameAvailable is the matching check.
     */
    public void showMinGame(Activity activity) {
        TorsaToManager.getInstance().showMinGame(activity);
    }

    /**许愿
     */
    public void showPray(Activity activity) {
        Log.d("frameLib.BlocSdk", "showPray");
        TorsaToManager.getInstance().showPray(activity);
    }

    public void showProduceAward(Activity activity) {
        TorsaToManager.getInstance().showProduceAward(activity);
    }

    public void showProduceForum(Activity activity) {
        TorsaToManager.getInstance().showProduceForum(activity);
    }

    public void showProduceZone(Activity activity) {
        TorsaToManager.getInstance().showProduceZone(activity);
    }

    public void showPullNew(Activity activity) {
        TorsaToManager.getInstance().showPullNew(activity);
    }

    /**商城
     */
    public void showShop(Activity activity) {
        Log.d("frameLib.BlocSdk", "showShop");
        TorsaToManager.getInstance().showShop(activity);
    }

    public void showStrategy(Activity activity) {
        TorsaToManager.getInstance().showStrategy(activity);
    }
}
