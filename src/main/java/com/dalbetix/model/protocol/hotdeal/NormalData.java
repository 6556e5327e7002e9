/*
 * Serializable key/value pair of two strings, built either empty and filled through its setters or
 * in one step through the two-argument constructor; neither value is checked, so either may be
 * null.
 */
package com.dalbetix.model.protocol.hotdeal;

import java.io.Serializable;

public class NormalData implements Serializable {
    private String normalKey;
    private String normalValue;

    public NormalData() {
    }

    public String getNormalKey() {
        return normalKey;
    }

    public String getNormalValue() {
        return normalValue;
    }

    public void setNormalKey(String normalKey) {
        this.normalKey = normalKey;
    }

    public void setNormalValue(String normalValue) {
        this.normalValue = normalValue;
    }

    public NormalData(String normalKey, String normalValue) {
        this.normalKey = normalKey;
        this.normalValue = normalValue;
    }
}
