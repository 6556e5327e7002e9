package com.dalbetix.b.ui.fastInstall;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dalbetix.b.R;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.model.local.LScanInfo;
import com.mivira.framework.utils.SafeUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * The waiting screen after the home Wi-Fi was sent: a turning ring while the subclass's flow runs,
 * then the done screen.
 */
public abstract class AlmostDoneBaseActivity extends MBaseInstallActivity {
    protected DeviceType deviceType;
    protected AddDeviceRepository repository;
    private ObjectAnimator rotation;
    private final List<Subscription> subscriptions = new ArrayList<>();

    protected abstract void startFlow();

    protected void injectDependencies() {
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        injectDependencies();
        setContentView(R.layout.activity_almost_done);
        getTitleLayout().setTitle(getString(R.string.almost_done_title));
        getTitleLayout().hideLeftIcons();
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        if (deviceType == null) {
            deviceType = DeviceType.unknown;
        }
        repository = AddDeviceRepository.getInstance();
        ImageView circular = findViewById(R.id.iv_circular);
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
        SharedPreferencesUtils.getInstance().putString("wifiPassword" + choice.getEncodedSsid(),
                SafeUtils.encode(choice.getPassword()));
    }

    protected void finishWithUuid(String uuid, int mode) {
        startActivity(DoneActivity.createIntent(this, deviceType, uuid, mode));
        finish();
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRotation();
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
