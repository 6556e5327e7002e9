/*
 * Reports whether a device advertises the encrypt-suite ability; a null device or a null abilities
 * map gives false rather than throwing.
 */
package com.dalbetix.data.device.utils;

import com.dalbetix.model.protocol.OriginDevice;

public class DeviceSupportUtils {

    public static boolean isEncryptSuiteSupported(OriginDevice originDevice) {
        return originDevice != null
                && originDevice.getAbilities() != null
                && originDevice.getAbilities().containsKey("Appliance.Encrypt.Suite");
    }


}
