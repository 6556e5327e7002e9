/*
 * Drives the last stage of adding a device: a chained Rx flow resets local state, configures
 * Wi-Fi, waits for the device to appear, then pushes the saved name and icon to the server before
 * finishing with the device uuid. Failures in the reset, Wi-Fi and settings steps are turned into
 * null items so the chain keeps going. A failure while waiting for the device ends the chain empty
 * and switches to watching the network to choose a failure screen. A 20-second timer and a check
 * on resume, both started partway through, call checkWifiConnection alongside the binding.
 */
package com.dalbetix.b.ui.fastInstall;

import android.content.Intent;
import android.os.Bundle;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.ui.addDevice.AutoConnectActivity;
import com.dalbetix.b.utils.AwsRepository;
import com.dalbetix.b.utils.InstallDeviceManager;
import com.dalbetix.b.utils.addDevice.AddDeviceConnectivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.reaper.rxnet.RxNet;
import com.mivira.framework.reaper.rxwifi.WifiConnectOnSubscriber;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import dagger.android.AndroidInjection;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlmostDoneActivity extends AlmostDoneBaseActivity {
    private String ssid;
    /**
     * Set once the bind phase starts; from then on every resume re-checks the Wi-Fi connection.
     */
    private boolean retryOnResume = false;

    /**
     * Each network emission is handled on the main thread until the activity is destroyed; both
     * failure screens finish this activity, which ends the subscription.
     */
    private void observeWifiState() {
        // 判断Wi-Fi 连接状态
        RxNet.observeNetwork(this)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connected -> onWifiConnected(connected));
    }

    private void navigateToWifiFailNoNet() {
        stopRotation();
        Intent intent = new Intent(AlmostDoneActivity.this, SetWifiFailNoNetActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        startActivity(intent);
        finish();
    }
    private void navigateToWifiFail() {
        stopRotation();
        Intent intent = new Intent(AlmostDoneActivity.this, SetWifiFailActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        intent.putExtra("mode",1);
        startActivity(intent);
        finish();
    }

    /**
     * Errors while waiting are replaced by onConnectError's empty stream, so no item reaches
     * installDeviceAndSave or the later binding steps, and the success subscriber never runs.
     */
    private Observable<Void> createBindObservable() {
        return repository.waitForDevice()
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(this::onConnectError)
                .doOnNext(this::installDeviceAndSave);
    }

    /**
     * With a network but no bound device, opens the Wi-Fi failure screen in mode 1 and counts a
     * failure for this device; without a network, opens the no-network screen instead.
     */
    private void onWifiConnected(Boolean connected) {
        if (connected) {
            navigateToWifiFail();
            repository.recordFailCountForDevice();
        } else {
            navigateToWifiFailNoNet();
        }
    }

    private Observable<Void> fetchDevice(Void aVoid) {
        return fetchDeviceResult();
    }

    /**
     * Stops Wi-Fi connecting, scanning and connectivity monitoring before the device is awaited,
     * then schedules one checkWifiConnection call 20 seconds later on the main thread. The timer
     * is registered with addSubscription and runs beside the binding steps.
     */
    private void startCountdown(Void aVoid) {
        WifiConnectOnSubscriber.stop();
        AddDeviceRepository.getInstance().stopWifiScan();
        AddDeviceConnectivity.getInstance().stopMonitoring();
        addSubscription(
                Observable.timer(20, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AwesomeSubscriber<Long>() {
                            @Override
                            public void onSuccess(Long aLong) {
                                checkWifiConnection();
                            }

                            @Override
                            public void onFailure(int code, String errorMessage) {

                            }
                        })
        );
    }

    private static void navigateToAutoConnect(Void aVoid) {
        ActivityPageManager.getInstance().finishActivityOfClass(AutoConnectActivity.class);
    }

    private Observable<Void> enableRetryAndBind(Void aVoid) {
        retryOnResume = true;
        return createBindObservable();
    }

    private Observable<Void> bindWithSavedSettings(Void aVoid) {
        return bindWithPreferences();
    }

    private Observable<Void> onConnectError(Throwable throwable) {
        observeWifiState();
        return Observable.empty();
    }

    /**
     * Without a device there is nothing to clear. Any exception from clearing the failed-install
     * mark or saving the password is printed and dropped, so the stream still emits instead of
     * erroring.
     */
    private void installDeviceAndSave(Void aVoid) {
        OriginDevice device = repository.getDevice();
        if (device == null) {
            return;
        }
        String uuid = device.getUuid();
        try {
            InstallDeviceManager.getInstance().clearInstallFailed(uuid);
            saveWifiPassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Observable updateDeviceInfo(String uuid, String iconUrl) {
        return DeviceRepository.getInstance().setUserIcon(uuid, iconUrl).subscribeOn(Schedulers.io());
    }

    /**
     * With a non-empty iconUrl, uploads it under uuid and then sets the returned URL as the user
     * icon; otherwise calls renameDeviceRemote with iconName. The incoming item is ignored.
     */
    private Observable uploadIconThenUpdate(String iconUrl, String uuid, String iconName, Void aVoid) {
        if (!StringUtil.isEmptyOrNull(iconUrl)) {
            return AwsRepository.getInstance().upload(iconUrl, uuid).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).concatMap(finalUrl -> updateDeviceInfo(uuid, finalUrl));
        } else {
            return DeviceRepository.getInstance().renameDeviceRemote(uuid, iconName).compose(SchedulersCompat.jobExecutorTransformerOf());
        }
    }

    private static Observable recoverWithNull(Throwable throwable) {
        return Observable.just(null);
    }

    /**
     * A missing device yields a single null item, so the flow still succeeds without any remote
     * change. retry(3) resubscribes up to three more times after an error.
     */
    private Observable<Void> updateDeviceSettings(String iconName, String name) {
        OriginDevice originDevice = repository.getDevice();
        if(originDevice == null){
            return Observable.just(null);
        }
        String uuid = originDevice.getUuid();
        return DeviceRepository.getInstance().renameDeviceAndIconRemote(uuid, name, iconName).subscribeOn(Schedulers.io()).retry(3L);
    }

    private Observable<Void> updateDeviceWithIcon(String iconUrl, String iconName, String name) {
        OriginDevice originDevice = repository.getDevice();
        if(originDevice == null){
            return Observable.just(null);
        }
        String uuid = originDevice.getUuid();
        // When an icon URL is saved, the rename first uses the device type's icon name and the
        // upload follows. retry(3) reruns the whole rename-and-upload chain on an error.
        return DeviceRepository.getInstance().renameDeviceAndIconRemote(uuid, name, !StringUtil.isEmptyOrNull(iconUrl) ? deviceType.getIconName() : iconName).subscribeOn(Schedulers.io()).flatMap(v->uploadIconThenUpdate(iconUrl,uuid,iconName,v)).retry(3L);
    }

    /**
     * Reads the settings stored earlier. With no stored values, type is 1, the icon is the type's
     * icon name or device001, the icon URL is empty and the name is the type's default name. Type
     * 1 takes the icon path and any other type only renames; errors left after the retries become
     * a null item, so the subscriber still reports success.
     */
    private Observable<Void> bindWithPreferences() {
        //绑定设备相关设置
        int type = SharedPreferencesUtils.getInstance().getInt("type", 1);
        String iconName = SharedPreferencesUtils.getInstance().getString("deviceIcon", deviceType.getIconName() == null ? "device001" : deviceType.getIconName());
        String iconUrl = SharedPreferencesUtils.getInstance().getString("EXTRA_ICON_URL", "");
        String deviceName = SharedPreferencesUtils.getInstance().getString("deviceName", getString(deviceType.getDefaultName()));
        if (type == 1) {
            return updateDeviceWithIcon(iconUrl, iconName, deviceName).onErrorReturn(AlmostDoneActivity::ignoreIconError);
        } else {
            return updateDeviceSettings(iconName, deviceName).onErrorReturn(AlmostDoneActivity::ignoreDeviceError);
        }
    }

    private static Void ignoreDeviceError(Throwable t) {
        return null;
    }

    private static Void ignoreIconError(Throwable t) {
        return null;
    }

    private Observable<Void> fetchDeviceStatus() {
        return repository.resetLocal()
                .onErrorReturn(AlmostDoneActivity::ignoreStatusError)
                .subscribeOn(Schedulers.io());
    }

    private static Void ignoreStatusError(Throwable t) {
        return null;
    }

    /**
     * A Wi-Fi configuration error becomes a single null item, so the countdown and binding still
     * follow.
     */
    private Observable<Void> fetchDeviceResult() {
        return repository.configureWifi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(AlmostDoneActivity::recoverWithNull);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        super.initViews2(savedInstanceState);

        ssid = getString(deviceType.getSsid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 3001 starts the flow.
        if (requestCode == 3001 && resultCode == RESULT_OK) {
            startFlow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (retryOnResume) {
            checkWifiConnection();
        }
    }

    @Override
    protected void injectDependencies() {
        super.injectDependencies();
        AndroidInjection.inject(this);
    }

    /**
     * Each step works on the item from the step before it. navigateToAutoConnect asks
     * ActivityPageManager on the main thread to finish any AutoConnectActivity before binding.
     * Only after the settings step emits does the subscriber stop the rotation and finish with the
     * device uuid, or with null when the repository has no device.
     */
    @Override
    protected void startFlow() {
        addSubscription(
                fetchDeviceStatus()
                        .flatMap(this::fetchDevice)
                        .doOnNext(this::startCountdown)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(AlmostDoneActivity::navigateToAutoConnect)
                        .flatMap(this::enableRetryAndBind)
                        .flatMap(this::bindWithSavedSettings)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AwesomeSubscriber<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                stopRotation();
                                OriginDevice device = repository.getDevice();
                                String uuid = device!=null ? device.getUuid() : null;
                                finishWithUuid(uuid,1);
                            }

                            @Override
                            public void onFailure(int code, String errorMessage) {

                            }
                        })
        );
    }
}
