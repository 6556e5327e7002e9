/*
 * Models one command sent when a scene runs: a method, a namespace and a JSON payload, as
 * DeviceSceneAction builds it from a Toggle.
 */
package com.dalbetix.model.scene;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.model.protocol.control.Toggle;

public class SceneCmd {
    public String namespace;
    public String method;
    public JSONObject payload;

    public SceneCmd() {
    }

    public String getMethod() {
        return method;
    }

    public String getNamespace() {
        return namespace;
    }

    public JSONObject getPayload() {
        return payload;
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

    /**
     * The method is always SET. With syncX true the namespace is Appliance.Control.ToggleX and the
     * payload key is togglex; otherwise they are Appliance.Control.Toggle and toggle. The Toggle
     * object itself is stored under that key.
     */
    public SceneCmd(Toggle toggle, boolean syncX) {
        method = "SET";
        namespace = syncX ? "Appliance.Control.ToggleX" : "Appliance.Control.Toggle";
        payload = new JSONObject();
        payload.put(syncX ? "togglex" : "toggle", toggle);
    }
}
