/*
 * Models the acting side of an automation as a list of device commands. Each command has a method,
 * a namespace and a payload, and the payload's toggle carries a channel and an on/off value. The
 * nested types are inner classes, not static ones, so creating one directly in Java needs an
 * enclosing AutomationThat, as in that.new Toggle().
 */
package com.dalbetix.model.protocol.automation;

import java.util.List;

public class AutomationThat {
    /**
     * Holds the command list despite its name, one ThatDevice entry per device action.
     */
    private List<ThatDevice> receiveId;

    public List<ThatDevice> getReceiveId() {
        return this.receiveId;
    }

    public void setReceiveId(List<ThatDevice> receiveId) {
        this.receiveId = receiveId;
    }

    public class Toggle {
        private int channel;
        private int onoff;

        public int getChannel() {
            return this.channel;
        }

        public int getOnoff() {
            return this.onoff;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setOnoff(int onoff) {
            this.onoff = onoff;
        }
    }

    public class Payload {
        private Toggle toggle;

        public Toggle getToggle() {
            return this.toggle;
        }

        public void setToggle(Toggle toggle) {
            this.toggle = toggle;
        }
    }


    public class ThatDevice {
        private String method;
        private String namespace;
        private Payload payload;

        public String getMethod() {
            return this.method;
        }

        public String getNamespace() {
            return this.namespace;
        }

        public Payload getPayload() {
            return this.payload;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setNamespace(String namespace) {
            this.namespace = namespace;
        }

        public void setPayload(Payload payload) {
            this.payload = payload;
        }
    }

}
