/*
 * Starts a control activity for a device, passing its uuid and the device control type as the
 * extras that MSBaseControlActivity reads when it starts.
 */
package com.dalbetix.b.ui.base.control;

import android.content.Context;
import android.content.Intent;

public class ControlIntentUtils {

    private static <T extends MSBaseControlActivity<?>> void launchControl(Context context, int type, String deviceId, Class<T> classType) {
        Intent intent = new Intent(context, classType);
        intent.putExtra(MSBaseControlActivity.EXTRA_CONTROL_TYPE, type);
        intent.putExtra(MSBaseControlActivity.EXTRA_DEVICE_UUID, deviceId);
        context.startActivity(intent);
    }

    public static <T extends MSBaseControlActivity<?>> void launchControlByUuid(Context context, String deviceId, Class<T> classType) {
        launchControl(context, MSBaseControlViewModel.TYPE_DEVICE, deviceId, classType);
    }
}
