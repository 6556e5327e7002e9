/*
 * Builds device control packets and wraps them into one JSON request. createPackage picks a toggle
 * packet by the device's protocol. buildJsonArrayRequest turns each packet into a method,
 * namespace and payload object and collects them under a named array.
 */
package com.dalbetix.b.ui.base.control;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.PackageFactory;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.enums.ProtocolType;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.Header;
import com.dalbetix.model.protocol.OriginDevice;

public class ControlAutomationUtils {

    /**
     * 根据设备协议类型构建开关控制包，设备不存在时返回null
     */
    public static BaseBean createPackage(String deviceId, boolean powerOn, int channel) {
        // Returns null when the repository has no device with this id. PROTOCOL_7687 devices get a
        // channel toggle for the given channel; all others get a plain toggle with 0, and the
        // channel is ignored.
        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceId);
        if (device == null) {
            return null;
        }
        return device.protocolType() == ProtocolType.PROTOCOL_7687
                ? PackageFactory.buildChannelToggleX(powerOn, channel)
                : PackageFactory.buildToggleSet(powerOn, 0);
    }

    private static JSONObject toJsonObject(BaseBean bean) {
        // A null packet and a packet without a header both give null, which the caller skips.
        if (bean == null) {
            return null;
        }
        Header header = bean.getHeader();
        if (header == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        object.put("method", header.getMethod());
        object.put("namespace", header.getNamespace());
        object.put("payload", bean.getPayload());
        return object;
    }

    public static JSONObject buildJsonArrayRequest(String arrayName, BaseBean... packages) {
        JSONObject pack = new JSONObject();
        JSONArray array = new JSONArray();
        // Skipped entries leave no gaps: two packets, one without a header, give an array of one.
        // With no packets, an empty array is still put under the name.
        for (BaseBean bean : packages) {
            JSONObject object = toJsonObject(bean);
            if (object != null) {
                array.add(object);
            }
        }
        pack.put(arrayName, array);
        return pack;
    }
}
