/*
 * Receives each scan result and scan error from BleScanManager.
 */
package com.dalbetix.ble;

import com.dalbetix.throwable.BleThrowable;

public interface OnBleScanCallback {
    void onScanResult(BleScanResult result);
    void onScanError(BleThrowable throwable);
}
