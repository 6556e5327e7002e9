/*
 * Serializable bean holding a host IP, a uuid, int icon and name values, an add-allowed flag and
 * an OriginDevice, with plain accessors and no logic.
 */
package com.dalbetix.data.device;

import com.dalbetix.model.protocol.OriginDevice;

import java.io.Serializable;

public class DeviceTypeBonjourInfo implements Serializable {
    private int icon;
    /**
     * The name is kept as an int, not as text, and getName returns that number.
     */
    private int name;
    private String hostIP;
    private String uuid;
    private boolean canAdd;
    /**
     * Java serialization of this bean also writes originDevice, so a non-null value must itself be
     * serializable or writing fails.
     */
    private OriginDevice originDevice;

    public String getHostIP() {
        return hostIP;
    }

    public int getIcon() {
        return icon;
    }

    public int getName() {
        return name;
    }

    public OriginDevice getOriginDevice() {
        return originDevice;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public void setHostIP(String hostIP) {
        this.hostIP = hostIP;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setOriginDevice(OriginDevice originDevice) {
        this.originDevice = originDevice;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
