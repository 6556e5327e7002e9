/*
 * Holds a network status report, made up of netType, iotStatus, a Wi-Fi signal value and the ssid,
 * with named constants for the codes that netType and iotStatus take.
 */
package com.dalbetix.model;

import java.io.Serializable;

public class RuntimeResponse implements Serializable {
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_ETHERNET = 2;
    private int netType;//当前网络类型 1:wifi,2:ethernet
    private int iotStatus;//0:连接云平台中 1:连接云平台成功并通讯良好 2:连接云平台成功但通讯较差
    /**
     * The setters store any int, so values outside these codes or the two NET_TYPE codes pass
     * through unchanged.
     */
    public static final int IOT_STATUS_CONNECTING = 0;
    public static final int IOT_STATUS_CONNECT_GOOD = 1;
    public static final int IOT_STATUS_CONNECT_POOR = 2;
    private int signal;//wifi信号强度
    private String ssid;

    public int getIotStatus() {
        return iotStatus;
    }

    public int getNetType() {
        return netType;
    }

    public int getSignal() {
        return signal;
    }

    public String getSsid() {
        return ssid;
    }

    public void setIotStatus(int iotStatus) {
        this.iotStatus = iotStatus;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

}
