/*
 * Turns a response's "paytypeList" array into a PayChannel array and reads an optional detainment
 * config from "payDetainmentConf". toString writes the channels back out as a JSON array through
 * each channel's buildJson.
 */
package com.belneria.hierarchy.model;

import android.text.TextUtils;

import com.ralsatec.global.third.pay.PayChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelArray extends BaseResponse {

    public PayChannel[] channels;
    public String detainmentType;
    public String detainmentContent;

    public PayChannelArray() {
    }

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        JSONArray channelsArray = data.optJSONArray("paytypeList");
        // A missing or empty list leaves channels null rather than a zero-length array; a
        // non-object element is passed to PayChannel.parseJson as null.
        if (channelsArray == null || channelsArray.length() == 0) {
            channels = null;
        } else {
            channels = new PayChannel[channelsArray.length()];
            JSONObject channelObj;
            for (int i = 0, size = channelsArray.length(); i < size; i++) {
                channels[i] = new PayChannel();
                channelObj = channelsArray.optJSONObject(i);
                channels[i].parseJson(channelObj);
            }
        }

        // The config is read as text and parsed again; text that does not parse is caught and
        // leaves both detainment fields unset.
        String detainmentJson = data.optString("payDetainmentConf");
        if (!TextUtils.isEmpty(detainmentJson)) {
            try {
                JSONObject detainObject = new JSONObject(detainmentJson);
                detainmentType = detainObject.optString("type");
                detainmentContent = detainObject.optString("content");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        // Returns "" when channels is null; a JSONException stops the loop, and the array built up
        // to that point is returned.
        if (channels != null) {
            JSONArray array = new JSONArray();
            try {
                for (PayChannel channel : channels) {
                    array.put(channel.buildJson());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return array.toString();
        }
        return "";
    }
}
