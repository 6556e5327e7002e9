/*
 * Event built on the raw Event type, so its data can be any Object.
 */
package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

public class UserLogoutEvent extends Event {

    public UserLogoutEvent(Object data) {
        super(data);
    }
}
