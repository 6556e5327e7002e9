package com.dalbetix.b.ui.fastInstall;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.addDevice.BaseConnectActivity;
import com.dalbetix.model.local.LScanInfo;
import com.mivira.framework.utils.SafeUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;

/**
 * The waiting screen after the home Wi-Fi was sent: a turning ring while the subclass's flow runs,
 * then the done screen.
 */
public abstract class AlmostDoneBaseActivity extends BaseConnectActivity {
    private ObjectAnimator rotation;

    protected abstract void startFlow();

    protected void injectDependencies() {
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // Dependencies are injected after the base setup but before startFlow, so the flow sees
        // injected fields.
        super.initViews2(savedInstanceState);
        injectDependencies();
        setContentView(R.layout.activity_almost_done);
        getTitleLayout().setTitle(getString(R.string.almost_done_title));
        // The title bar has no back icon, so the user cannot leave the wait from there.
        getTitleLayout().hideLeftIcons();
        ImageView circular = findViewById(R.id.iv_circular);
        // One turn per second at even speed. It repeats until stopRotation runs, which onDestroy
        // always calls.
        rotation = ObjectAnimator.ofFloat(circular, "rotation", 0f, 360f);
        rotation.setDuration(1000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.start();
        startFlow();
    }

    protected void stopRotation() {
        if (rotation != null) {
            rotation.cancel();
        }
    }

    /**
     * The phone has to be back on its home network to hear from the cloud; while it is still on
     * the device's access point the user is asked to switch.
     */
    protected void checkWifiConnection() {
        if (isOnDeviceWifi()) {
            LScanInfo choice = (LScanInfo) getIntent().getSerializableExtra("choice");
            // With no choice the message names an empty network.
            String homeSsid = choice == null ? "" : SafeUtils.decode(choice.getEncodedSsid());
            showTipDialog("", getString(R.string.please_switch_to_home_wifi_first, homeSsid));
        }
    }

    /**
     * Keeps the password of the network the device joined, for the next setup on that network.
     */
    protected void saveWifiPassword() {
        LScanInfo choice = (LScanInfo) getIntent().getSerializableExtra("choice");
        if (choice == null || choice.getPassword() == null) {
            return;
        }
        // Keyed by the encoded SSID, the same key JoinHomeWifiBaseActivity reads to prefill the
        // password. The value is stored encoded.
        SharedPreferencesUtils.getInstance().putString("wifiPassword" + choice.getEncodedSsid(),
                SafeUtils.encode(choice.getPassword()));
    }

    protected void finishWithUuid(String uuid, int mode) {
        startActivity(DoneActivity.createIntent(this, deviceType, uuid, mode));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // deviceType goes into the saved state under the same key the intents use.
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the endless animator so it does not run on after the screen is gone.
        stopRotation();
    }
}
