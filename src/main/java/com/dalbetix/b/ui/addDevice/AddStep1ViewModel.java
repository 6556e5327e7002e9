/*
 * Runs the first add-device step. A timed loop restarts DNS-SD discovery of "_hap._tcp" services
 * every 5 seconds. Each found service becomes an "ip:port" host, is queried through the BLE
 * add-device repository, and any new device is posted to deviceLiveData. foundHosts and
 * foundDevices live across scan ticks, so hosts already listed are skipped and devices are
 * deduplicated by UUID. addDevice passes a chosen device to AddBonjourDeviceUtil and reports the
 * result through the message and complete LiveData; cancelScan ends the loop and stops discovery.
 */
package com.dalbetix.b.ui.addDevice;

import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.b.utils.DNSFindBaseUtil;
import com.dalbetix.b.utils.HomeDNSFindUtil;
import com.dalbetix.b.utils.UDPUnboundDevDiscoverManager;
import com.dalbetix.data.device.DeviceTypeBonjourInfo;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class AddStep1ViewModel extends BaseViewModel<DeviceTypeBonjourInfo> {

    private MutableLiveData<DeviceTypeBonjourInfo> deviceLiveData;
    private MutableLiveData<String> messageLiveData2;
    private MutableLiveData<Void> completeLiveData2;

    /**
     * Hosts ("ip:port") that produced a listed device, checked before any query so a known host is
     * not fetched again; it grows together with foundDevices.
     */
    private final List<String> foundHosts = new ArrayList<>();
    /**
     * Devices already posted to deviceLiveData; addDiscovered compares new results against them by
     * UUID.
     */
    private final List<DeviceTypeBonjourInfo> foundDevices = new ArrayList<>();


    /**
     * Handle of the loop started by startTimedScan; cancelScan unsubscribes it if it was started.
     */
    Subscription scanSubscription;

    private void onServiceFound(NsdServiceInfo nsdServiceInfo) {
        // Each found service gets its own chain on the job-executor schedulers, so a failure such
        // as an already listed host ends only that chain.
        Observable.just(nsdServiceInfo)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .flatMap(info -> resolveService(info))
                .subscribe(new SimpleAwesomeSubscriber<>());
    }

    private Observable<DeviceTypeBonjourInfo> resolveService(NsdServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            return Observable.error(new Throwable("NsdServiceInfo is null"));
        }
        serviceInfo.getServiceType();
        // getHost() may be null for a service that has not been resolved, which would throw here.
        // The device is queried at the port the service resolved to.
        String host = serviceInfo.getHost().getHostAddress() + ":" + serviceInfo.getPort();
        return queryDevice(host);
    }

    /**
     * The duplicate-host check runs before the network query, and the result is recorded only
     * after fetchDeviceInfo emits it.
     */
    private Observable<DeviceTypeBonjourInfo> queryDevice(String host) {
        return Observable.just(host)
                .flatMap(this::checkNotAdded)
                .flatMap(AddStep1ViewModel::fetchDeviceInfo)
                .doOnNext(info -> addDiscovered(host, info));
    }

    /**
     * Fails for hosts that already added a device to the list.
     *
     * @param host 局域网IP
     */
    private Observable<String> checkNotAdded(String host) {
        if (foundHosts.contains(host)) {
            return Observable.error(new Throwable("设备已添加到列表"));
        } else {
            return Observable.just(host);
        }
    }

    private static Observable<DeviceTypeBonjourInfo> fetchDeviceInfo(String host) {
        return BleAddDeviceRepository.getInstance().findDeviceByHost(host);
    }

    /**
     * A null result is ignored. A device whose UUID is already listed is dropped even if it came
     * from a new host, and that host is then not recorded either.
     */
    private void addDiscovered(String host, DeviceTypeBonjourInfo info) {
        if (info == null)
            return;

        boolean exists = false;
        for (DeviceTypeBonjourInfo discovered : foundDevices) {
            if (TextUtils.equals(discovered.getUuid(), info.getUuid())) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            foundHosts.add(host);
            foundDevices.add(info);
            getDeviceLiveData().postValue(info);
        }
    }

    /**
     * Called for every interval value: it restarts discovery and emits tick + 1, so interval
     * values 0..19 arrive downstream as 1..20.
     */
    private Observable<Long> scanTick(Long tick) {
        startDiscovery();
        return Observable.just(tick + 1);
    }

    private void startDiscovery() {
        // Any earlier discovery is stopped before a new one starts, because this runs on every
        // tick.
        stopDiscovery();
        HomeDNSFindUtil.getInstance().startDiscovery("_hap._tcp", new DNSFindBaseUtil.NsdServerFindInterface() {
            @Override
            public void onServiceFound2(NsdServiceInfo serviceInfo) {
                if (serviceInfo != null) {
                    onServiceFound(serviceInfo);
                }
            }

            @Override
            public void onDiscoveryStopped2() {
            }
        });
    }

    private synchronized void stopDiscovery() {
        HomeDNSFindUtil.getInstance().stopDiscovery();
    }

    private synchronized void releaseUdpDiscovery() {
        UDPUnboundDevDiscoverManager.getInstance().close();
    }

    public MutableLiveData<DeviceTypeBonjourInfo> getDeviceLiveData() {
        if (null == deviceLiveData) {
            deviceLiveData = new MutableLiveData<>();
        }

        return deviceLiveData;
    }

    public MutableLiveData<Void> getCompleteLiveData2() {
        if (null == completeLiveData2) {
            completeLiveData2 = new MutableLiveData<>();
        }

        return completeLiveData2;
    }

    public MutableLiveData<String> getMessageLiveData2() {
        if (null == messageLiveData2) {
            messageLiveData2 = new MutableLiveData<>();
        }

        return messageLiveData2;
    }

    public void cancelScan() {
        if (null != this.scanSubscription)
            scanSubscription.unsubscribe();
        stopDiscovery();
    }

    public void stopUdpDiscovery() {
        releaseUdpDiscovery();
    }

    public synchronized void startTimedScan() {
        // The interval fires at 0 s and then every 5 s; take(20) allows 20 ticks, the last one
        // about 95 s after the first.
        final int scanIntervalInSeconds = 5;  // 轮询间隔

        scanSubscription = Observable.interval(0L, scanIntervalInSeconds, TimeUnit.SECONDS)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .flatMap(this::scanTick)
                .take(20)
                .subscribe(new AwesomeSubscriber<Long>() {
                    @Override
                    public void onSuccess(Long tick) {
                        // The 20th and final tick arrives as 20 (interval value 19 plus one in
                        // scanTick), so discovery is stopped when the loop ends.
                        if (tick == 20L) {
                            stopDiscovery();
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        unsubscribe();
                    }
                });
    }

    public synchronized void idleScan() {
    }

    public void addDevice(MBaseActivity activity, DeviceTypeBonjourInfo info) {
        // The result of addDeviceByInfo gets the job-executor schedulers again here. Both outcomes
        // hide the progress.
        AddBonjourDeviceUtil.addDeviceByInfo(activity, info)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String message) {
                        hideProgress();
                        KLog.b(message);
                        // Failures are logged and then shown through postMessage.
                        postMessage(message);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        hideProgress();
                        // On success the device UUID is posted to messageLiveData2 before
                        // completeLiveData2 receives its signal.
                        getMessageLiveData2().postValue(info.getUuid());
                        getCompleteLiveData2().postValue(null);
                    }

                });
    }
}
