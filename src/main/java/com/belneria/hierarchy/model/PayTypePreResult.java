/*
 * Reads the model, prices, currency, propName and choicePayUrl of a response after the shared
 * response fields.
 */
package com.belneria.hierarchy.model;

import org.json.JSONObject;

public class PayTypePreResult extends BaseResponse {

    public String model;
    public String price;
    public String discountPrice;
    public String currency;
    public String propName;
    public String choicePayUrl;


    public PayTypePreResult() {
    }

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        // model is always assigned, with "" when it is absent. The other five fields are assigned
        // only when their key exists, so on a fresh object null marks a missing key.
        model = data.optString("model");
        if (data.has("price")) {
            price = data.optString("price");
        }

        if (data.has("discountPrice")) {
            discountPrice = data.optString("discountPrice");
        }

        if (data.has("currency")) {
            currency = data.optString("currency");
        }

        if (data.has("propName")) {
            propName = data.optString("propName");
        }

        if (data.has("choicePayUrl")){
            choicePayUrl = data.optString("choicePayUrl");
        }
    }

    @Override
    public String toString() {
        return "PayTypePreResult{" +
                "model='" + model + '\'' +
                ", price='" + price + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", currency='" + currency + '\'' +
                ", propName='" + propName + '\'' +
                '}';
    }
}
