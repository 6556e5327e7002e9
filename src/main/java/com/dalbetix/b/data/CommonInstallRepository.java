/*
 * Drives the phone side of adding a device through its access point (Ap) or over BLE (Ble). It
 * probes a host for device data and encryption abilities, lists the Wi-Fi networks the device
 * sees, and pushes position, time zone and account/MQTT settings. It then waits for the device to
 * show up or be bound. Each step returns an RxJava Observable with its own timeouts and retries,
 * for subclasses to chain. The scanInfo field, set through setScanInfo, holds the network chosen
 * for the device and feeds isWifiOpen and encryptPassword.
 */
package com.dalbetix.b.data;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.dalbetix.LocationManager;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.core.utils.aes.AES256;
import com.dalbetix.data.device.DeviceTypeBonjourInfo;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.SetPositionUtil;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.httpLan.Ap;
import com.dalbetix.httpLan.Ble;
import com.dalbetix.localEncrypt.AddDeviceEncryptManager;
import com.dalbetix.localEncrypt.LocalEncryptUtils;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.system.Online;
import com.dalbetix.push.event.BindEvent;
import com.dalbetix.utils.DeviceTimeZoneUtils;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.SafeUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;

public class CommonInstallRepository {

    protected final Context context;
    /**
     * Null until setScanInfo is called; while null, isWifiOpen reports true and encryptPassword
     * returns null.
     */
    protected LScanInfo scanInfo;

    protected CommonInstallRepository() {
        context = BaseApplication.getContext();
    }

    /**
     * Emits true when there is no origin device to inspect or the device lacks the
     * Appliance.Encrypt.Suite ability, and false when its suite is unsupported. Otherwise it emits
     * whatever the key exchange emits. Abilities and suite are written into info's OriginDevice as
     * a side effect.
     */
    private Observable<Boolean> fetchAbilities(String host, DeviceTypeBonjourInfo info) {
        if (info == null || info.getOriginDevice() == null) {
            return Observable.just(true);
        }
        OriginDevice originDevice = info.getOriginDevice();
        return Ap.getInstance().fetchDeviceListByHost(host)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .onErrorReturn(e -> null)
                .flatMap(hidives -> {
                    // A failed or timed-out ability fetch became null above, so null abilities are
                    // stored and the device is treated as needing no encryption.
                    originDevice.setAbilities(hidives);
                    if (hidives != null && hidives.containsKey("Appliance.Encrypt.Suite")) {
                        // The suite fetch gets up to three attempts of 10 s each; a final error is
                        // not mapped and propagates to findDeviceByHost's subscriber.
                        return Ap.getInstance().fetchEncryptSuitByHost(host)
                                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                                .timeout(10000L, TimeUnit.MILLISECONDS)
                                .retry(2L)
                                .flatMap(encryptSuite -> {
                                    originDevice.setEncryptSuit(encryptSuite);
                                    if (LocalEncryptUtils.isSupportedSuit(encryptSuite)) {
                                        // The key exchange receives a function that reads a string
                                        // config by key from the same host, with the same 10 s
                                        // timeout and two retries.
                                        return AddDeviceEncryptManager.getInstance()
                                                .exchangeKey(info.getOriginDevice().getUuid(), key -> Ap.getInstance().fetchStringConfigByHost(host, key)
                                                        .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                                                        .timeout(10000L, TimeUnit.MILLISECONDS)
                                                        .retry(2L));
                                    }
                                    // An unsupported suite makes findDeviceByHost emit null for
                                    // this device.
                                    return Observable.just(false);
                                });
                    } else {
                        return Observable.just(true);
                    }
                });
    }

