/*
 * Gives the light capacity for a device; the switch has only a default branch, so every device
 * model currently yields 0.
 */
package com.dalbetix.data.device.utils;

import com.dalbetix.enums.DeviceModel;
import com.dalbetix.model.protocol.OriginDevice;

public class LightCapacityUtil {

    public static int getLightCapacity(OriginDevice device) {

        DeviceModel deviceType = DeviceModel.find(device.getDeviceType());
        String firmwareVersion = device.getFirmwareVersion();

        //所有型号目前都返回 0
        switch (deviceType) {
            default:
                break;
        }

        return 0;

    }
}
