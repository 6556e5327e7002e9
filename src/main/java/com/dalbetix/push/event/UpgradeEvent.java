/*
 * Plain holder pairing an UpgradeInfo with a device id; it has the same shape as McuUpgradeEvent
 * and likewise does not extend Event.
 */
package com.dalbetix.push.event;

import com.dalbetix.model.protocol.control.UpgradeInfo;

public class UpgradeEvent{
    public String deviceId;
    public UpgradeInfo upgradeInfo;

    public UpgradeEvent(UpgradeInfo upgradeInfo,String deviceId) {
        this.deviceId = deviceId;
        this.upgradeInfo = upgradeInfo;
    }
}
