/*
 * Describes a voice-control resource for a device type and subtype, with a url and display name.
 * DevExtraInfo indexes it by deviceType and then subType, and getVoiceModelUrl returns the
 * matching instance whole.
 */
package com.dalbetix.model.protocol.extrainfo;

public class VoiceControl {
    private String deviceType;
    private String showName;
    private String subType;
    private String url;

    public String getDeviceType() {
        return deviceType;
    }

    public String getShowName() {
        return showName;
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

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
