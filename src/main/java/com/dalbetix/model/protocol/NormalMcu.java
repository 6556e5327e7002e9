/*
 * A plain serializable bean holding an MCU firmware's type, version, download url and md5
 * checksum. Its getters and setters only pass values through; no method checks, derives or
 * compares any value, and unset fields stay null.
 */
package com.dalbetix.model.protocol;

import java.io.Serializable;

/**
 * Firmware of a device's MCU, with where to fetch an update.
 */
public class NormalMcu implements Serializable {

    private String type;
    private String version;
    private String url;
    /**
     * Kept as a string in whatever form the payload gives it; this class computes no hash itself.
     */
    private String md5;

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
