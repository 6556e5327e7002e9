/*
 * Re-types a generic device into its model subclass by its type string, either as an Rx mapping
 * function or through the static method. A bgl120a record becomes a BGLDevice and a bhm110x record
 * becomes a ValveMts960 unless it is already that class. Anything else, including null or an
 * untyped record, passes through unchanged.
 */
package com.dalbetix.data.device.utils;

import com.alibaba.fastjson.JSON;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.utils.StringUtil;

import rx.functions.Func1;

/**
 * 设备类型转换器
 *
 */
public class OriginDeviceTransformFunc1 implements Func1<OriginDevice, OriginDevice> {

    public static OriginDevice transformDevice(OriginDevice originDevice) {
        if (originDevice == null) {
            return originDevice;
        }
        String deviceType = originDevice.getDeviceType();
        if (StringUtil.isEmptyOrNull(deviceType)) {
            return originDevice;
        }
        OriginDevice tempDevice = null;
        if ("bgl120a".equals(deviceType) && !(originDevice instanceof BGLDevice)) {
            // Serialises the device to JSON with fastjson and parses it back as the subclass,
            // producing a new object.
            tempDevice = JSON.parseObject(JSON.toJSONString(originDevice), BGLDevice.class);
        } else if ("bhm110x".equals(deviceType) && !(originDevice instanceof ValveMts960)) {
            tempDevice = JSON.parseObject(JSON.toJSONString(originDevice), ValveMts960.class);
        } else {
            tempDevice = originDevice;
        }
        // Digest and channels are reassigned from the original, so the converted device holds the
        // original's channel list object rather than the parsed copy.
        if (originDevice != tempDevice) {
            tempDevice.setDigest(originDevice.getDigest());
            tempDevice.setChannels(originDevice.getChannels());
        }

        return tempDevice;
    }

    @Override
    public OriginDevice call(OriginDevice originDevice) {
        return transformDevice(originDevice);
    }
}
