/*
 * Screen where the user confirms the router check. It then goes either to the home Wi-Fi join
 * screen for the current mode or to CheckMoreActivity for help. Device type and mode come from
 * intent extras. Device type falls back to saved state and is saved again in onSaveInstanceState.
 * Both click paths start the next screen and then finish this one, so back does not return here.
 */
package com.dalbetix.b.ui.fastInstall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.addDevice.ble.BleJoinHomeWifiActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.ClickUtils;

public class CheckRouterActivity extends MBaseActivity2 {
    private DeviceType deviceType;
    /**
     * Defaults to 1 when the extra is missing; MBaseInstallActivity.isTypeTwo(mode) picks the BLE
     * path over the Wi-Fi path.
     */
    private int mode;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_router);
        getTitleBar().setTitle(getString(R.string.check_router_title));
        getTitleBar().setLeftIconResource(R.drawable.ic_close, this::closeActivity);

        mode = getIntent().getIntExtra("mode", 1);
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        // Used only when the intent carried no device type, for example after the activity is
        // recreated from saved state.
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
    }

    @OnClick({R.id.bnCheckComplete, R.id.tvNeedHelp})
    public void onClick(View view) {
        // Drops rapid repeated taps on top of the debouncing done by the generated binding.
        if (ClickUtils.isNotFastClick()) {
            switch (view.getId()) {
                case R.id.bnCheckComplete:
                    Intent homeWifiListIntent ;
                    // Closes any open HomeWifiListActivity before the join screen is opened.
                    ActivityPageManager.getInstance().finishActivityOfClass(HomeWifiListActivity.class);

                    // BLE path: clears the scan results held by the BLE repository and closes any
                    // existing BleJoinHomeWifiActivity, so the new one is the only instance.
                    if (MBaseInstallActivity.isTypeTwo(mode)) {
                        BleAddDeviceRepository.getInstance().setScanInfos(null);
                        ActivityPageManager.getInstance().finishActivityOfClass(BleJoinHomeWifiActivity.class);
                        homeWifiListIntent = new Intent(this, BleJoinHomeWifiActivity.class);
                    } else {
                        // Stops any running scan before starting a fresh one; the subscriber
                        // unsubscribes itself once the scan stream finishes.
                        AddDeviceRepository.getInstance().stopWifiScan();
                        AddDeviceRepository.getInstance().startWifiScan().subscribe(new SimpleAwesomeSubscriber<Void>() {
                            @Override
                            public void onFinished() {
                                unsubscribe();
                            }
                        });
                        ActivityPageManager.getInstance().finishActivityOfClass(JoinHomeWifiActivity.class);
                        homeWifiListIntent = new Intent(this, JoinHomeWifiActivity.class);
                    }
                    // Only the device type is passed on to the join screen, not the mode.
                    homeWifiListIntent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                    startActivity(homeWifiListIntent);
                    finish();
                    break;
                case R.id.tvNeedHelp:
                    Intent needHelpIntent = new Intent(this, CheckMoreActivity.class);
                    needHelpIntent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                    // The help screen gets both the device type and the mode, so it can keep the
                    // same BLE or Wi-Fi path.
                    needHelpIntent.putExtra("mode", mode);
                    startActivity(needHelpIntent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void closeActivity(View view) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key the intent uses, so the fallback in onCreateContent can read
        // it back.
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }
}
