package com.ralsatec.global.third;

import android.app.Activity;
import android.content.Intent;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.UserInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.HashMap;

import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.aptoide.ThirdAptoide;
import com.ralsatec.global.third.bazaar.ThirdBazaar;
import com.ralsatec.global.third.google.ThirdGoogle;
import com.ralsatec.global.third.hms.ThirdHMS;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.third.mts.ThirdMts;
import com.ralsatec.global.third.onestore.ThirdOneStore;
import com.ralsatec.global.third.oppo.ThirdOPPO;
import com.ralsatec.global.third.rustore.ThirdRuStore;
import com.ralsatec.global.third.samsung.ThirdSamsung;
import com.ralsatec.global.third.taptap.ThirdTapTap;
import com.ralsatec.global.third.vivo.ThirdVivo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import signin.SignInProviders;

/**
 * The SDK's third-party channels: sign-in providers and store billing. The host activity's
 * lifecycle is passed on to the channel clients that take part in it.
 */
public class ThirdController {

    /**
     * What a channel client hears of the host activity's lifecycle. It overrides what it needs.
     */
    public interface ActivityCallbacks {
        default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        default void onNewIntent(Activity activity, Intent intent) {
        }

        default void onPause(Activity activity) {
        }

        default void onResume(Activity activity) {
        }

        default void onDestroy(Activity activity) {
        }

        default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    private static final List<ActivityCallbacks> callbacks = new CopyOnWriteArrayList<>();

    /**
     * A channel client registers once, when it is created.
     */
    public static void addActivityCallbacks(ActivityCallbacks client) {
        callbacks.add(client);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityCallbacks client : callbacks) {
            client.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (ActivityCallbacks client : callbacks) {
            client.onNewIntent(activity, intent);
        }
    }

    public static void onPause(Activity activity) {
        for (ActivityCallbacks client : callbacks) {
            client.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (ActivityCallbacks client : callbacks) {
            client.onResume(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (ActivityCallbacks client : callbacks) {
            client.onDestroy(activity);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbacks client : callbacks) {
            client.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Signs in through a login channel and answers the listener. A tourist signs in with the SDK
     * server, as this game's tourist on the device when there is one, and the server's UserInfo is
     * the result's "login_result". The other channels sign in with their provider, whose id and
     * token become the result's openId and accessToken.
     */
    public static void loginThird(Activity activity, final ThirdChannel channel, final OnLoginListener listener) {
        if (channel == ThirdChannel.TOURIST) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("suid", ConfigUtil.getSuid(activity, Global.getInstance().getGameId()));
            HttpClient.request(activity, Api.ApiEndpoint.TOURIST_LOGIN.getUrl(), params,
                    new DefaultResultCallback<UserInfo>(UserInfo.class) {
                        @Override
                        public void onSuccess(UserInfo info, boolean fromCache) {
                            LoginResult result = new LoginResult(channel);
                            result.putExtra("login_result", info);
                            listener.onLoginSucceed(channel, result);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (code == 1) {
                                // The device's tourist limit: its answer is the result, for the
                                // login to show.
                                onSuccess((UserInfo) new UserInfo().setCode(code).setMsg(msg), false);
                                return;
                            }
                            listener.onLoginFailed(channel, msg);
                        }
                    });
            return;
        }
        SignInProviders.signIn(channel.getTag(), new SignInProviders.Callback() {
            @Override
            public void onSignedIn(String id, String token, String name) {
                LoginResult result = new LoginResult(channel);
                result.setOpenId(id);
                result.setAccessToken(token);
                result.setUsername(name);
                listener.onLoginSucceed(channel, result);
            }

            @Override
            public void onCancel() {
                listener.onLoginCancel(channel);
            }

            @Override
            public void onError(String message) {
                listener.onLoginFailed(channel, message);
            }
        });
    }

    /**
     * Buys the order's goods through the store of the channel; the listener hears the outcome. A
     * channel without a store fails.
     */
    public static void payThird(Activity activity, ThirdChannel channel, OrderResult order, OnPayListener listener) {
        ThirdStore store = storeOf(channel);
        if (store == null) {
            listener.onPayFailed(channel, "Unsupported pay channel: " + channel);
            return;
        }
        store.pay(activity, order, listener);
    }

    private static ThirdStore storeOf(ThirdChannel channel) {
        switch (channel) {
            case GOOGLE:
                return new ThirdGoogle();
            case HMS:
                return new ThirdHMS();
            case VIVO:
                return new ThirdVivo();
            case ONE_STORE_PAY:
                return new ThirdOneStore();
            case OPPO_LOGIN:
                return new ThirdOPPO();
            case BAZAAR_PAY:
                return new ThirdBazaar();
            case MTS_PAY:
                return new ThirdMts();
            case TAPTAP_PAY:
                return new ThirdTapTap();
            case RUSTORE_PAY:
                return new ThirdRuStore();
            case SAMSUNG_PAY:
                return new ThirdSamsung();
            case APTOIDE_PAY:
                return new ThirdAptoide();
            default:
                return null;
        }
    }
}
