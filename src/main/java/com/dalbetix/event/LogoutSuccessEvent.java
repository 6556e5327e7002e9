/*
 * Data-less event; its constructor passes null to the Event base.
 */
package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

public class LogoutSuccessEvent extends Event<Void> {

    public LogoutSuccessEvent() {
        super(null);
    }
}
