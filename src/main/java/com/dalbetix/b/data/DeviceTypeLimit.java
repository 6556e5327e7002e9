/*
 * Answers each spec's type-limit query with AddDeviceRepository's isModelSupported result; init
 * does nothing.
 */
package com.dalbetix.b.data;

import android.content.Context;

import com.dalbetix.data.typelimit.DeviceTypeLimitI;

public class DeviceTypeLimit implements DeviceTypeLimitI {
    @Override
    public boolean isTypeLimited(String spec) {
        return AddDeviceRepository.getInstance().isModelSupported(spec);
    }

    @Override
    public void init(Context context) {

    }
}
