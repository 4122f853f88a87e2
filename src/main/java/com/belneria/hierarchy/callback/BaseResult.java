/*
 * Base for parsed result models: parseJson(String) builds an org.json JSONObject, which throws on
 * malformed text, and passes it to the subclass's parseJson(JSONObject).
 */
package com.belneria.hierarchy.callback;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseResult implements Serializable, Cloneable {

    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        parseJson(jsonObject);
    }

    /**
     * 解析响应数据
     */
    public abstract void parseJson(JSONObject jsonObject);


}
