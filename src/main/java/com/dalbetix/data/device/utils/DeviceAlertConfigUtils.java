/*
 * Maps a device to the config class used for its alert settings: BGL devices get the BGL120A
 * device config class, and every other device, including null, gets null.
 */
package com.dalbetix.data.device.utils;

import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGL120ADeviceConfig;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;

public class DeviceAlertConfigUtils {

    public static Class<? extends DeviceChannelCommonConfig> getDeviceConfigClass(OriginDevice originDevice) {

        if (originDevice instanceof BGLDevice) {
            return BGL120ADeviceConfig.DeviceConfig.class;
        }

        return null;
    }
}
