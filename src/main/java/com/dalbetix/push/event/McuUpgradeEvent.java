/*
 * Plain holder pairing an UpgradeInfo with a device id; unlike BindEvent it does not extend Event.
 */
package com.dalbetix.push.event;

import com.dalbetix.model.protocol.control.UpgradeInfo;

public class McuUpgradeEvent{
    public String deviceId;
    public UpgradeInfo upgradeInfo;

    public McuUpgradeEvent(UpgradeInfo upgradeInfo,String deviceId) {
        this.deviceId = deviceId;
        this.upgradeInfo = upgradeInfo;
    }
}
