/*
 * Pairs a scanned BluetoothDevice with the id extracted from its advertisement. BleScanManager
 * builds it, and BleRepository passes it on to scan subscribers.
 */
package com.dalbetix.ble;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * 蓝牙扫描结果
 */

public class BleScanResult implements Serializable {

    private BluetoothDevice bluetoothDevice;
    private String uuid;

    /**
     * Leaves both fields null until the setters run.
     */
    public BleScanResult() {
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public BleScanResult(BluetoothDevice bluetoothDevice, String uuid) {
        this.bluetoothDevice = bluetoothDevice;
        this.uuid = uuid;
    }

}
