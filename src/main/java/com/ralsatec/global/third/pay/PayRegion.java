package com.ralsatec.global.third.pay;

import org.json.JSONObject;

/**
 * A region the user can pay in, as the server's pay-type list describes it.
 */
public class PayRegion {
    private JSONObject source = new JSONObject();

    /**
     * A null object reads as an empty one.
     */
    public void parseJson(JSONObject json) {
        source = json == null ? new JSONObject() : json;
    }

    /**
     * The object it was read from.
     */
    public JSONObject buildJson() {
        return source;
    }
}
