/*
 * Maps one device type and subtype to a manual url. DevExtraInfo keeps only the url of each entry
 * in its index, and toString prints all three fields.
 */
package com.dalbetix.model.protocol.extrainfo;

import java.io.Serializable;

public class UserManual implements Serializable {

    private String deviceType;
    /**
     * An entry with subtype "all" serves as the fallback for its device type.
     */
    private String subType;
    private String url;

    public String getDeviceType() {
        return deviceType;
    }

    public String getSubType() {
        return subType;
    }

    public String getUrl() {
        return url;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UserManual{" +
                "deviceType='" + deviceType + '\'' +
                ", subType='" + subType + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
