/*
 * Describes one action a timer executes: a header naming a method and a namespace, plus a fastjson
 * JSONObject payload whose keys this class leaves open.
 */
package com.dalbetix.model.protocol.control.timer;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class TimerExecuteEvent implements Serializable {

    private TimerExecuteHeader header;
    private JSONObject payload;

    public TimerExecuteHeader getHeader() {
        return header;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public void setHeader(TimerExecuteHeader header) {
        this.header = header;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    /**
     * Header of an execute event, kept as its own serializable type so it travels inside the
     * enclosing event; both strings start null.
     */
    public static class TimerExecuteHeader implements Serializable {

        private String method;

        private String namespace;

        public String getMethod() {
            return method;
        }

        public String getNamespace() {
            return namespace;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setNamespace(String namespace) {
            this.namespace = namespace;
        }

    }
}
