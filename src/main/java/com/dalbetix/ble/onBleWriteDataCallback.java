/*
 * Reports a packet write's progress; BleWriteSubscriber starts its timeout on onWriteStart.
 */
package com.dalbetix.ble;

import com.dalbetix.model.protocol.BaseBean;

interface onBleWriteDataCallback {
    void onWriteStart();
    void onWriteSuccess(BaseBean baseBean);
    void onWriteFail();
    void onWriteError(Exception e);
}
