/*
 * Checks, requests and explains the nearby-device Bluetooth permissions BLUETOOTH_SCAN and
 * BLUETOOTH_CONNECT for one activity. isGranted and isRationaleNeeded each recompute the state
 * through checkPermissionState. A stored preference, which reads true until a request is first
 * subscribed, separates the first ask from later ones. showPermissionDialog leads into
 * requestBluetoothPermission, and showRationaleDialog calls SettingUtils.openSettings.
 */
package com.dalbetix;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.mivira.framework.utils.SettingUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.rx.XiaomiFun1;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@RequiresApi(Build.VERSION_CODES.R)
public class BluetoothPermissionManager{

    private RxAppCompatActivity activity;

    public BluetoothPermissionManager(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    private final int STATE_GRANTED = 1;
    private final int STATE_NEVER_ASK = 2;
    private final int STATE_RATIONALE = 3;

    @RequiresApi(api = Build.VERSION_CODES.S)
    private int checkPermissionState() {
        // On Xiaomi devices the XiaomiFun1 check of both permissions is asked first. If it does
        // not allow both, the standard checks below still run.
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && XiaomiFun1.isPermissionAllowed(activity, "android.permission.BLUETOOTH_SCAN") && XiaomiFun1.isPermissionAllowed(activity, "android.permission.BLUETOOTH_CONNECT")) {
            return STATE_GRANTED;
        }
        if (activity.checkSelfPermission("android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
            return STATE_GRANTED;
        }
        // Order of checks: a rationale for both permissions gives STATE_NEVER_ASK. Otherwise the
        // stored flag, true by default and cleared when a request is subscribed, also gives
        // STATE_NEVER_ASK. Only with the flag cleared and no rationale for both is STATE_RATIONALE
        // returned. Example: before any request the flag is unset, so an ungranted state reads
        // STATE_NEVER_ASK.
        boolean hasRationaleToShow = activity.shouldShowRequestPermissionRationale("android.permission.BLUETOOTH_SCAN")
                && activity.shouldShowRequestPermissionRationale("android.permission.BLUETOOTH_CONNECT");
        if (hasRationaleToShow) {
            return STATE_NEVER_ASK;
        }
        boolean neverRequest = SharedPreferencesUtils.getInstance().getBoolean("neverRequestBluetoothPermission", Boolean.TRUE);
        if (neverRequest) {
            return STATE_NEVER_ASK;
        }

        return STATE_RATIONALE;
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public boolean isGranted() {
        int state = checkPermissionState();
        return state == STATE_GRANTED;
    }

    /**
     * True for STATE_NEVER_ASK, which covers both a pending rationale and a flag not yet cleared;
     * STATE_RATIONALE gives false.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public boolean isRationaleNeeded() {
        int state = checkPermissionState();
        return state == STATE_NEVER_ASK;
    }

    /**
     * requestEach emits one Permission per permission, each passed through XiaomiFun1. The flag is
     * cleared as soon as the chain is subscribed, before the two-second delaySubscription wait
     * ends. Results stop at the activity's DESTROY event and arrive on the main thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public Observable<Permission> requestBluetoothPermission() {
        return new RxPermissions(activity)
                .requestEach("android.permission.BLUETOOTH_SCAN",
                        "android.permission.BLUETOOTH_CONNECT")
                .delaySubscription(2000L, TimeUnit.MILLISECONDS)
                .map(new XiaomiFun1())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(BluetoothPermissionManager::clearNeverRequestFlag)
                .observeOn(AndroidSchedulers.mainThread());

    }

    private static void clearNeverRequestFlag() {
        SharedPreferencesUtils.getInstance().putBoolean("neverRequestBluetoothPermission", Boolean.FALSE);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public void showPermissionDialog(Action1<Permission> action1) {
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.MS_PERMISSION_NEARBY_DEVICE_1)
                .setMessage(String.format(activity.getString(R.string.MS_PERMISSION_NEARBY_DEVICE_2), FAppWrapper.getInstance().getChannel()))
                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                    requestBluetoothPermission().subscribe(action1);
                })
                .show();
        // Neither an outside touch nor the back key closes it, so the user must press the button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void showRationaleDialog(SelectedBeforeListener listener) {
        Dialog alertDialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.MS_Permission_1)
                .setMessage(R.string.MS_Permission_2)
                .setPositiveButton(R.string.MS_BLE_8, (dialog, which) -> {
                    // Settings are opened before the listener is called. The cancel button has no
                    // listener and only closes the dialog.
                    SettingUtils.openSettings(activity);
                    if (listener != null) {
                        listener.onSelected(dialog, which);
                    }
                })
                .setNegativeButton(R.string.cancelUp, null)
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    public interface SelectedBeforeListener {
        void onSelected(DialogInterface dialog, int which);
    }

}
