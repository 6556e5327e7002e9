/*
 * Event carrying a Boolean, handed unchanged to the Event base constructor.
 */
package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

public class BGLUnifiedChangeEvent extends Event<Boolean> {

    public BGLUnifiedChangeEvent(Boolean data) {
        super(data);
    }
}
