package com.belneria.hierarchy.callback;

import android.app.Activity;

import com.belneria.hierarchy.api.Api;
import com.belneria.hierarchy.login2.HttpClient;
import com.belneria.hierarchy.model.PayTypePreResult;
import com.ralsatec.global.global.Global;

import java.util.HashMap;

/**
 * The pay server's questions that come before the pay list.
 */
public class PayService {
    private static final PayService instance = new PayService();

    public static PayService getInstance() {
        return instance;
    }

    /**
     * How the goods are to be paid for in the user's country: model "0" is the SDK's own pay
     * list; otherwise the reply names the web page to pay on (choicePayUrl).
     */
    public void getPayTypePre(Activity activity, String goodsId, String country, ResultCallback<PayTypePreResult> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("propId", goodsId);
        params.put("userRegion", country);
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        HttpClient.request(activity, Api.ApiEndpoint.PAY_TYPE_PRE.getUrl(), params, callback);
    }
}
