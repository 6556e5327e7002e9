/*
 * Answers whether a device or type is limited by delegating to a provider that is looked up once
 * through ARouter and held in a lazily created singleton.
 */
package com.dalbetix.data.typelimit;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalbetix.model.protocol.OriginDevice;

public class DeviceTypeLimitUtils {

    /**
     * Stays null when the route yields nothing implementing DeviceTypeLimitI.
     */
    DeviceTypeLimitI limiter;

    /**
     * A null device or a null type gives false, the opposite of the no-provider default of true.
     */
    public static boolean isLimitedDevice(OriginDevice device) {
        return device != null && device.getDeviceType() != null && isLimitedType(device.getDeviceType());
    }

    // Without a registered provider every type is treated as limited.
    public static boolean isLimitedType(String type) {
     DeviceTypeLimitI limiter = Holder.instance.limiter;
     if (limiter != null) {
         return limiter.isTypeLimited(type);
     }
     return true;
    }

    private DeviceTypeLimitUtils() {
        Object service = ARouter.getInstance().build("/device/limitDeviceType").navigation();
        if (service instanceof DeviceTypeLimitI) {
            limiter = (DeviceTypeLimitI) service;
        }
    }

    private final static class Holder {
        private final static DeviceTypeLimitUtils instance = new DeviceTypeLimitUtils();
    }

}
