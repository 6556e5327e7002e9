/*
 * Carries HomeKit setup data together with a model and a category. It uses fastjson JSONField to
 * map three fields to shorter JSON keys, while model, setupId and setupCode keep their own names.
 * toString reports the Java field names, not the JSON keys.
 */
package com.dalbetix.model.protocol.homekit;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HomeKitInfoForFirmware implements Serializable {
    private String model;
    /**
     * fastjson maps this field to the key category, and homekitUuid and homekitToken below to uuid
     * and token, so {"category":5,"uuid":"a"} fills homekitCategory with 5 and homekitUuid with a,
     * while a missing key leaves the field null.
     */
    @JSONField(name = "category")
    private Integer homekitCategory;

    /**
     * 安全模式代码
     */
    private String setupId;
    /**
     * 二维码和设置代码
     */
    private String setupCode;

    /**
     * homekit的唯一标识符
     */
    @JSONField(name = "uuid")
    private String homekitUuid;
    /**
     * homekit token
     */
    @JSONField(name = "token")
    private String homekitToken;

    public Integer getHomekitCategory() {
        return homekitCategory;
    }

    public String getHomekitToken() {
        return homekitToken;
    }

    public String getHomekitUuid() {
        return homekitUuid;
    }

    public String getModel() {
        return model;
    }

    public String getSetupCode() {
        return setupCode;
    }

    public String getSetupId() {
        return setupId;
    }

    public void setHomekitCategory(Integer homekitCategory) {
        this.homekitCategory = homekitCategory;
    }

    public void setHomekitToken(String homekitToken) {
        this.homekitToken = homekitToken;
    }

    public void setHomekitUuid(String homekitUuid) {
        this.homekitUuid = homekitUuid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSetupCode(String setupCode) {
        this.setupCode = setupCode;
    }

    public void setSetupId(String setupId) {
        this.setupId = setupId;
    }

    @Override
    public String toString() {
        // Because it uses Java field names, a log line shows homekitCategory where the JSON shows
        // category.
        return "HomeKitInfoForFirmware{" +
                "model='" + model + '\'' +
                ", homekitCategory=" + homekitCategory +
                ", setupId='" + setupId + '\'' +
                ", setupCode='" + setupCode + '\'' +
                ", homekitUuid='" + homekitUuid + '\'' +
                ", homekitToken='" + homekitToken + '\'' +
                '}';
    }
}
