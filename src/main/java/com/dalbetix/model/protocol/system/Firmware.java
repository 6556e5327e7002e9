/*
 * Carries a device's firmware report: version and build strings, network details, the owning user
 * and an encrypt flag, each reachable through plain accessors.
 */
package com.dalbetix.model.protocol.system;

import java.io.Serializable;

/**
 * All fields are public and stay null, or zero for encrypt, until filled, so readers must expect
 * missing values from a partial report.
 */
public class Firmware implements Serializable {
    /**
     * version
     */
    public String version;
    /**
     * compileTime
     */
    public String compileTime;
    /**
     * wifiMac
     */
    public String wifiMac;
    /**
     * server
     */
    public String server;
    /**
     * innerIp
     */
    public String innerIp;
    /**
     * userId
     */
    public String userId;
    /**
     * homekitVersion
     */
    public String homekitVersion;
    /**
     * encrypt
     */
    public int encrypt;

    public String getCompileTime() {
        return compileTime;
    }

    /**
     * Returns the int flag as received; nothing here limits it to particular values.
     */
    public int getEncrypt() {
        return encrypt;
    }

    public String getHomekitVersion() {
        return homekitVersion;
    }

    public String getInnerIp() {
        return innerIp;
    }

    public String getServer() {
        return server;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setCompileTime(String compileTime) {
        this.compileTime = compileTime;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setHomekitVersion(String homekitVersion) {
        this.homekitVersion = homekitVersion;
    }

    public void setInnerIp(String innerIp) {
        this.innerIp = innerIp;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * Wraps each string field in single quotes, so a null field prints as 'null', which looks the
     * same as the literal text null. The encrypt flag is not part of the output.
     */
    @Override
    public String toString() {
        return "Firmware{" +
                "version='" + version + '\'' +
                ", compileTime='" + compileTime + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", server='" + server + '\'' +
                ", innerIp='" + innerIp + '\'' +
                ", userId='" + userId + '\'' +
                ", homekitVersion='" + homekitVersion + '\'' +
                '}';
    }
}
