/*
 * Wraps a list of per-channel open-window push settings in the field config, which is null until
 * set.
 */
package com.dalbetix.model.protocol.thermostat;

import java.util.List;

public class OpenWindowPushList {

    private List<OpenWindowPush> config;

    public List<OpenWindowPush> getConfig() {
        return config;
    }

    public void setConfig(List<OpenWindowPush> config) {
        this.config = config;
    }
}
