/*
 * Groups BLE devices that share one appearance id under a type name, and gives XBanner that name
 * as its title and a null image url.
 */
package com.dalbetix.b.ui.addDevice.ble;

import java.io.Serializable;
import java.util.List;

public class BleTypeDeviceModel implements Serializable {
    /**
     * 设备的外观id, 默认为"null"
     */
    private String appearanceId = "null";

    private List<BleDeviceModel> bleDeviceList; // 蓝牙扫描到的该类型的设备列表
    private String typeName; // 蓝牙扫描到的设备的类型名字

    public String getAppearanceId() {
        return appearanceId;
    }

    public List<BleDeviceModel> getBleDeviceList() {
        return bleDeviceList;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * XBanner用来显示的标题
     */
    public String getXBannerTitle() {
        return typeName;
    }

    /**
     * XBanner用来显示图片的url
     */
    public Object getXBannerUrl() {
        // Always null, so banner items get no image url from this model.
        return null;
    }

    /**
     * 是否为默认的appearanceId
     */
    public boolean isAppearanceIdNull() {
        // Compares with the string "null", not a Java null, so an appearance id that was set to
        // null makes this return false.
        return "null".equals(appearanceId);
    }

    public void setAppearanceId(String appearanceId) {
        this.appearanceId = appearanceId;
    }

    public void setBleDeviceList(List<BleDeviceModel> bleDeviceList) {
        this.bleDeviceList = bleDeviceList;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
