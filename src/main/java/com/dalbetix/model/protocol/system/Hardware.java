/*
 * A serializable bean of the identity a device reports: type, sub type, hardware version, chip
 * type, uuid and MAC address, all as strings. Every field is public and also has a getter and
 * setter, so both ways of access have the same effect; no value is checked or normalized.
 */
package com.dalbetix.model.protocol.system;

import java.io.Serializable;

/**
 * Hardware identity a device reports under system.hardware.
 */
public class Hardware implements Serializable {

    public String type;
    public String subType;
    public String version;
    public String chipType;
    public String uuid;
    /**
     * Stored as the device sends it; no separator format or letter case is imposed here.
     */
    public String macAddress;

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getVersion() {
        return version;
    }

    public String getChipType() {
        return chipType;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChipType(String chipType) {
        this.chipType = chipType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
