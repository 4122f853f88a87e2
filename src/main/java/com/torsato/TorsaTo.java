package com.torsato;

import android.app.Activity;
import android.os.Bundle;

import com.ralsatec.global.Config;
import com.ralsatec.global.OrderInfo;
import com.ralsatec.utils.RalsaTecManager;

/**
 * The game's entry to the SDK: init, and the listeners the game sets for kicks, account deletion
 * and extended calls.
 */
public class TorsaTo {
    private static final TorsaTo instance = new TorsaTo();

    private KickListener kickListener;
    private AccountDeleteListener accountDeleteListener;
    private ExtendListener extendListener;

    public static TorsaTo getInstance() {
        return instance;
    }

    /**
     * Starts the SDK for the game. The game hears the result through SendMessageToUnity:
     * SDKInitSuccess or SDKInitError.
     */
    public void init(Activity activity, String gameId, String productCode, String productKey) {
        RalsaTecManager.getInstance().getChannelApi().init(activity, new Config(gameId, productCode, productKey));
    }

    public KickListener getKickListener() {
        return kickListener;
    }

    public void setKickListener(KickListener kickListener) {
        this.kickListener = kickListener;
    }

    public AccountDeleteListener getAccountDeleteListener() {
        return accountDeleteListener;
    }

    public void setAccountDeleteListener(AccountDeleteListener accountDeleteListener) {
        this.accountDeleteListener = accountDeleteListener;
    }

    public ExtendListener getExtendListener() {
        return extendListener;
    }

    public void setExtendListener(ExtendListener extendListener) {
        this.extendListener = extendListener;
    }

    /** The user was signed out by the SDK, with a code and message (-101: the token expired). */
    public interface KickListener {
        void onKick(int code, String msg);
    }

    public interface AccountDeleteListener {
        void onSuccess();

        void onCancel();
    }

    public interface ExtendListener {
        void onSuc(int requestCode, Bundle data);

        void onFail(int requestCode, String msg);
    }

    /** Logs the user out of the SDK. The game hears LogoutSuccess through SendMessageToUnity. */
    public void logout(Activity activity) {
        RalsaTecManager.getInstance().getChannelApi().logout(activity);
    }

    /**
     * Pays for the order. The game hears PaySuccess, PayFailed or PayCancel.
     */
    public void pay(Activity activity, OrderInfo orderInfo) {
        RalsaTecManager.getInstance().getChannelApi().pay(activity, orderInfo);
    }
}
