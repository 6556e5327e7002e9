/*
 * Event carrying a Boolean, handed unchanged to the Event base constructor.
 */
package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

public class BGLTimerChangeEvent extends Event<Boolean> {
    public BGLTimerChangeEvent(Boolean data) {
        super(data);
    }
}
