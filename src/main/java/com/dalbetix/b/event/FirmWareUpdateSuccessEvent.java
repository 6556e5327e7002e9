/*
 * Event typed on Boolean whose protected constructor always passes null as its data.
 */
package com.dalbetix.b.event;

import com.mivira.framework.base.rx.Event;

public class FirmWareUpdateSuccessEvent extends Event<Boolean> {

    protected FirmWareUpdateSuccessEvent() {
        super(null);
    }
}
