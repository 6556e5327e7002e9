/*
 * Implements DeviceSettingSchedulerI by looking the device up by uuid and starting a screen for
 * its type code. Type 1 opens DeviceSettingBGL120AActivity, type 2 opens
 * DeviceSettingThermostatMts960Activity, and type 1000 opens UnknownDeviceDetailActivity with the
 * device itself as an extra. An empty uuid, an unknown device or any other type does nothing.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalbetix.b.ui.deviceDetail.UnknownDeviceDetailActivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.deviceSettings.DeviceSettingSchedulerI;
import com.dalbetix.model.protocol.OriginDevice;

/**
 * Opens the settings screen that matches the device type.
 */
public class DeviceSettingScheduler implements DeviceSettingSchedulerI {
    @Override
    public void openDeviceSetting(Context context, String deviceUuid) {
        if (TextUtils.isEmpty(deviceUuid)) {
            return;
        }
        OriginDevice device = DeviceRepository.getInstance().getDevice(deviceUuid);
        if (device == null) {
            return;
        }
        int type = device.getType();
        switch (type) {
            case 1:
                context.startActivity(DeviceSettingBGL120AActivity.createIntent(context, deviceUuid));
                break;
            case 2:
                context.startActivity(DeviceSettingThermostatMts960Activity.createIntent(context, deviceUuid));
                break;
            case 1000:
                Intent intent = new Intent(context, UnknownDeviceDetailActivity.class);
                // The whole device object travels as the "EXTRA_DEVICE" extra rather than its
                // uuid.
                intent.putExtra("EXTRA_DEVICE", device);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void init(Context context) {

    }
}