    /**
     * An empty host emits a single null, which the map step in findDeviceByHost turns into a
     * rejected result.
     */
    private static Observable<OriginDevice> queryOriginDevice(String host) {
        if (TextUtils.isEmpty(host)) {
            return Observable.just(null);
        }
        return Ap.getInstance().fetchOriginDeviceByHost(host)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler());
    }

    /**
     * Emits a ready-to-add DeviceTypeBonjourInfo, or null when the host gives no system/online
     * data, the device is bound elsewhere, or fetchAbilities rejects it.
     */
    public Observable<DeviceTypeBonjourInfo> findDeviceByHost(String host) {
        if (TextUtils.isEmpty(host)) {
            Observable.just(null);
        }
        return Observable.just(host)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .flatMap(CommonInstallRepository::queryOriginDevice)
                .map(originDevice -> {
                    if (originDevice == null
                            || originDevice.getSystem() == null
                            || originDevice.getSystem().online == null) {
                        return null;
                    }

                    Online online = originDevice.getSystem().getOnline();
                    // A non-empty bindId rejects the device unless who is 2; an empty bindId
                    // always passes.
                    if (!TextUtils.isEmpty(online.bindId)
                            && (TextUtils.isEmpty(online.bindId) || online.who != 2)) {
                        return null;
                    }
                    DeviceTypeBonjourInfo apDeviceBean = new DeviceTypeBonjourInfo();
                    // An unknown hardware type still yields an entry, only without name and icon.
                    DeviceType deviceType = DeviceUtil.findDeviceType(originDevice.getSystem().getHardware().getType());
                    if (deviceType != null) {
                        apDeviceBean.setName(deviceType.getName());
                        apDeviceBean.setIcon(deviceType.getIcon());
                    }
                    apDeviceBean.setUuid(originDevice.getSystem().hardware.uuid);
                    apDeviceBean.setCanAdd(true);
                    apDeviceBean.setHostIP(host);
                    apDeviceBean.setOriginDevice(originDevice);
                    return apDeviceBean;
                })
                .flatMap(
                        info -> info != null && !TextUtils.isEmpty(host)
                                ? fetchAbilities(host, info).map(canAdd -> {
                            return canAdd ? info : null;
                        })
                                : Observable.just(null)
                );
    }

    /**
     * Never emits a null list. If the device reports no networks and both the phone's current SSID
     * and BSSID are known, one entry for that network is added so there is still a choice.
     */
    protected Observable<List<LScanInfo>> scanWifiList(boolean isBle,
                                                       String deviceId,
                                                       String currentSsid,
                                                       String currentBssid) {
        final Observable<List<LScanInfo>> observable;
        if (isBle) {
            observable = Ble.getInstance().fetchScanInfo(deviceId);
        } else {
            observable = Ap.getInstance().fetchScanInfo(deviceId);
        }

        return observable
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(lScanInfos -> {
                    if (lScanInfos == null) {
                        lScanInfos = new ArrayList<>();
                    }

                    if (lScanInfos.size() == 0) {
                        // 扫描结果为空时，加入当前连接的WiFi
                        if (!TextUtils.isEmpty(currentSsid) && !TextUtils.isEmpty(currentBssid)) {
                            LScanInfo item = new LScanInfo();
                            item.setCurAddDevWifi(true);
                            // Quote characters are stripped before encoding; cipher and encryption
                            // are 0 for this synthetic entry.
                            item.setEncodedSsid(SafeUtils.encodeString(currentSsid.replaceAll("\"", "")));
                            item.setBssid(currentBssid);
                            item.setCipher(0);
                            item.setEncryption(0);

                            lScanInfos.add(item);
                        }
                    }
                    return lScanInfos;
                });
    }

    protected boolean isWifiOpen() {
        if (scanInfo == null) {
            return true;
        }
        return scanInfo.isOpen();
    }

    /**
     * Emits one null after a BindEvent for deviceId arrives and a follow-up fetch returns that
     * device. A failing fetch is mapped to null and filtered out, so the stream completes empty
     * instead of failing.
     */
    protected Observable<Void> waitForBind(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return RxUtils.fromSubscriber();
        }
        return RxBus.getInstance()
                .toObservable(BindEvent.class)
                .takeFirst(bindEvent -> bindEvent.deviceId.equals(deviceId))
                .flatMap(e -> MSDeviceCommonRepository.getInstance().fetchDevice(deviceId))
                .onErrorReturn(e -> null)
                .takeFirst(originDevice -> originDevice != null && originDevice.uuid.equals(deviceId))
                .map(originDevice -> null);
    }

    /**
     * Polls MSDeviceCommonRepository until it returns the device with a matching uuid, then emits
     * one null. The first try starts 5 s after subscription, and failures retry every 3 s. The 120
     * s limit counts from this call, not from subscription. Subscribed at once with 1 s fetches,
     * tries land at about 5, 9, 13 s and so on, and the first failure after 120 s becomes a
     * TimeoutException.
     */
    protected Observable<Void> waitForDeviceOnline(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return RxUtils.fromSubscriber();
        }
        final long startTime = System.currentTimeMillis();
        return MSDeviceCommonRepository.getInstance()
                .fetchDevice(deviceId)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .flatMap(originDevice -> {
                    if (originDevice == null || !originDevice.uuid.equals(deviceId)) {
                        // Turning a missing or mismatched device into an error is what makes
                        // retryWhen poll again.
                        return Observable.error(new Exception("不符合入网条件"));
                    }
                    return Observable.<Void>just(null);
                })
                .retryWhen(observable -> observable
                        .flatMap(throwable -> {
                            if (System.currentTimeMillis() - startTime > 1000 * 120) {
                                return Observable.error(new TimeoutException());
                            }
                            return Observable.timer(3000L, TimeUnit.MILLISECONDS)
                                    .flatMap(aLong -> Observable.just(null));
                        }))
                .delaySubscription(5000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Whichever of polling or the bind event succeeds first wins. A position request (type 3) is
     * then fired separately, and its outcome never affects this stream. onLocationSet runs even
     * without a location. Times out if nothing arrives within 120 s.
     */
    protected Observable<Void> waitForDeviceReady(String deviceId) {
        return Observable.merge(waitForDeviceOnline(deviceId),
                waitForBind(deviceId))
                .takeFirst(o -> true)
                .doOnNext(aVoid -> {
                    Location location = LocationManager
                            .getInstance(BaseApplication.getContext()).getLastLocation();
                    if(location != null){
                        SetPositionUtil.setPosition(deviceId, 3, location.getLongitude(), location.getLatitude())
                                .compose(SchedulersCompat.jobExecutorTransformerOf())
                                .subscribe(new SimpleAwesomeSubscriber<>());
                    }
                    onLocationSet();
                })
                .timeout(120000L, TimeUnit.MILLISECONDS);
    }

    /**
     * No-op hook, run once per successful waitForDeviceReady.
     */
    protected void onLocationSet(){}

    public void setScanInfo(LScanInfo scanInfo) {
        this.scanInfo = scanInfo;
    }

    /**
     * Emits one null at once when no location is known. BLE uses type 1 with a 15 s timeout per
     * attempt; AP uses type 2 without one. Up to four attempts are made either way.
     */
    protected Observable<Void> setPosition(boolean isBle, String deviceId) {
        Location location = LocationManager.getInstance(BaseApplication.getContext()).getLastLocation();
        if(location == null){
            return Observable.just(null);
        }
        Observable<Void> observable;
        if (isBle) {
            observable = SetPositionUtil.setPosition(deviceId, 1, location.getLongitude(), location.getLatitude()).timeout(15000L, TimeUnit.MILLISECONDS);
        } else {
            observable = SetPositionUtil.setPosition(deviceId, 2, location.getLongitude(), location.getLatitude());
        }
        return observable
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .retry(3L);
    }

    /**
     * DeviceTimeZoneUtils calls back with url and params, which are forwarded to the device
     * through sendWifiConfig; on failure the whole chain is resubscribed up to twice.
     */
    protected Observable<Void> setTimeZone(boolean isBle, String deviceId) {
        return DeviceTimeZoneUtils
                .setTimeZoneAtSetup((url, params) -> sendWifiConfig(isBle, deviceId, url, params))
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .retry(2L);
    }

    /**
     * Null url or params emits one null and counts as success, so setup continues. Sends are
     * stamped with SafeUtils.currentTimestamp() and limited to 15 s on BLE, 10 s on AP.
     */
    private static Observable<Void> sendWifiConfig(boolean isBle, String deviceId, String url, JSONArray params) {
        if (url == null || params == null) {
            return Observable.just(null);
        }
        if (isBle) {
            return Ble.getInstance().setRuleList(deviceId, SafeUtils.currentTimestamp(), url, params)
                    .timeout(15000L, TimeUnit.MILLISECONDS);
        } else {
            return Ap.getInstance().setRuleList(deviceId, SafeUtils.currentTimestamp(), url, params)
                    .timeout(10000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The same MQTT host and port fill both parameter pairs. Errors retry after 500 ms until 30 s
     * have passed since this call. Example: a silent BLE device times out at 15 s, is retried at
     * 15.5 s and times out near 30.5 s; that error becomes a TimeoutException.
     */
    protected Observable<Void> bindAccount(boolean isBle, String deviceId) {
        AccountRepository repository = AccountRepository.getInstance();
        String host = repository.getMqttHost();
        int port = repository.getMqttPort();
        Observable<Void> observable;
        final long startTime = System.currentTimeMillis();
        if (isBle) {
            observable = Ble.getInstance().setNetworkConfig(deviceId,
                    repository.getUserId(),
                    repository.getKey(),
                    host,
                    port,
                    host,
                    port).timeout(15000L, TimeUnit.MILLISECONDS);
        } else {
            observable = Ap.getInstance().setNetworkConfig(deviceId,
                    repository.getUserId(),
                    repository.getKey(),
                    host,
                    port,
                    host,
                    port).timeout(10000L, TimeUnit.MILLISECONDS);
        }

        return observable.subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .retryWhen(errors -> errors
                        .flatMap(throwable -> {
                            if (System.currentTimeMillis() - startTime > 1000 * 30) {
                                return Observable.error(new TimeoutException());
                            }
                            return Observable.timer(500L, TimeUnit.MILLISECONDS)
                                    .map(aLong -> null);
                        }));
    }

    /**
     * Addressed by IP. The time zone is sent first, then the account/MQTT settings once per item
     * the time zone step emits, with up to four 10 s attempts. An empty deviceId completes at once
     * and sends nothing.
     */
    public Observable<Void> configureDevice(String deviceBodyIp, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return Observable.empty();
        }
        return DeviceTimeZoneUtils
                .setTimeZoneAtSetup((url, params) -> sendApConfig(deviceBodyIp, deviceId, url, params))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .flatMap(aVoid -> {
                    AccountRepository repository = AccountRepository.getInstance();
                    String host = repository.getMqttHost();
                    int port = repository.getMqttPort();
                    return Ap.getInstance().setNetworkConfigByHost(deviceId,
                            deviceBodyIp,
                            repository.getUserId(),
                            repository.getKey(),
                            host,
                            port, host, port)
                            .compose(SchedulersCompat.jobExecutorTransformerOf())
                            .timeout(10000L, TimeUnit.MILLISECONDS)
                            .retry(3L);
                });
    }

    /**
     * Same null handling as sendWifiConfig, but with no timeout or retry of its own.
     */
    private static Observable<Void> sendApConfig(String deviceBodyIp, String deviceId, String url, JSONArray params) {
        if (url == null || params == null) {
            return Observable.just(null);
        }
        return Ap.getInstance().setRuleListByHost(deviceId, deviceBodyIp, SafeUtils.currentTimestamp(), url, params);
    }

    /**
     * Key is SafeUtils.hash of hardware type, uuid and MAC concatenated. Any exception, including
     * a null scanInfo or hardware field, is logged and yields null, so callers must handle null.
     */
    protected String encryptPassword(OriginDevice originDevice) {
        if (originDevice == null) {
            return null;
        }
        String password = null;
        try {
            password = SafeUtils.encodeBytes(AES256
                    .encrypt(scanInfo.getPassword(), SafeUtils.hash(originDevice.system.hardware.type
                            + originDevice.system.hardware.uuid
                            + originDevice.system.hardware.macAddress)));
        } catch (Exception e) {
            KLog.d(e.getMessage());
        }
        return password;
    }
}
