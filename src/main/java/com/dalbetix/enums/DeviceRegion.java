/*
 * Region codes of a device; toString returns the constant name in lowercase, so UK becomes "uk".
 */
package com.dalbetix.enums;

/**
 * File Name: DeviceRegion
 * Description: 设备地区信息
 */
public enum DeviceRegion {
    UN,
    US,
    EU,
    CN,
    UK,
    AU,
    JP,
    FR,
    IT,
    HK,
    MO,
    TW,
    CH;

    @Override
    public String toString() {

        return super.toString().toLowerCase();
    }
}
