/*
 * Models a pay-type response: a main and a secondary channel list, a region list with an optional
 * ipRegion, a URL and a detainment config. parseJson keeps the raw JSON in source and fills
 * channels with every parsed channel, while also adding each one to payTypeList or
 * morePayTypeList. filterChannels then prunes the two sub-lists by device country. buildJson
 * rebuilds the JSON from the lists unless source is set.
 */
package com.belneria.hierarchy.model;

import android.content.Context;
import android.text.TextUtils;

import com.belneria.hierarchy.login2.DeviceUtils;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayRegion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeList extends BaseResponse {

    public String url;
    /**
     * Both lists start empty and parseJson appends to them, so parsing into the same instance
     * twice keeps the earlier entries.
     */
    public List<PayRegion> regions = new ArrayList<>();
    public List<PayChannel> channels = new ArrayList<>();
    public PayRegion ipRegion;

    // 分别对应 paytypeList 与 morePaytypeList 中的渠道
    public final List<PayChannel> payTypeList  = new ArrayList<>();
    public final List<PayChannel> morePayTypeList = new ArrayList<>();

    /**
     * Set by parseJson to the input object; while it is non-null, buildJson returns it as is.
     */
    public JSONObject source;
    public String detainmentType;
    public String detainmentContent;

    public PayTypeList() {
    }

    /**
     * Keeps the channels whose type reports support and which are valid for the device's country
     * code, in parsed order. Rejected channels are removed from payTypeList and morePayTypeList
     * but stay in channels. The returned list is newly built on each call.
     */
    public List<PayChannel> filterChannels(Context context) {
        int countryCode = DeviceUtils.getCountryCode(context);
        List<PayChannel> list = new ArrayList<>();
        for (PayChannel channel : channels) {
            boolean support = channel.getType().isSupport() && channel.isValid(countryCode);
            if (support) {
                list.add(channel);
            } else {
                payTypeList.remove(channel);
                morePayTypeList.remove(channel);
            }
        }
        return list;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        // Every parseJson call sets source, so after parsing, the output ignores later list
        // changes such as those made by filterChannels.
        if (source != null) {
            return source;
        }
        JSONObject child = new JSONObject();
        JSONArray payTypeArray = new JSONArray();
        for (PayChannel channel : payTypeList) {
            payTypeArray.put(channel.buildJson());
        }
        JSONArray morePayTypeArray = new JSONArray();
        for (PayChannel channel : morePayTypeList) {
            morePayTypeArray.put(channel.buildJson());
        }
        // regionList is always written. It holds "regions" whenever the regions list is non-null,
        // even when that list is empty, and holds "ipRegion" only when one was parsed.
        JSONObject regionObject = new JSONObject();
        if (ipRegion != null) {
            regionObject.put("ipRegion", ipRegion.buildJson());
        }
        if (regions != null) {
            JSONArray regionArray = new JSONArray();
            for (PayRegion region : regions) {
                regionArray.put(region.buildJson());
            }
            regionObject.put("regions", regionArray);
        }
        // The detainment config is written as a nested object only when its content is non-empty,
        // so a type with no content is dropped.
        if (!TextUtils.isEmpty(detainmentContent)) {
            JSONObject detainJson = new JSONObject();
            detainJson.put("type", detainmentType);
            detainJson.put("content", detainmentContent);
            child.put("payDetainmentConf", detainJson);
        }
        child.put("url", url);
        child.put("paytypeList", payTypeArray);
        child.put("morePaytypeList", morePayTypeArray);
        child.put("regionList", regionObject);
        return child;
    }

    @Override
    public void parseJson(JSONObject json) {
        // Stored before any parsing so that buildJson can hand back the same input object.
        source = json;
        super.parseJson(json);
        url = json.optString("url");
        // Each channel goes into channels and into the sub-list matching the array it came from; a
        // non-object element is passed to PayChannel.parseJson as null.
        JSONArray payTypeArray = json.optJSONArray("paytypeList");
        if (payTypeArray != null) {
            int length = payTypeArray.length();
            for (int i = 0; i < length; i++) {
                PayChannel channel = new PayChannel();
                channel.parseJson(payTypeArray.optJSONObject(i));
                channels.add(channel);
                payTypeList.add(channel);
            }
        }
        JSONArray morePayTypeArray = json.optJSONArray("morePaytypeList");
        if (morePayTypeArray != null) {
            int length = morePayTypeArray.length();
            for (int i = 0; i < length; i++) {
                PayChannel channel = new PayChannel();
                channel.parseJson(morePayTypeArray.optJSONObject(i));
                channels.add(channel);
                morePayTypeList.add(channel);
            }
        }
        JSONObject regionObject = json.optJSONObject("regionList");
        if (regionObject != null) {
            JSONObject ipRegionObject = regionObject.optJSONObject("ipRegion");
            if (ipRegionObject != null) {
                ipRegion = new PayRegion();
                ipRegion.parseJson(ipRegionObject);
            }
            JSONArray regionArray = regionObject.optJSONArray("regions");
            if (regionArray != null) {
                int length = regionArray.length();
                for (int i = 0; i < length; i++) {
                    PayRegion region = new PayRegion();
                    region.parseJson(regionArray.optJSONObject(i));
                    regions.add(region);
                }
            }
        }

        // The value is read as text and parsed again; a parse failure is caught and leaves both
        // detainment fields unset.
        String detainmentJson = json.optString("payDetainmentConf");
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
        // Returns "" if building the JSON throws.
        try {
            JSONObject json = buildJson();
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
