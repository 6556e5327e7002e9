/*
 * Holds the four HomeKit setup values (setup code, setup id, uuid, token) as plain strings. Unlike
 * HomeKitInfoForFirmware it has no model or category and no JSONField renames, so any name-based
 * mapping sees the Java property names.
 */
package com.dalbetix.model.protocol.homekit;

import java.io.Serializable;

public class HomeKitInfoForCloud implements Serializable {
    /**
     * 二维码和设置代码
     */
    private String setupCode;
    /**
     * 安全模式代码
     */
    private String setupId;

    /**
     * homekit的唯一标识符
     */
    private String homekitUuid;

    /**
     * homekit token
     */
    private String homekitToken;

    public String getHomekitToken() {
        return homekitToken;
    }

    public String getHomekitUuid() {
        return homekitUuid;
    }

    public String getSetupCode() {
        return setupCode;
    }

    public String getSetupId() {
        return setupId;
    }

    public void setHomekitToken(String homekitToken) {
        this.homekitToken = homekitToken;
    }

    public void setHomekitUuid(String homekitUuid) {
        this.homekitUuid = homekitUuid;
    }

    public void setSetupCode(String setupCode) {
        this.setupCode = setupCode;
    }

    public void setSetupId(String setupId) {
        this.setupId = setupId;
    }


    @Override
    public String toString() {
        // Concatenates all four fields in declaration order, and a null field prints as the word
        // null because string concatenation converts it that way.
        return "HomeKitInfoForCloud{" +
                ", setupCode='" + setupCode + '\'' +
                ", setupId='" + setupId + '\'' +
                ", homekitUuid='" + homekitUuid + '\'' +
                ", homekitToken='" + homekitToken + '\'' +
                '}';
    }

}
