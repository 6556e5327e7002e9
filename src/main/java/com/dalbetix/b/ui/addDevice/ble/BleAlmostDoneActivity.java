/*
 * Waits for the BLE join of the chosen devices to finish, then opens the done screen or the
 * failure screen. AlmostDoneBaseActivity injects dependencies and then calls startFlow, which
 * subscribes to the shared BleAddDeviceRepository join flow through SchedulersCompat's job
 * executor transformer. When the flow reports that every device has finished, onJoinFinished stops
 * the ring and reads each device's result from the same repository. The first joined device's uuid
 * opens the done screen; any failure, or no joined device at all, opens SetWifiFailActivity in
 * mode 2.
 */
package com.dalbetix.b.ui.addDevice.ble;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.fastInstall.AlmostDoneBaseActivity;
import com.dalbetix.b.ui.fastInstall.SetWifiFailActivity;
import com.mivira.framework.base.rx.SchedulersCompat;

import dagger.android.AndroidInjection;

/**
 * The waiting screen of the BLE setup: polls the join of the chosen devices until each one is
 * bound or failed, then shows the done screen, or the failure screen when any of them failed.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleAlmostDoneActivity extends AlmostDoneBaseActivity {

    @Override
    protected void injectDependencies() {
        // The base version is empty, and the base calls this before startFlow, so the injected
        // members are ready when the flow starts.
        super.injectDependencies();
        AndroidInjection.inject(this);
    }

    @Override
    protected void startFlow() {
        // The flow emits one BleAction per step; only action 0 (every device finished) ends the
        // wait, and any other action is ignored here.
        addSubscription(BleAddDeviceRepository.getInstance().startJoinFlow()
                .compose(SchedulersCompat.<BleAction>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<BleAction>() {
                    @Override
                    public void onSuccess(BleAction bleAction) {
                        if (bleAction != null && bleAction.getAction() == 0) {
                            // Unsubscribing before moving on keeps later emissions from reaching a
                            // screen that is finishing.
                            unsubscribe();
                            onJoinFinished();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));
    }

    private void onJoinFinished() {
        stopRotation();
        // Keeps only the first joined device's uuid; the done screen opens for that device.
        String uuid = null;
        boolean anyFailed = false;
        BleTypeDeviceModel model = BleAddDeviceRepository.getInstance().getBleTypeDevice();
        if (model != null && model.getBleDeviceList() != null) {
            for (BleDeviceModel device : model.getBleDeviceList()) {
                if (device.isJoinSuccess()) {
                    if (uuid == null) {
                        uuid = device.getUuid();
                    }
                } else {
                    anyFailed = true;
                }
            }
        }
        // A null uuid means no device joined, which also covers a missing model or an empty list;
        // e.g. with two devices, one joined and one failed, the failure screen still opens.
        if (anyFailed || uuid == null) {
            Intent intent = new Intent(this, SetWifiFailActivity.class);
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
            // Mode 2 is the BLE setup, the same value JoinHomeWifiBaseActivity uses for it.
            intent.putExtra("mode", 2);
            startActivity(intent);
            finish();
        } else {
            finishWithUuid(uuid, 2);
        }
    }
}
