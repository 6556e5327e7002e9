/*
 * Decides whether a discovered network service name is of a known kind, by checking its leading
 * part against the NSD service type list and the device types.
 */
package com.dalbetix.b.utils;

import android.text.TextUtils;

import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.model.NsdServiceType;

public class NsdServiceUtils {

    public static boolean isKnownServiceName(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }

        // Only the text before the first hyphen is matched, and in lower case: "Plug-1A2B" is
        // checked as "plug", while a name with no hyphen is used whole.
        String splitServiceName = serviceName;
        if (serviceName.contains("-")) {
            splitServiceName = serviceName.substring(0, serviceName.indexOf("-"));
        }
        return NsdServiceType.getNsdServiceTypeList().contains(splitServiceName.toLowerCase())
                || DeviceType.find(splitServiceName.toLowerCase()) != DeviceType.unknown;
    }
}
