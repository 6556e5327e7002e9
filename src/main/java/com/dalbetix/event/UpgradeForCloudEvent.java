/*
 * Event whose data is an UpgradeForCloud object.
 */
package com.dalbetix.event;

import com.dalbetix.model.protocol.update.UpgradeForCloud;
import com.mivira.framework.base.rx.Event;

public class UpgradeForCloudEvent extends Event<UpgradeForCloud> {


    public UpgradeForCloudEvent(UpgradeForCloud data) {
        super(data);
    }
}
