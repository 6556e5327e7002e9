/*
 * Describes one installation video for a device type and subtype: a url plus display name, content
 * and note text. DevExtraInfo indexes these by deviceType and then subType, so those two fields
 * decide which lookup finds the video.
 */
package com.dalbetix.model.protocol.extrainfo;

import java.io.Serializable;

public class InstallationVideo implements Serializable {

    private String deviceType;
    private String showContent;
    private String showName;
    private String showNote;
    /**
     * Compared with the requested subtype during lookup; a video meant as the default for its type
     * uses "all".
     */
    private String subType;
    private String url;

    public String getDeviceType() {
        return deviceType;
    }

    public String getShowContent() {
        return showContent;
    }

    public String getShowName() {
        return showName;
    }

    public String getShowNote() {
        return showNote;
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

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setShowNote(String showNote) {
        this.showNote = showNote;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
