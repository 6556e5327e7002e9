/*
 * Builds a device control message that carries namespace, method and trigger source directly as
 * fields instead of through a Header. It also holds a JSON payload that addPayload fills key by
 * key. toString prints all four parts.
 */
package com.dalbetix.model.protocol;

import com.alibaba.fastjson.JSONObject;

public class BaseBeanForControlDevice {

    public String namespace;
    public String method;
    public String triggerSrc;

    /**
     * Recreates the payload when setPayload(null) cleared it, so callers can add keys without
     * checking first; an existing key is overwritten.
     */
    public void addPayload(String key, Object value) {
        if (payload == null) {
            payload = new JSONObject();
        }
        payload.put(key, value);
    }

    /**
     * Initialized before any constructor body runs, even though it is declared below addPayload.
     */
    public JSONObject payload = new JSONObject();

    public String getMethod() {
        return method;
    }

    public String getNamespace() {
        return namespace;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public String getTriggerSrc() {
        return triggerSrc;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setTriggerSrc(String triggerSrc) {
        this.triggerSrc = triggerSrc;
    }

    @Override
    public String toString() {
        return "BaseBeanForControlDevice{" +
                "namespace='" + namespace + '\'' +
                ", method='" + method + '\'' +
                ", triggerSrc='" + triggerSrc + '\'' +
                ", payload=" + payload +
                '}';
    }
}
