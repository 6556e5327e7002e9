/*
 * Holds what the device-connect screens share: reading the DeviceType, tracking notification ids
 * and Rx subscriptions, and building the steps that subclasses chain together. initViews2 has to
 * run before any step because it sets deviceType and repository. Chains passed to addSubscription
 * are unsubscribed in onDestroy, and ids passed to addNotificationId are cancelled in onResume.
 * The type step and the already-added step return an empty observable to stop a chain, after
 * either leaving the flow or showing the manual connect dialog.
 */
package com.dalbetix.b.ui.addDevice;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.b.utils.NotificationUtil;
import com.dalbetix.b.utils.TraceManager;
import com.dalbetix.b.utils.addDevice.AddDeviceConnectivity;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.httpLan.LanAndApAgent;
import com.dalbetix.model.protocol.OriginDevice;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.reaper.rxwifi.WifiConnectOnSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseConnectActivity extends MBaseInstallActivity {
    /**
     * Static and shared by every instance; checkDeviceAdded matches the repository's device
     * against it.
     */
    public static String filterKey = "";
    /**
     * Set to the device that matched filterKey and held in a static field, so it outlives this
     * activity.
     */
    public static OriginDevice sOriginDevice;

    protected AddDeviceRepository repository;
    protected DeviceType deviceType;
    protected boolean connected = false;
    /**
     * Ids are never removed, so every resume cancels all of them again.
     */
    private List<Integer> notificationIds = new ArrayList<>();

    private void cancelNotifications() {
        if (notificationIds == null) {
            return;
        }

        for (Integer id : notificationIds) {
            if (id != null) {
                NotificationUtil.cancelNotification(this, id);
            }
        }
    }

    protected void addNotificationId(int id) {
        notificationIds.add(id);
    }

    /**
     * A null type abandons the flow: it returns to the type selection screen, finishes this one,
     * resets the Wi-Fi connect state, clears the repository and stops monitoring. It then
     * completes empty so no later step runs. Otherwise the resolved type replaces the field and is
     * passed on.
     */
    private Observable<DeviceType> handleDeviceType(DeviceType deviceType0) {
        if (deviceType0 == null) {
            ActivityPageManager.getInstance().popToActivity(MSSelectDeviceTypeActivity.class);
            finish();
            WifiConnectOnSubscriber.reset();
            AddDeviceRepository.getInstance().clear();
            AddDeviceConnectivity.getInstance().stopMonitoring();

            return Observable.empty();
        }

        deviceType = deviceType0;
        return Observable.just(deviceType0);
    }

    /**
     * Binds to the LAN network, using bindLanNetwork below Android 10 and bindLanNetworkSelected
     * from Android 10 on, then sends message 0 to the handler.
     */
    private static void sendWifiDone(Handler handler, Void aVoid) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            LanAndApAgent.getInstance().bindLanNetwork();
        } else {
            LanAndApAgent.getInstance().bindLanNetworkSelected();
        }
        handler.sendEmptyMessage(0);
    }

    private final List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Skips entries that are null or already unsubscribed; the list itself is kept.
     */
    private void unsubscribeAll() {
        if (subscriptions == null) {
            return;
        }

        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }


    /*- common on base connect ---------------------------------------------------------------------*/
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        Intent intent = getIntent();
        deviceType = (DeviceType) intent.getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        if (deviceType == null) deviceType = DeviceType.unknown;

        repository = AddDeviceRepository.getInstance();
    }

    /**
     * Chains registered here are unsubscribed in onDestroy.
     */
    protected void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            return;
        }
        subscriptions.add(subscription);
    }

    protected Observable<DeviceType> createDeviceTypeObservable() {
        // Resolves and delivers on the main thread, because handleDeviceType may finish the
        // activity and change the back stack.
        return repository.resolveDeviceType(this, deviceType)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::handleDeviceType);
    }

    protected Observable<Void> checkDeviceAdded() {
        // A device matching filterKey sets connected, is stored in sOriginDevice and brings up the
        // manual connect dialog, and the empty result ends the caller's chain. Any other device
        // passes a single null on. The device is saved to the trace in both cases.
        Observable observable;
        OriginDevice originDevice = repository.getDevice();
        TraceManager.getInstance().saveDevice(originDevice);
        if (AddDeviceUtils.matchesFilter(originDevice, filterKey)) {
            connected = true;
            sOriginDevice = originDevice;
            showManualConnectDialog(originDevice, deviceType, null);
            observable = Observable.empty();
        } else {
            observable = Observable.just(null);
        }
        return observable;
    }

    /** Connects to the scanned network, then notifies the handler after a delay of four seconds. */
    protected Observable<Void> waitForWifiResult(ScanResult scanResult, Handler handler) {
        // bindNetwork is subscribed on the io scheduler, so the handler message is sent from a
        // background thread. The delay then holds the result back before the caller's next step
        // runs.
        return repository.bindNetwork(scanResult)
                .doOnNext(v -> sendWifiDone(handler, v))
                .delay(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io());
    }

    /**
     * This and the next three methods expose repository calls for subclasses to chain; their names
     * differ from the calls they forward to.
     */
    protected Observable<Boolean> checkOnline() {
        return repository.waitForDeviceReachable();
    }

    protected Observable<Void> waitConfigDone() {
        return repository.startWifiScan();
    }

    protected Observable<Void> confirmDevice() {
        return repository.clearDeviceWifi();
    }

    protected Observable<Void> prepareJoin() {
        return repository.resetRemote();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribeAll();
    }

    @Override
    protected void onResume() {
        // Cancels the recorded notifications each time the screen returns to the front.
        super.onResume();
        cancelNotifications();
    }
}
