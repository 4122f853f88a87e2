package com.belneria.hierarchy.login;

import android.app.Activity;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.callback.DefaultResultCallback;
import com.belneria.hierarchy.flow.FlowEvent;
import com.belneria.hierarchy.flow.FlowStateManager;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.model.ConfigResponse;
import com.belneria.hierarchy.startup.StartupState;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.global.Global;

import java.util.HashMap;

/**
 * A login that came before the server accepted the game's config: the config is asked for again,
 * and once the server gives it the login that waited starts again. When the server refuses, the
 * login's listener hears -2 with its message.
 */
public class LoginRetryHandler {

    public static void retryConfig(final Activity activity, final OnResultListener listener) {
        HttpClient.request(activity, Api.ApiEndpoint.INIT.getUrl(), new HashMap<String, Object>(),
                new DefaultResultCallback<ConfigResponse>(ConfigResponse.class) {
                    @Override
                    public void onSuccess(ConfigResponse result, boolean fromCache) {
                        Global.getInstance().setSettings(result);
                        StartupState.complete(StartupState.LoginStage.Config);
                        LoginFlow.reStartLogin(activity);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        FlowStateManager.getInstance().remove(FlowEvent.START_LOGIN);
                        Global.getInstance().notifyResult(listener, -2, msg);
                    }
                });
    }
}
