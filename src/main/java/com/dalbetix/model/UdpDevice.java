/*
 * Public-field holder for one device's name, mac, uuid, versions, type and ip and port.
 */
package com.dalbetix.model;

public class UdpDevice {
    public String devName;
    public String mac;
    public String uuid;
    public String devSoftWare;
    public String devHardWare;
    public String deviceType;
    public String ip;
    public int port;
    public String subType;
}
