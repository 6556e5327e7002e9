/*
 * Event with no data. setMessage stores a message and returns this same event, so creating it and
 * setting the message can be chained.
 */
package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

/**
 * 设备繁忙事件
 */

public class DeviceBusyEvent extends Event<Void>{
    private String message;

    public DeviceBusyEvent() {
        super(null);
    }

    public DeviceBusyEvent setMessage(String message) {
        this.message = message;
        return this;
    }
}
