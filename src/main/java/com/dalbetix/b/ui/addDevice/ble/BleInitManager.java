/*
 * Checks, in order, that Bluetooth LE is supported and switched on, then that the needed
 * permission is granted, and starts the repository scan for a logged-in user. Android 12 and later
 * need the Bluetooth permission; Android 6 to 11 need location permission with GPS on. restart
 * binds the host activity and starts the chain unless the repository is configuring. Each prompt
 * is remembered by an isShow flag so it appears once until resetPromptFlags. Closing a prompt sets
 * isShowDialog, which lets the next initBle run the checks again. When Bluetooth is off, a
 * receiver waits for it to turn on and then resumes the checks.
 */
package com.dalbetix.b.ui.addDevice.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dalbetix.BluetoothPermissionManager;
import com.dalbetix.LocationPermissionManager;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.utils.GPSUtil;
import com.dalbetix.data.user.AccountRepository;
import com.mivira.framework.base.BaseApplication;
import com.tbruyelle.rxpermissions.Permission;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleInitManager {
    private static BleInitManager _instance;
    /**
     * Set when the user closes a permission or location prompt; initBle consumes it to run the
     * checks again.
     */
    private boolean isShowDialog = false;
    /**
     * Set once the Android 6+ checks have passed; while true, a closed prompt no longer triggers a
     * re-check.
     */
    private boolean isCheckedPermission = false;
    /**
     * Limits initBle to one automatic check per restart; after that, only a closed prompt triggers
     * another check.
     */
    private boolean isCheckedPermissionFirst = false;

    /**
     * This and the next three flags are set when their prompt is shown and cleared only by
     * resetPromptFlags, so restart alone never shows the same prompt again.
     */
    private boolean isShowOpenLocation = false;
    private boolean isShowRequestLocation = false;
    private boolean isShowOpenBt = false;
    private boolean isShowRequestPermission = false;

    private MBaseActivity baseActivity;
    private LocationPermissionManager locationPermissionManager;
    /**
     * setActivity creates only one of these two managers, chosen by SDK level; the location one
     * may also be created lazily later.
     */
    private BluetoothPermissionManager bluetoothPermissionManager;

    private BroadcastReceiver receiver;

    private BleInitManager() {

    }

    private void setDialog() {
        this.isShowDialog = true;
    }

    //有权限时开始蓝牙扫描
    private void initBleList() {
        // Scanning needs a logged-in account and Bluetooth on, and below Android 6 nothing more.
        if(AccountRepository.getInstance().isLoggedIn() && BleAddDeviceRepository.getInstance().isBluetoothEnabled()) {
            boolean isCouldBle = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//安卓12
                isCouldBle = bluetoothPermissionManager.isGranted();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!locationPermissionManager.isPermissionGranted() || !GPSUtil.isGpsEnabled(BaseApplication.getContext())) isCouldBle = false;
            }

            if (isCouldBle) {
                BleAddDeviceRepository.getInstance().startScan();
            }
        }
    }

    //首次检查，或弹窗关闭后再次检查
    private void initBle() {
        // Example: the first call after restart takes the second branch. After a prompt is closed,
        // isShowDialog is true and, while the checks have not yet passed, the first branch runs
        // them again.
        if (!isCheckedPermission && isShowDialog) {
            isShowDialog = false;
            checkEnableBluetooth();
        } else if (!isCheckedPermissionFirst) {
            isCheckedPermissionFirst = true;
            checkEnableBluetooth();
        }
        isCheckedPermissionFirst = true;
    }

    //已有蓝牙权限
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void initSystemBle() {
        initBleList();
        isCheckedPermission = true;
    }

    //检查手机定位开关
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void setLocationPermission() {
        // With GPS off, the open-location dialog is shown once. Its positive button only sets
        // isShowDialog, so the checks resume on the next initBle.
        if (!GPSUtil.isGpsEnabled(BaseApplication.getContext())) {//手机位置是否打开
            if (!isShowOpenLocation) {
                if (locationPermissionManager == null) {
                    locationPermissionManager = new LocationPermissionManager(baseActivity);
                }
                locationPermissionManager.showBleLocationDialog(DialogInterface.BUTTON_POSITIVE, (dialog, which) -> setLocationDialog());
                isShowOpenLocation = true;
            }

        } else {
            initBleList();
            isCheckedPermission = true;
        }
    }

    //请求蓝牙或定位权限
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void setPermissionLocation(MBaseActivity activity) {
        if (locationPermissionManager == null) {
            locationPermissionManager = new LocationPermissionManager(activity);
        }
        // Without the permission on Android 12+, a direct system request is made when no rationale
        // is needed; otherwise the rationale dialog is shown. Either appears once per
        // isShowRequestPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!bluetoothPermissionManager.isGranted()) {
                if (!bluetoothPermissionManager.isRationaleNeeded()) {
                    if (!isShowRequestPermission) {
                        bluetoothPermissionManager.requestBluetoothPermission().subscribe(this::setRequestSystemPermission);
                        isShowRequestPermission = true;
                    }
                } else {
                    if (!isShowRequestPermission) {
                        bluetoothPermissionManager.showRationaleDialog((dialogInterface, i) -> setSystemPermissionDialog());
                        isShowRequestPermission = true;
                    }
                }
            } else {
                initSystemBle();
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!locationPermissionManager.isPermissionGranted()) {
                // A denied state leads to a direct request; otherwise the retry dialog is shown.
                // Both are limited by isShowRequestLocation.
                if (locationPermissionManager.isPermissionDenied()) {
                    if (!isShowRequestLocation) {
                        locationPermissionManager.requestLocationPermission().subscribe(this::setRequestLocationPermission);
                        isShowRequestLocation = true;
                    }

                } else {
                    if (!isShowRequestLocation) {
                        locationPermissionManager.showRetryDialog((dialogInterface, i) -> setLocationPermissionDialog());
                        isShowRequestLocation = true;
                    }

                }
            } else {
                setLocationPermission();
            }
        } else {
            initBleList();
        }
    }

    //检查蓝牙开关
    private void checkEnableBluetooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Unsupported hardware ends the chain with a tip dialog; no flag guards it, so it can
            // appear on every check.
            boolean ensure = BleAddDeviceRepository.getInstance().isBleReady(baseActivity);

            if (!ensure) {//支不支持蓝牙
                baseActivity.showTipDialog(baseActivity.getResources().getString(R.string.ble_not_supported_title), baseActivity.getResources().getString(R.string.ble_not_supported_message));
                return;
            }

            boolean isOpen = BleAddDeviceRepository.getInstance().isBluetoothEnabled();

            // With Bluetooth off, one tip dialog and a state receiver are set up, and the chain
            // resumes from the receiver.
            if (!isOpen) {
                if (!isShowOpenBt) {
                    baseActivity.showTipDialog(baseActivity.getResources().getString(R.string.ble_turn_on_title), baseActivity.getResources().getString(R.string.ble_turn_on_message));
                    isShowOpenBt = true;
                    registerReceiver(baseActivity);
                }
            } else {
                setPermissionLocation(baseActivity);
            }

        } else {
            // Below Android 4.3, BLE is reported as unsupported.
            baseActivity.showTipDialog(baseActivity.getResources().getString(R.string.ble_not_supported_title), baseActivity.getResources().getString(R.string.ble_not_supported_message));
        }
    }

    public static BleInitManager getInstance() {
        if (_instance == null) {
            synchronized (BleInitManager.class) {
                if (_instance == null) {
                    _instance = new BleInitManager();
                }
            }
        }
        return _instance;
    }


    private void setLocationDialog() {
        setDialog();
    }

    private void setLocationDialog(DialogInterface dialog, int which) {
        setDialog();
    }

    //蓝牙权限请求结果
    private void setRequestSystemPermission(Permission permission) {
        if(permission.granted) {
            initSystemBle();
        }else {
            bluetoothPermissionManager.showRationaleDialog(this::setSystemPermissionDialog);
        }
    }

    private void setSystemPermissionDialog(DialogInterface dialog, int which) {
        setDialog();
    }

    private void setSystemPermissionDialog() {
        setDialog();
    }

    //定位权限请求结果
    private void setRequestLocationPermission(Permission permission) {
        if (permission.granted) {//成功
            setLocationPermission();
        } else {
            locationPermissionManager.showRetryDialog(this::setLocationDialog);
        }
    }

    private void setLocationPermissionDialog() {
        setDialog();
    }

    //监听蓝牙
    private void registerReceiver(MBaseActivity activity) {
        IntentFilter newIntentFilter = new IntentFilter();
        newIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver unregisters itself at the first STATE_ON, so it resumes the chain once. A
        // missing state extra reads as 0, which is not STATE_ON.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (state == BluetoothAdapter.STATE_ON) {//打开蓝牙
                        checkEnableBluetooth();
                        if (receiver != null) {
                            BaseApplication.getContext().unregisterReceiver(receiver);
                            receiver = null;
                        }
                    }
                }
            }
        };
        // From Android 14 this call takes an export flag. NOT_EXPORTED keeps other apps from
        // sending to the receiver, while system broadcasts such as this one still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            int flags = Context.RECEIVER_NOT_EXPORTED;

            BaseApplication.getContext().registerReceiver(receiver, newIntentFilter, flags);
        } else {
            BaseApplication.getContext().registerReceiver(receiver, newIntentFilter);
        }
    }

    /**
     * Must run before the checks, since they use baseActivity and the manager created here.
     */
    public void setActivity(MBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissionManager = new BluetoothPermissionManager(this.baseActivity);
        } else {
            locationPermissionManager = new LocationPermissionManager(this.baseActivity);
        }
    }


    /**
     * Prompt flags are kept across restarts; resetPromptFlags must be called to allow the prompts
     * again.
     */
    public void restart(MBaseActivity activity) {
        resetState();
        setActivity(activity);
        if (BleAddDeviceRepository.getInstance().isConfiguring()) return;
        initBle();
    }

    /**
     * Also unregisters a pending Bluetooth receiver, so a later STATE_ON no longer resumes the
     * chain.
     */
    public void resetState() {
        isShowDialog = false;
        isCheckedPermission = false;
        isCheckedPermissionFirst = false;
        if (receiver != null) {
            BaseApplication.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        baseActivity = null;
    }

    public void resetPromptFlags() {
        isShowOpenBt = false;
        isShowOpenLocation = false;
        isShowRequestLocation = false;
        isShowRequestPermission = false;
    }
}
