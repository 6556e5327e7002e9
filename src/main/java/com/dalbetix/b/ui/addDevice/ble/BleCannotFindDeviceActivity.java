package com.dalbetix.b.ui.addDevice.ble;

import android.content.Context;
import android.content.Intent;

import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.CannotFindDeviceActivity;

/**
 * The not-found screen of a BLE capable type; "fromSearch" tells that the BLE search opened it.
 */
public class BleCannotFindDeviceActivity extends CannotFindDeviceActivity {

    public static Intent createIntent(Context context, DeviceType deviceType) {
        // Every screen other than the BLE search opens it with "fromSearch" false.
        return createIntent(context, deviceType, false);
    }

    public static Intent createIntent(Context context, DeviceType deviceType, boolean fromSearch) {
        // The type goes under "EXTRA_DEVICE_TYPE", the same key the rest of the add flow uses.
        return new Intent(context, BleCannotFindDeviceActivity.class)
                .putExtra("EXTRA_DEVICE_TYPE", deviceType)
                .putExtra("fromSearch", fromSearch);
    }
}
