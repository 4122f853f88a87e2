/*
 * Parses the fields every response shares: a top-level code and msg, an optional error object that
 * overrides them, and an optional bizCode. Subclasses call this parseJson through super first and
 * then read their own keys.
 */
package com.belneria.hierarchy.model;

import com.ralsatec.global.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse extends BaseModel {
    public int errorCode;
    public String message;
    public String tip;
    public String details;
    private int code;
    private String msg;

    /**
     * Stays -1 unless the response has a "bizCode" key.
     */
    public int bizCode = -1;

    public int getBizCode() {
        return bizCode;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BaseResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public BaseResponse setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        code = data.optInt("code");
        msg = data.optString("msg");
        // When an error object is present, its code replaces the top-level code (-999 if it has
        // none), and msg becomes its message for 142000001 or its tip for any other code. Example:
        // {"code":0,"error":{"code":5,"tip":"t"}} leaves code 5 and msg "t".
        JSONObject error = data.optJSONObject("error");
        if (error != null) {
            errorCode = error.optInt("code", -999);
            message = error.optString("message");
            tip = error.optString("tip");
            details = error.optString("details");
            if (errorCode == 142000001) {
                msg = message;
                code = errorCode;
            } else {
                msg = tip;
                code = errorCode;
            }

            Logger.d("server.record:\n" +
                    "{\n" +
                    "\t\"error\": {\n" +
                    "\t\t\"code\": " + errorCode + ",\n" +
                    "\t\t\"message\": \"" + message + "\",\n" +
                    "\t\t\"tip\": \"" + tip + "\",\n" +
                    "\t\t\"details\": \"" + details + "\"\n" +
                    "\t}\n" +
                    "}");
        }

        if (data.has("bizCode")) {
            bizCode = data.optInt("bizCode");
        }

    }

    /**
     * Returns null in this class; PayTypeList overrides it.
     */
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    public String getShortName() {
        return null;
    }

}
