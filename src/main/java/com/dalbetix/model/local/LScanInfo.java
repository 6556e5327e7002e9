/*
 * Holds one scanned Wi-Fi network: SSID, BSSID, channel, signal strength, security settings and a
 * password. Encryption and cipher are stored as enum ordinals rather than enum values. isOpen and
 * isWEP read those two ints together to classify the network's security.
 */
package com.dalbetix.model.local;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class LScanInfo implements Serializable {
    /**
     * The JSON key is "ssid" while the Java field keeps the encodedSsid name.
     */
    @JSONField(name = "ssid")
    private String encodedSsid;
    private String bssid;
    private int channel = 0;
    private int signal;
    /**
     * Both security fields default to ordinal 0 (OPEN and NONE), so an entry that is never set
     * reports isOpen() as true. Reordering either enum changes what every stored int means.
     */
    private int encryption = Encryption.OPEN.ordinal();
    private int cipher = Cipher.NONE.ordinal();
    private boolean isCurAddDevWifi;
    private String password;


    public String getBssid() {
        return bssid;
    }

    public int getChannel() {
        return channel;
    }

    public int getCipher() {
        return cipher;
    }

    public String getEncodedSsid() {
        return encodedSsid;
    }

    public int getEncryption() {
        return encryption;
    }

    public String getPassword() {
        return password;
    }

    public int getSignal() {
        return signal;
    }

    public boolean isCurAddDevWifi() {
        return isCurAddDevWifi;
    }

    public boolean isOpen() {
        return encryption == Encryption.OPEN.ordinal() && cipher == Cipher.NONE.ordinal();
    }

    public boolean isWEP() {
        // Encryption must also be OPEN, so encryption SHARE with cipher WEP gives false here.
        return encryption == Encryption.OPEN.ordinal() && cipher == Cipher.WEP.ordinal();
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCipher(int cipher) {
        this.cipher = cipher;
    }

    public void setCurAddDevWifi(boolean curAddDevWifi) {
        isCurAddDevWifi = curAddDevWifi;
    }

    public void setEncodedSsid(String encodedSsid) {
        this.encodedSsid = encodedSsid;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    /**
     * The order of the constants fixes the int each value is stored as, through ordinal().
     */
    public enum Encryption {
        OPEN,
        SHARE,
        WEPAUTO,
        WPA1,
        WPA1PSK,
        WPA2,
        WPA2PSK,
        WPA1WPA2,
        WPA1PSKWPA2PSK
    }

    public enum Cipher {
        NONE,
        WEP,
        TKIP,
        AES,
        TIKPAES
    }
}
