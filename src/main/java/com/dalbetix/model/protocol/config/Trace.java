/*
 * Carries the result of a protocol exchange: a numeric code with text info, plus a creation time,
 * a loose data map, the originating device and a type string. isPasswordError reads the device's
 * protocol type to decide which code means a wrong password. For a device on any protocol other
 * than 7687, the device must be set before that call.
 */
package com.dalbetix.model.protocol.config;

import com.dalbetix.enums.ProtocolType;
import com.dalbetix.model.protocol.OriginDevice;

import java.util.Date;
import java.util.Map;

public class Trace {

    /**
     * 7687 ble type default
     */
    public static final int TRACE_BLE_DEFAULT = 10000;

    /**
     * Code value that means success.
     */
    public static final int TRACE_OK = 0;

    private Date createTime;

    private Map<String, Object> data;

    private OriginDevice device;

    private String type;

    private int code;

    private String info;

    public int getCode() {
        return code;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public OriginDevice getDevice() {
        return device;
    }

    public String getInfo() {
        return info;
    }

    public String getType() {
        return type;
    }

    // for password error
    public boolean isPasswordError() {
        // With no device, or a device that reports no protocol type, the check falls back to the
        // 7687 rule.
        ProtocolType protocolType = device != null ? device.protocolType() : null;
        if (protocolType == null) {
            protocolType = ProtocolType.PROTOCOL_7687;
        }
        // Example: code 4 counts as a password error only under 7688, and code 100 only under
        // 7687, so any other protocol type yields false.
        return (protocolType == ProtocolType.PROTOCOL_7688 && code == 4) || (protocolType == ProtocolType.PROTOCOL_7687 && code == 100);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public void setDevice(OriginDevice device) {
        this.device = device;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Trace(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public Trace() {
    }
}
