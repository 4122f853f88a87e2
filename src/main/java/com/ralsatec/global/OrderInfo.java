/*
 * Holds one purchase order's goods, role, server and callback fields. The setters return this so
 * calls can chain, and the Parcel constructor must read the fields in the same order writeToParcel
 * writes them. buildJson exports a subset of them as a JSONObject.
 */
package com.ralsatec.global;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Parcelable {

    /**
     * Parcelable needs this static CREATOR; it rebuilds an order through the Parcel constructor.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {

        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    public String callbackUrl;
    public String cpOrder;
    public String customMsg;
    public String goodsId;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    /**
     * gameUserId defaults to "" while the other strings default to null. So buildJson always
     * writes gameUserId, but org.json drops a key whose value is null, leaving unset fields out of
     * the JSON.
     */
    public String gameUserId = "";
    /**
     * Carried through the Parcel but never written by buildJson.
     */
    public int promotionApplicable = 0;

    public OrderInfo() { }

    /**
     * callbackUrl and promotionApplicable are left out of the JSON. A field set to null, including
     * gameUserId after setGameUserId(null), is also absent.
     */
    public JSONObject buildJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("goodsId", goodsId);
        object.put("customMsg", customMsg);
        object.put("cpOrder", cpOrder);
        object.put("roleId", roleId);
        object.put("serverId", serverId);
        object.put("roleName", roleName);
        object.put("serverName", serverName);
        object.put("gameUserId", gameUserId);
        return object;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getPromotionApplicable() {
        return promotionApplicable;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Each setter returns this, so an order can be built in one chain, e.g. new
     * OrderInfo().setGoodsId(a).setRoleId(b).
     */
    public OrderInfo setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
        return this;
    }

    public OrderInfo setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
        return this;
    }

    public OrderInfo setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
        return this;
    }

    public OrderInfo setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
        return this;
    }

    public OrderInfo setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public OrderInfo setPromotionApplicable(int promotionApplicable) {
        this.promotionApplicable = promotionApplicable;
        return this;
    }

    public OrderInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public OrderInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public OrderInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public OrderInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the Parcel constructor field for field; a new
        // field goes at the same position in both. writeString accepts null, so unset fields
        // survive as null.
        dest.writeString(goodsId);
        dest.writeString(customMsg);
        dest.writeString(cpOrder);
        dest.writeString(roleId);
        dest.writeString(serverId);
        dest.writeString(roleName);
        dest.writeString(serverName);
        dest.writeString(callbackUrl);
        dest.writeString(gameUserId);
        dest.writeInt(promotionApplicable);
    }

    public OrderInfo(Parcel in) {
        goodsId = in.readString();
        customMsg = in.readString();
        cpOrder = in.readString();
        roleId = in.readString();
        serverId = in.readString();
        roleName = in.readString();
        serverName = in.readString();
        callbackUrl = in.readString();
        gameUserId = in.readString();
        // Read last because it is written last, after the nine strings.
        promotionApplicable = in.readInt();
    }
}
