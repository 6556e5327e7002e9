/*
 * Event carrying a list of LScanInfo scan results, handed unchanged to the parent Event.
 */
package com.dalbetix.b.event;

import com.dalbetix.model.local.LScanInfo;
import com.mivira.framework.base.rx.Event;

import java.util.List;

public class ScanWifiEvent extends Event<List<LScanInfo>> {
    public ScanWifiEvent(List<LScanInfo> data) {
        super(data);
    }
}
