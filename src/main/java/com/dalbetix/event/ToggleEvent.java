/*
 * Event carrying a single string as its data.
 */
package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

public class ToggleEvent extends Event<String> {

    public ToggleEvent(String data) {
        super(data);
    }
}
