/*
 * Serializable holder for five string properties of a BLE device (appearance id, device type, MAC
 * address, sub type and UUID). Each field has a plain getter and setter with no checks, so any of
 * them stays null until it is set.
 */
package com.dalbetix.ble;

import java.io.Serializable;

public class BleCloudModel implements Serializable
{

    private String appearanceId;
    private String deviceType;
    private String macAddr;
    private String subType;
    private String uuid;

    public String getAppearanceId()
    {
        return appearanceId;
    }

    public String getDeviceType()
    {
        return deviceType;
    }

    public String getMacAddr()
    {
        return macAddr;
    }

    public String getSubType()
    {
        return subType;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setAppearanceId(String appearanceId)
    {
        this.appearanceId = appearanceId;
    }

    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setMacAddr(String macAddr)
    {
        this.macAddr = macAddr;
    }

    public void setSubType(String subType)
    {
        this.subType = subType;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}
