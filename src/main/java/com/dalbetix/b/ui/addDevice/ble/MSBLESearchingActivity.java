/*
 * Shows the BLE searching screen: it resets the add-device repository, restarts BLE through
 * BleInitManager, and plays a ripple animation while the repository reports an active scan. The
 * ripple is a square as wide as the screen minus the start and end margins. A link opens
 * BleCannotFindDeviceActivity with the current device type, and the back icon just finishes the
 * screen.
 */
package com.dalbetix.b.ui.addDevice.ble;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.widget.RippleImageView;
import com.mivira.framework.utils.ScreenUtils;

/**
 * BLE搜索中的界面
 */
public class MSBLESearchingActivity extends MBaseActivity2 {

    private DeviceType deviceType;
    private RippleImageView rippleImageView;

    public static Intent createIntent(Context context, DeviceType deviceType) {
        Intent intent = new Intent(context, MSBLESearchingActivity.class);
        // Stored as a Serializable extra under the key that init reads back.
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        return intent;
    }


    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ms_ble_searching);
        init();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onCannotFindClicked(View view) {
        startActivity(BleCannotFindDeviceActivity.createIntent(this, deviceType, true));
    }

    private void startRipple() {
        rippleImageView.setVisibility(View.VISIBLE);
        rippleImageView.start();
    }

    private void init() {
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        // A missing extra falls back to unknown, so deviceType is never null afterwards.
        if (deviceType == null) {
            deviceType = DeviceType.unknown;
        }
        getTitleBar()
                .setLeftIconResource(R.drawable.ic_back, v -> onBackClicked(v));
        getTitleBar().setTitle(getString(R.string.ble_searching_title));

        rippleImageView = findViewById(R.id.ripple);
        TextView tvCantfind = findViewById(R.id.tv_cantfind);

        float d1 = ScreenUtils.getScreenWidth();
        float d2 = getResources().getDimension(R.dimen.item_group_start_or_end_margin);
        // Example: a 1080 px wide screen with 48 px margins gives 1080 - 96 = 984 px for width and
        // height, and 492 px for both the second ripple size and the center radius.
        float rippleSize = (d1 - d2 * 2);

        ConstraintLayout.LayoutParams rippleParams = (ConstraintLayout.LayoutParams) rippleImageView.getLayoutParams();
        rippleParams.width = (int) rippleSize;
        rippleParams.height = (int) rippleSize;
        rippleImageView.setLayoutParams(rippleParams);

        rippleImageView.setRippleSize((int) rippleSize, (int) rippleSize / 2);
        rippleImageView.setCenterRadius((int) rippleSize / 2);
        rippleImageView.setRippleDrawables(R.drawable.ble_ripple_inner,
                R.drawable.ble_ripple_outer);
        tvCantfind.setOnClickListener(v -> onCannotFindClicked(v));

        // Clears the repository before restarting BLE, then installs the listener that starts and
        // stops the ripple.
        BleAddDeviceRepository.getInstance().clearState();
        BleInitManager.getInstance().restart(this);
        BleAddDeviceRepository.getInstance().setScanListener(new BleAddDeviceRepository.OnScanBleListener() {
            @Override
            public void onScanStarted() {
                startRipple();
            }

            @Override
            public void onScanStopped() {
                if (rippleImageView != null) {
                    rippleImageView.stop();
                    rippleImageView.setVisibility(View.GONE);
                }
                // The listener removes itself once a scan stops, so a later scan start does not
                // restart the ripple on this screen.
                BleAddDeviceRepository.getInstance().clearScanListener();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removed here because the anonymous listener keeps a reference to this activity.
        BleAddDeviceRepository.getInstance().clearScanListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts BLE on every resume unless the repository reports a dialog showing; init has
        // already called restart once.
        if (!BleAddDeviceRepository.getInstance().isDialogShowing()) {
            BleInitManager.getInstance().restart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rippleImageView != null) {
            // Only stops the animation; the scan listener stays registered until the scan stops or
            // the screen is destroyed.
            rippleImageView.stop();
        }
    }
}
