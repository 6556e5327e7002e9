/*
 * Pairs a protocol Header with a JSON payload object; addPayload fills the payload one key at a
 * time.
 */
package com.dalbetix.model.protocol;

import com.alibaba.fastjson.JSONObject;

public class BaseBean {
    public com.dalbetix.model.protocol.Header header;
    public JSONObject payload = new JSONObject();

    /**
     * Recreates the payload if setPayload(null) cleared it; putting a key that already exists
     * replaces its value.
     */
    public void addPayload(String key, Object value) {
        if (payload == null) {
            payload = new JSONObject();
        }
        payload.put(key, value);
    }

    public com.dalbetix.model.protocol.Header getHeader() {
        return header;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public void setHeader(com.dalbetix.model.protocol.Header header) {
        this.header = header;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }
}
