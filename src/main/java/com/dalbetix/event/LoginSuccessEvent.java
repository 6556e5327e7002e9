/*
 * Data-less event; its constructor passes null to the Event base.
 */
package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

public class LoginSuccessEvent extends Event<Void> {
    public LoginSuccessEvent() {
        super(null);
    }
}
