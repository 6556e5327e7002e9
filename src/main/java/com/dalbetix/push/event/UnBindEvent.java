/*
 * Event whose only data is the id of the device concerned.
 */
package com.dalbetix.push.event;

import com.mivira.framework.base.rx.Event;

/**
 * 解绑
 */
public class UnBindEvent extends Event<String> {
    public UnBindEvent(String deviceId) {
        super(deviceId);
    }
}
