/*
 * Base for install screens that offers three device-adding dialogs from AddDeviceUtils: confirm,
 * retry and warning. In each dialog the first listener opens LocalFirmwareUpgradeActivity with the
 * device and its type, then finishes this screen. The second listener closes the dialog, except in
 * the warning dialog, where it returns the app to MainActivity. An activity result with request
 * code 3001 and RESULT_OK is passed to manualConnectListener when one is set.
 */
package com.dalbetix.b.ui.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.LocalFirmwareUpgradeActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.mivira.framework.manager.ActivityPageManager;

public abstract class MBaseInstallActivity extends MBaseActivity2 {

    /**
     * Stays null unless it is set from outside; onActivityResult notifies it only when it is
     * non-null.
     */
    OnManualConnect manualConnectListener;

    protected void showManualConnectDialog(OriginDevice device, DeviceType type, OnManualConnect callback) {
        AddDeviceUtils.showWarningDialog(this, (d, w) -> onThirdConnect(device, type, d, w), (d, w) -> goToMain(d, w));
    }

    protected void showAddDeviceWarning(OriginDevice device, DeviceType type) {
        AddDeviceUtils.showRetryDialog(this, (d, w) -> onSecondConnect(device, type, d, w), (d, w) -> dismissRetryDialog(d, w));
    }

    protected void showAddDeviceDialog(OriginDevice device, DeviceType type) {
        AddDeviceUtils.showConfirmDialog(this, (d, w) -> onFirstConnect(device, type, d, w), (d, w) -> dismissConfirmDialog(d, w));
    }

    private static void goToMain(DialogInterface dialog, int which) {
        // Goes back to MainActivity through the page manager's logoutToActivity; the dialog itself
        // is not dismissed here.
        ActivityPageManager.getInstance().logoutToActivity(MainActivity.class);
    }

    private void onThirdConnect(OriginDevice device, DeviceType type, DialogInterface dialog, int which) {
        startLocalFirmwareUpgrade(device, type);
    }

    private static void dismissRetryDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onSecondConnect(OriginDevice device, DeviceType type, DialogInterface dialog, int which) {
        startLocalFirmwareUpgrade(device, type);
    }

    private static void dismissConfirmDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onFirstConnect(OriginDevice device, DeviceType type, DialogInterface dialog, int which) {
        startLocalFirmwareUpgrade(device, type);
    }

    private void startLocalFirmwareUpgrade(OriginDevice device, DeviceType type) {
        // The upgrade screen must read the extras under the same keys, 'EXTRA_DEVICE_TYPE' and
        // 'EXTRA_DEVICE'. finish() removes this screen, so Back from the upgrade screen does not
        // return here.
        Intent intent = new Intent(this, LocalFirmwareUpgradeActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", type);
        intent.putExtra("EXTRA_DEVICE", device);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first. Only request code 3001 with RESULT_OK reaches the listener; other
        // codes and cancelled results are ignored.
        if (requestCode == 3001) {
            if (resultCode == RESULT_OK) {
                if (manualConnectListener != null) {
                    manualConnectListener.onSuccess();
                }
            }
        }
    }

    /**
     * Plain equality tests on the raw value: isTypeTwo(2) and isTypeOne(1) are the only true
     * cases.
     */
    public static boolean isTypeTwo(int type) {
        return type == 2;
    }

    public static boolean isTypeOne(int type) {
        return type == 1;
    }

    public interface OnManualConnect {
        void onSuccess();
    }
}
