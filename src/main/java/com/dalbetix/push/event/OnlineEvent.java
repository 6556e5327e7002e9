/*
 * Event pairing an Online state with a device id; the Online is kept both as the Event data and in
 * the online field.
 */
package com.dalbetix.push.event;

import com.dalbetix.model.protocol.system.Online;
import com.mivira.framework.base.rx.Event;

public class OnlineEvent extends Event<Online> {
    public String deviceId;
    public Online online;

    public OnlineEvent(Online data, String deviceId) {
        super(data);
        this.online = data;
        this.deviceId = deviceId;
    }
}
