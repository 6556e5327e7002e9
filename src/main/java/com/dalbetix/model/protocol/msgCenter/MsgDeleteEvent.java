/*
 * Event carrying one string payload, handed straight to the Event superclass constructor.
 */
package com.dalbetix.model.protocol.msgCenter;

import com.mivira.framework.base.rx.Event;

public class MsgDeleteEvent extends Event<String> {
    public MsgDeleteEvent(String s) {
        super(s);
    }


}
