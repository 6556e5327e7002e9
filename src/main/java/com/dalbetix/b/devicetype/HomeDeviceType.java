/*
 * Maps a device's type string to a small integer model code that other code uses to pick icons.
 * Anything not recognized becomes UNKNOWN (1000).
 */
package com.dalbetix.b.devicetype;

import com.dalbetix.data.typelimit.DeviceTypeLimitUtils;
import com.dalbetix.enums.DeviceModel;
import com.dalbetix.model.protocol.OriginDevice;

public class HomeDeviceType extends UIBaseDeviceType {

    public static final int BGL_MODEL_CODE = 1;
    public static final int BGL_CAMERA_MODEL_CODE = 2;

    public static final int UNKNOWN =1000;


    /**
     * The device must not be null. A null or empty type, or one DeviceTypeLimitUtils does not
     * accept, returns UNKNOWN before either model comparison runs.
     */
    public static int getModelCode(OriginDevice device) {
        String model = device.getDeviceType();
        if (model == null || model.isEmpty()) {
            return UNKNOWN;
        }

        if (!DeviceTypeLimitUtils.isLimitedType(model)) {
            return UNKNOWN;
        }

        if (DeviceModel.BGL120A.toString().equals(model)) {
            return BGL_MODEL_CODE;
        } else if (DeviceModel.BHM110X.toString().equals(model)) {
            return BGL_CAMERA_MODEL_CODE;
        }

        return UNKNOWN;
    }
}
