/*
 * Event carrying a parsed Bind payload together with the id of the device it belongs to.
 */
package com.dalbetix.push.event;

import com.dalbetix.model.protocol.control.Bind;
import com.mivira.framework.base.rx.Event;

/**
 * 绑定
 */
public class BindEvent extends Event<Bind> {
    public String deviceId;

    public BindEvent(Bind data, String deviceId) {
        super(data);
        this.deviceId = deviceId;
    }
}
