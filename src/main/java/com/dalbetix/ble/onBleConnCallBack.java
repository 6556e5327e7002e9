/*
 * Callback for connection events: connected, signal strength readings and failure codes.
 */
package com.dalbetix.ble;

interface onBleConnCallBack {
    void onConnected(String deviceId);
    void onReceive(String deviceId, int rssi);
    void onFailure(int errorCode, String errorMessage);
}
