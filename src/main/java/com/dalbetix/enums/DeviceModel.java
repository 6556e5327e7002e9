/*
 * Known device models. toString lowercases the constant name, and find matches against that
 * lowercase form, falling back to UNKNOWN.
 */
package com.dalbetix.enums;

/**
 * File Name: DeviceModel
 * Description: 设备相关的标识
 */
public enum DeviceModel {

    BGL120A,
    BHM110X,
    Scene,
    UNKNOWN;

    /**
     * The match is exact and case-sensitive: find("bgl120a") gives BGL120A, but find("BGL120A") or
     * find(null) gives UNKNOWN.
     */
    public static DeviceModel find(String name) {

        for (DeviceModel value : values()) {
            if (value != null && value.toString().equals(name)) {

                return value;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {

        return super.toString().toLowerCase();
    }

}
