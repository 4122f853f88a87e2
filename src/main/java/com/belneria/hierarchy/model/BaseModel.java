package com.belneria.hierarchy.model;

import com.belneria.hierarchy.callback.BaseResult;

import org.json.JSONObject;

/**
 * Root of the server's reply models. It reads no field itself; each subclass reads its own after
 * calling super.
 */
public class BaseModel extends BaseResult {

    @Override
    public void parseJson(JSONObject jsonObject) {
    }
}
