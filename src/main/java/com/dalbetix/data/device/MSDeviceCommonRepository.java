/*
 * Keeps the app's device list in step with remote and device-side data, and tells observers when
 * it changes. Every change goes through one PublishSubject of trigger messages. publishChange,
 * publishTrigger and publishImmediate push into it. observeDevices throttles those messages into
 * re-reads of the cached list, and observeTrigger filters them by uuid. loadDevices fetches the
 * remote list, caches it and drops local devices the server no longer returns. It then refreshes
 * each limited-type device over Tcp: its info, abilities and encrypt suit, plus its MCU when
 * upgrade is blocked. The results land in DeviceRepository, the shared state, and most fetch steps
 * turn errors into a null Void so one failed request does not end the chain.
 */
package com.dalbetix.data.device;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.App;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.DeviceOnlineReportRepository;
import com.dalbetix.data.device.remote.DeviceRemoteDataSource;
import com.dalbetix.data.device.utils.DeviceSupportUtils;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.device.utils.MSDeviceMergeUtils;
import com.dalbetix.data.device.utils.OriginDeviceTransformFunc1;
import com.dalbetix.data.typelimit.DeviceTypeLimitUtils;
import com.dalbetix.model.protocol.NormalMcu;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.encrypt.EncryptSuit;
import com.dalbetix.model.protocol.system.Firmware;
import com.dalbetix.tcp.Tcp;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.rx.JobExecutor;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.base.rx.SimpleSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 设备通用仓库
 *
 */
public class MSDeviceCommonRepository {

    /**
     * Holder idiom: the instance is built when Holder is first loaded, which the JVM does once and
     * thread-safely.
     */
    private static final class Holder {
        private static final MSDeviceCommonRepository instance = new MSDeviceCommonRepository();
    }

    public static MSDeviceCommonRepository getInstance() {
        return Holder.instance;
    }

    /**
     * PublishSubject delivers only to subscribers present at onNext, so a message published while
     * nobody listens is lost.
     */
    private final PublishSubject<TriggerMessage> triggerSubject = PublishSubject.create();

    /**
     * Each delivered trigger yields the whole cached list, whatever its uuid. The lift turns
     * messages into paced uuid strings, and map then ignores the uuid. onBackpressureBuffer queues
     * bursts instead of failing.
     */
    public Observable<List<OriginDevice>> observeDevices() {
        return triggerSubject.onBackpressureBuffer()
                .lift(originDeviceSubscriber -> createThrottledSubscriber(originDeviceSubscriber))
                .map(new Func1<Object, List<OriginDevice>>() {
                    @Override
                    public List<OriginDevice> call(Object o) {
                        return loadDeviceListFromCache(o);
                    }
                })
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE));
    }

    /**
     * 将触发消息转为 uuid 下发, 非立即消息距上次下发不足 2 秒时延迟合并.
     */
    private Subscriber createThrottledSubscriber(final Subscriber<? super String> subscriber) {
        return new Subscriber<TriggerMessage>() {

            // Posts delayed emissions on the main looper. It stays null when no app context exists
            // at subscribe time, and then every message goes straight through.
            private Handler delayHandler;
            // Starts at 0, so the first message is far outside the two-second window and is not
            // delayed.
            private long lastEmitTime;

            {
                if (App.getInstance().getContext() != null) {
                    delayHandler = new Handler(App.getInstance().getContext().getMainLooper()) {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            // Emissions that come from the handler run on the main thread, so the
                            // list reload downstream runs there too. Direct emissions run on the
                            // publisher's thread.
                            lastEmitTime = System.currentTimeMillis();
                            String uuid = (String) msg.obj;
                            subscriber.onNext(uuid);
                        }
                    };
                }
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(TriggerMessage triggerMessage) {
                String uuid = triggerMessage.uuid;
                boolean immediate = triggerMessage.immediate;
                if (delayHandler == null) {
                    lastEmitTime = System.currentTimeMillis();
                    subscriber.onNext(uuid);
                    return;
                }
                if (immediate) {
                    // An immediate message cancels any delayed one still waiting, so that pending
                    // uuid is never emitted.
                    delayHandler.removeCallbacksAndMessages(null);
                    lastEmitTime = System.currentTimeMillis();
                    subscriber.onNext(uuid);
                    return;
                }
                // Worked example: last emit at 10,000 ms and now 10,500 gives delta 500 and delay
                // 1,500, so the message goes out at 12,000. A delta of 2,000 or more, or a
                // negative one after a clock change, gives delay 0.
                long currentTime = System.currentTimeMillis();
                long deltaTime = currentTime - lastEmitTime;
                long delayMillis = 0;
                if (deltaTime >= 0 && deltaTime < 2000) {
                    delayMillis = 2000 - deltaTime;
                }
                Message msg = delayHandler.obtainMessage();
                msg.obj = uuid;
                // Clearing the queue first means only the latest message in a window survives. A
                // at 10,500 and B at 10,800 yield only B at 12,000. msg is not queued yet, so this
                // call does not remove it.
                delayHandler.removeCallbacksAndMessages(null);
                if (delayMillis == 0) {
                    // 立即
                    msg.sendToTarget();
                } else {
                    delayHandler.sendMessageDelayed(msg, delayMillis);
                }
            }
        };
    }

    /**
     * getAllDevices() runs when this method is called, not on subscribe, so the first item is the
     * list as it was at call time.
     */
    public Observable<List<OriginDevice>> observeDevicesWithCurrent() {
        return observeDevices().startWith(getAllDevices());
    }

    public OriginDevice getDevice(String uuid) {
        return DeviceRepository.getInstance().getCachedDevice(uuid);
    }

    public List<OriginDevice> getAllDevices() {
        return DeviceRepository.getInstance().getDevices();
    }

    /**
     * The message stays non-immediate, so it goes through the two-second throttle. It also reaches
     * observeTrigger subscribers for this uuid.
     */
    public void publishChange(OriginDevice device) {
        if (device == null || StringUtil.isEmptyOrNull(device.getUuid())) {
            return;
        }
        TriggerMessage message = TriggerMessage.obtain();
        message.uuid = device.getUuid();
        triggerSubject.onNext(message);
    }

    /**
     * Registers the uuid before updateDevice stores the merged device. Remote errors are not
     * caught here and reach the subscriber.
     */
    public Observable<OriginDevice> fetchDevice(String uuid) {
        return DeviceRemoteDataSource.getInstance().getOriginDevice(uuid)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .map(MSDeviceMergeUtils::mergeDevice)
                .doOnNext(originDevice -> {
                    // Save uuid
                    if (originDevice != null && !DeviceRepository.getInstance().isUuidRegistered(originDevice.getUuid())) {
                        DeviceRepository.getInstance().addUuid(originDevice.getUuid());
                    }
                })
                .doOnNext(originDevice -> {
                    // Save device
                    DeviceRepository.getInstance().updateDevice(originDevice);
                });
    }

    /**
     * The uuid goes out as given. A null uuid still causes a throttled list reload but matches no
     * observeTrigger filter.
     */
    public void publishTrigger(String uuid) {
        TriggerMessage message = TriggerMessage.obtain();
        message.uuid = uuid;
        triggerSubject.onNext(message);
    }

    /**
     * Skips the throttle and cancels any pending delayed emission.
     */
    public void publishImmediate(String uuid) {
        TriggerMessage message = TriggerMessage.obtain();
        message.uuid = uuid;
        message.immediate = true;
        triggerSubject.onNext(message);
    }

    /**
     * The trigger value is ignored; the current cached list is returned.
     */
    private List<OriginDevice> loadDeviceListFromCache(Object o) {
        return getAllDevices();
    }

    /**
     * fetch all devices from remote. then merge to local devices.
     *
     * @param onLoadingOnlyReqRemoteListener loading 监听器
     * @return origin device list
     */
    public Observable<List<OriginDevice>> loadDevices(OnLoadingOnlyReqRemoteListener onLoadingOnlyReqRemoteListener) {
        // The listener is notified on subscribe and after termination. Each fetched device is then
        // refreshed through flatMap, so results merge concurrently and toList may not keep the
        // fetched order. A device that refreshDevice turns into nothing, for example one whose
        // info reply has an unregistered uuid, is missing from the result.
        return fetchAllDevices()
                .doOnSubscribe(() -> notifyLoadStart(onLoadingOnlyReqRemoteListener))
                .subscribeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> notifyLoadEnd(onLoadingOnlyReqRemoteListener))
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap((Func1<List<OriginDevice>, Observable<OriginDevice>>) Observable::from)
                .flatMap(this::refreshDevice)
                .toList();
    }

    /**
     * Only limited-type devices already in the repository are refreshed; any other uuid completes
     * empty. The order is firmware, then MCU if upgrade is blocked, then abilities and suit. It
     * emits the device object read at the start, so each step's error-to-null keeps the chain
     * going.
     */
    public Observable<OriginDevice> refreshDeviceByUuid(String uuid) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device == null || !DeviceTypeLimitUtils.isLimitedDevice(device)) {
            return Observable.empty();
        }

        Observable<OriginDevice> refreshFirmwareObservable = Observable.just(device)
                .flatMap((Func1<OriginDevice, Observable<OriginDevice>>) originDevice -> refreshFirmwareOf(uuid, originDevice));
        if (DeviceUtils.isUpgradeBlocked(device)) {
            refreshFirmwareObservable = refreshFirmwareObservable.flatMap((Func1<OriginDevice, Observable<OriginDevice>>) originDevice -> fetchMcuThenDevice(uuid, originDevice));
        }
        return refreshFirmwareObservable.flatMap((Func1<OriginDevice, Observable<OriginDevice>>) this::refreshDeviceSuit);
    }

    /**
     * 拉取能力集/加密套件/Mcu等信息
     */
    public Observable<OriginDevice> fetchFullDeviceByUuid(String uuid) {
        // Same online refresh as loadDevices applies per device, but here applied to one device
        // fetched fresh from the remote source.
        return fetchDevice(uuid)
                .flatMap((Func1<OriginDevice, Observable<OriginDevice>>) this::refreshDeviceAbilities);
    }

    /**
     * 获取设备固件版本
     *
     * @param uuid 设备UUID
     */
    public Observable<Void> fetchFirmware(String uuid) {
        // On success the firmware is written into the cached device and a change is published.
        // Errors become one null item, so callers never see a failure.
        return Tcp.getInstance().getFirmware(uuid)
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .doOnNext(firmware -> saveFirmware(uuid, firmware))
                .map(MSDeviceCommonRepository::firmwareToVoid)
                .onErrorReturn(MSDeviceCommonRepository::firmwareErrorToVoid);
    }

    public Observable<OriginDevice> observeTrigger(String uuid) {
        if (StringUtil.isEmptyOrNull(uuid)) {
            return Observable.empty();
        }
        // Not throttled: every matching trigger emits the cached device at that moment. The "*"
        // triggers from notifyListChanged do not match a real uuid.
        return triggerSubject.onBackpressureBuffer()
                .filter(input -> matchesUuid(uuid, input))
                .map(input -> findDeviceFromMessage(uuid, input))
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE));
    }

    public Observable<OriginDevice> observeDeviceOrCurrent(String uuid) {
        if (StringUtil.isEmptyOrNull(uuid)) {
            return Observable.empty();
        }
        // Like observeDevicesWithCurrent, the starting device is read when this method is called.
        return observeTrigger(uuid).startWith(getDevice(uuid));
    }

    /**
     * Drops the firmware so the chain has a Void type that callers can join on.
     */
    private static Void firmwareToVoid(Firmware ignored) {
        return null;
    }

    private static Void firmwareErrorToVoid(Throwable ignored) {
        return null;
    }

    /**
     * Changes the cached object's system.firmware in place and publishes the change. Nothing
     * happens if the firmware is null or the device is not cached.
     */
    private void saveFirmware(String uuid, Firmware firmware) {
        if (firmware != null) {
            // 更新固件到本地缓存
            OriginDevice originDevice = DeviceRepository.getInstance().getCachedDevice(uuid);
            if (originDevice != null) {
                originDevice.system.firmware = firmware;
                DeviceRepository.getInstance().updateDevice(originDevice);
                publishChange(originDevice);
            }
        }
    }

    private OriginDevice findDeviceFromMessage(String uuid, TriggerMessage ignored) {
        return getDevice(uuid);
    }

    /**
     * Null-safe match on the message's uuid, used as the filter in observeTrigger.
     */
    private static Boolean matchesUuid(String uuid, TriggerMessage input) {
        return (input != null && input.uuid != null && input.uuid.equals(uuid));
    }

    /**
     * Order matters. Each device is merged and its uuid registered. Then mergeDeviceList compares
     * the list against the local list read before saveDeviceList runs. Then the list is cached,
     * and "*" triggers a reload.
     */
    private Observable<List<OriginDevice>> fetchAllDevices() {
        return DeviceRemoteDataSource.getInstance().fetchDevices()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .concatMap(Observable::from)
                .map(MSDeviceMergeUtils::mergeDevice)
                .doOnNext(MSDeviceCommonRepository::persistDeviceIfAbsent)
                .toList()
                .map(this::mergeDeviceList)
                .doOnNext(MSDeviceCommonRepository::saveDeviceList)
                .doOnNext(this::notifyListChanged);
    }

    /**
     * Non-limited devices pass through unchanged. For limited ones, the abilities and suit refresh
     * runs as a separate subscription and does not hold back the emitted device.
     */
    private Observable<OriginDevice> refreshDevice(OriginDevice originDevice) {
        if (DeviceTypeLimitUtils.isLimitedDevice(originDevice)) {
            return fetchOnlineDevice(originDevice)
                    .doOnNext(this::checkAndSyncDevice)
                    .flatMap(this::syncAndRemoveDevice);
        } else {
            return Observable.just(originDevice);
        }
    }

    /**
     * Not awaited: this subscription runs on its own while the device continues downstream.
     */
    private void checkAndSyncDevice(OriginDevice originDevice) {
        fetchAbilitiesIfStale(originDevice)
                .flatMap(__ -> fetchSuitAfterCheck(originDevice, __))
                .subscribe(new SimpleAwesomeSubscriber<>());
    }

    private Observable fetchSuitAfterCheck(OriginDevice originDevice, Void unused) {
        return fetchEncryptSuit(originDevice);
    }

    /**
     * A null from mergeDeviceDetails ends here, so that device is dropped from the stream.
     */
    private Observable<OriginDevice> syncAndRemoveDevice(OriginDevice originDevice) {
        if (originDevice == null) {
            return Observable.empty();
        }
        return Observable.just(originDevice)
                .doOnNext(this::syncDeviceModule)
                .doOnNext(this::removeDevice);
    }

    private void removeDevice(OriginDevice originDevice) {
        if (originDevice == null) {
            return;
        }
        removeDeviceByUuid(originDevice.getUuid());
    }

    /**
     * Acts only on uuids present in the cache, and then only asks the repository to disconnect if
     * needed. The device itself continues downstream.
     */
    private void removeDeviceByUuid(String uuid) {
        if (StringUtil.isEmptyOrNull(uuid)) {
            return;
        }
        if (DeviceRepository.getInstance().getCachedDevice(uuid) == null) {
            return;
        }
        DeviceRepository.getInstance().disconnectIfNeeded(uuid);
    }

    /**
     * Both branches are fire-and-forget. The MCU is fetched when upgrade is blocked, BGL120A
     * devices reload plant configs, and BHM110X devices reload thermostat mode.
     */
    private void syncDeviceModule(OriginDevice originDevice) {
        String uuid = originDevice.getUuid();
        if (StringUtil.isEmptyOrNull(uuid)) {
            return;
        }
        if (DeviceUtils.isUpgradeBlocked(originDevice)) {
            fetchMcu(uuid).subscribe(new SimpleSubscriber<>());
        }
        if (originDevice.isBGL120ADevice()) {
            MSBGLPlantRepository.getInstance().refreshPlantConfigs(uuid);
        } else if (originDevice.isBHM110X()) {
            Mts960Repository.getInstance().refreshThermostatModeB(uuid);
        }
    }

    /**
     * Null and empty-uuid entries are skipped on both sides. Example: local [A, B, C] and remote
     * [A, C, D] remove B; D is added later when the list is cached. The input list is returned
     * unchanged.
     */
    private List<OriginDevice> mergeDeviceList(List list) {
        // Find removed devices
        HashMap remoteUuidMap = new HashMap();
        for (Object obj : list) {
            OriginDevice device = (OriginDevice) obj;
            if (device == null) {
                continue;
            }
            String uuid = device.getUuid();
            if (StringUtil.isEmptyOrNull(uuid)) {
                continue;
            }
            remoteUuidMap.put(uuid, device);
        }

        List<OriginDevice> localDevices = getAllDevices();
        ArrayList<String> removedUuidList = new ArrayList<>();
        for (OriginDevice localDevice : localDevices) {
            if (localDevice == null) {
                continue;
            }
            String uuid = localDevice.getUuid();
            if (StringUtil.isEmptyOrNull(uuid)) {
                continue;
            }
            if (remoteUuidMap.containsKey(uuid)) {
                continue;
            }
            removedUuidList.add(uuid);
        }

        // Uuids are gathered first and removed afterwards, so the loop over localDevices never
        // changes that list while walking it.
        for (String uuid : removedUuidList) {
            // remove device locally
            DeviceRepository.getInstance().removeDeviceQuietly(uuid);
        }
        return list;
    }

    /**
     * A null list is skipped; an empty list still caches an empty array.
     */
    private static void saveDeviceList(List list) {
        if (list == null) {
            return;
        }
        OriginDevice[] devices = (OriginDevice[]) list.toArray(new OriginDevice[list.size()]);
        // save to local.
        DeviceRepository.getInstance().cacheDevices(devices);
    }

    /**
     * "*" is a non-immediate trigger, so observeDevices reloads within two seconds. The list
     * argument is unused.
     */
    private void notifyListChanged(List list) {
        publishTrigger("*");
    }

    /**
     * Same steps as refreshDevice, reached through fetchFullDeviceByUuid.
     */
    private Observable<OriginDevice> refreshDeviceAbilities(OriginDevice originDevice) {
        if (DeviceTypeLimitUtils.isLimitedDevice(originDevice)) {
            return fetchOnlineDevice(originDevice)
                    .doOnNext(this::syncDeviceOnCheck)
                    .flatMap(this::syncAndRemoveDevice);
        } else {
            return Observable.just(originDevice);
        }
    }

    private void syncDeviceOnCheck(OriginDevice o) {
        fetchAbilitiesIfStale(o)
                .flatMap(unused -> refreshSuitOnCheck(o, unused))
                .subscribe(new SimpleAwesomeSubscriber<>());
    }

    /**
     * Unlike the fire-and-forget variants, this waits for abilities and then the suit before
     * emitting the device.
     */
    private Observable<OriginDevice> refreshDeviceSuit(OriginDevice originDevice) {
        return fetchAbilitiesIfStale(originDevice)
                .flatMap(unused -> refreshSuitAfterCheck(originDevice, unused))
                .map(__ -> keepDeviceForSuit(originDevice, __));
    }

    private Observable<Void> refreshSuitAfterCheck(OriginDevice o, Void __) {
        return fetchEncryptSuit(o);
    }

    private Observable refreshSuitOnCheck(OriginDevice o, Void __) {
        return fetchEncryptSuit(o);
    }

    /**
     * Discards the Void so the chain keeps carrying the captured device; the firmware and MCU
     * variants below do the same.
     */
    private static OriginDevice keepDeviceForSuit(OriginDevice originDevice, Void __) {
        return originDevice;
    }

    private Observable<OriginDevice> refreshFirmwareOf(String uuid, OriginDevice originDevice) {
        return fetchFirmware(uuid).map(__ -> keepDeviceForFirmware(originDevice, __));
    }

    private static OriginDevice keepDeviceForFirmware(OriginDevice originDevice, Void o) {
        return originDevice;
    }

    private Observable<OriginDevice> fetchMcuThenDevice(String uuid, OriginDevice originDevice) {
        return fetchMcu(uuid).map(__ -> keepDeviceForMcu(originDevice, __));
    }

    private static OriginDevice keepDeviceForMcu(OriginDevice originDevice, Void o) {
        return originDevice;
    }

    /**
     * 检查本地缓存是否有数据, 如果没有则重新请求
     *
     * @param originDevice origin device
     */
    private Observable<Void> fetchAbilitiesIfStale(OriginDevice originDevice) {
        if (originDevice == null) {
            return Observable.just(null);
        }
        String firmwareVersion = originDevice.getFirmwareVersion();
        Map<String, JSONObject> abilities = originDevice.getAbilities();
        String version = originDevice.getAbilityVersion();
        // Cached abilities are reused only when the firmware version is known and they are
        // present, non-empty and stamped with it; an unknown (null) version fetches them again.
        if (firmwareVersion != null
                && abilities != null
                && abilities.size() != 0
                && version != null
                && version.equals(originDevice.getFirmwareVersion())) {
            return Observable.just(null);
        }
        String uuid = originDevice.getUuid();
        // The Tcp request starts one second after subscription. The reply is saved into the cached
        // device, not into the argument, and errors become null.
        return Tcp.getInstance().getJsonMap(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .delaySubscription(1000, TimeUnit.MILLISECONDS)
                .doOnNext(map -> applyAbilities(uuid, originDevice, map))
                .map(MSDeviceCommonRepository::abilitiesToVoid)
                .onErrorReturn(MSDeviceCommonRepository::abilityErrorToVoid);
    }

    /**
     * Stamps the abilities with the argument's firmware version. For example, firmware "1.2" gives
     * ability version "1.2", so the next check skips the fetch until the firmware changes.
     */
    private static void applyAbilities(String uuid, OriginDevice originDevice, Map map) {
        if (map != null) {
            OriginDevice cachedDevice = DeviceRepository.getInstance().getCachedDevice(uuid);
            if (cachedDevice != null) {
                cachedDevice.setAbilities(map);
                cachedDevice.setAbilityVersion(originDevice.getFirmwareVersion());
                DeviceRepository.getInstance().saveDevice(cachedDevice, true);
            }
        }
    }

    private static Void abilitiesToVoid(Map map) {
        return null;
    }

    private static Void abilityErrorToVoid(Throwable ignored) {
        return null;
    }

    private Observable<OriginDevice> fetchOnlineDevice(OriginDevice originDevice) {
        // A null device or an empty uuid gives an empty stream, so nothing is saved and no
        // fallback is used. A device that is not controllable is passed on as is. Any error is
        // replaced by the original device.
        return (originDevice == null || StringUtil.isEmptyOrNull(originDevice.getUuid()) ?
                Observable.<OriginDevice>empty() :
                (DeviceUtils.isControllable(originDevice)
                        ? Tcp.getInstance().getDeviceInfo(originDevice.getUuid())
                        .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                        .doOnNext(MSDeviceCommonRepository::reportOnline)
                        .map(new OriginDeviceTransformFunc1())
                        .map(MSDeviceCommonRepository::markNotFake)
                        .map(targetDevice -> mergeDeviceDetails(originDevice, targetDevice))
                        : Observable.just(originDevice)))
                .doOnNext(this::saveAndNotify)
                .onErrorReturn(throwable -> fallbackDevice(originDevice, throwable));
    }

    private static OriginDevice fallbackDevice(OriginDevice origin, Throwable ignored) {
        return origin;
    }

    private static void reportOnline(OriginDevice originDevice) {
        DeviceOnlineReportRepository.getInstance().onDeviceUpdate(originDevice);
    }

    private static OriginDevice markNotFake(OriginDevice device) {
        device.isFake = false;
        return device;
    }

    /**
     * Returns null for a missing reply or an unregistered uuid. Abilities, suit, their versions,
     * position, region and domains are taken from the local device, so the fresh reply does not
     * drop them.
     */
    private static OriginDevice mergeDeviceDetails(OriginDevice originDevice, OriginDevice targetDevice) {
        if (targetDevice == null) {
            return null;
        }
        if (!DeviceRepository.getInstance().isUuidRegistered(targetDevice.getUuid())) {
            return null;
        }

        DeviceUtils.copyFrom(targetDevice, originDevice);
        targetDevice.setAbilities(originDevice.getAbilities());
        targetDevice.setAbilityVersion(originDevice.getAbilityVersion());
        targetDevice.setEncryptSuit(originDevice.getEncryptSuit());
        targetDevice.setEncryptSuitVersion(originDevice.getEncryptSuitVersion());
        targetDevice.position = originDevice.position;
        targetDevice.setRegion(originDevice.region);
        targetDevice.setDomain(originDevice.domain);
        targetDevice.setReservedDomain(originDevice.reservedDomain);
        return targetDevice;
    }

    /**
     * Also receives the null that mergeDeviceDetails may return; publishChange ignores it, and the
     * null check below skips checkLocalControl.
     */
    private void saveAndNotify(OriginDevice originDevice) {
        // save device to local
        DeviceRepository.getInstance().updateDevice(originDevice);
        publishChange(originDevice);
        // With the inner IP of its System.All answer saved, the device is asked on the LAN
        // whether it is controlled there.
        if (originDevice != null) {
            DeviceRepository.getInstance().checkLocalControl(originDevice.getUuid());
        }
    }

    /**
     * 获取加密套件.
     * @param originDevice 设备
     */
    private Observable<Void> fetchEncryptSuit(OriginDevice originDevice) {
        // Works on the repository's copy found by uuid, not on the argument. A null device, an
        // uncached device or an unsupported one yields one null with no request.
        if (originDevice == null) {
            return Observable.just(null);
        }
        OriginDevice cachedDevice = DeviceRepository.getInstance().getDevice(originDevice.getUuid());
        if (cachedDevice == null) {
            return Observable.just(null);
        }
        if (!DeviceSupportUtils.isEncryptSuiteSupported(cachedDevice)) {
            return Observable.just(null);
        }

        String uuid = cachedDevice.getUuid();
        String firmwareVersion = cachedDevice.getFirmwareVersion();
        EncryptSuit suit = cachedDevice.getEncryptSuit();
        String version = cachedDevice.getEncryptSuitVersion();
        // Example: suit version "1.2" with firmware "1.2" needs no request. After an update to
        // firmware "1.3", the suit is fetched again.
        if (suit != null && version != null && version.equals(firmwareVersion)) {
            // 已有套件且版本与固件一致, 则不再请求.
            return Observable.just(null);
        }

        return Tcp.getInstance().getEncryptSuit(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(encryptSuit -> applyEncryptSuit(cachedDevice, firmwareVersion, encryptSuit))
                .map(MSDeviceCommonRepository::suitToVoid)
                .onErrorReturn(MSDeviceCommonRepository::suitErrorToVoid);
    }

    private static Void suitToVoid(EncryptSuit ignored) {
        return null;
    }

    private static Void suitErrorToVoid(Throwable ignored) {
        return null;
    }

    private static void applyEncryptSuit(OriginDevice cachedDevice, String firmwareVersion, EncryptSuit encryptSuit) {
        if (encryptSuit != null) {
            // cache encrypt suit ability.
            cachedDevice.setEncryptSuit(encryptSuit);
            // Uses the firmware version read before the request, the same value the check above
            // compares against.
            cachedDevice.setEncryptSuitVersion(firmwareVersion);
            DeviceRepository.getInstance().saveDevice(cachedDevice, true);
        }
    }

    /**
     * 获取设备Mcu
     *
     * @param uuid 设备UUID
     */
    private Observable<Void> fetchMcu(String uuid) {
        // Re-checks the upgrade block on the cached device. Success sets the MCU and notifies
        // through the repository, not through triggerSubject.
        OriginDevice cachedDevice = DeviceRepository.getInstance().getCachedDevice(uuid);
        if (!DeviceUtils.isUpgradeBlocked(cachedDevice)) {
            return Observable.just(null);
        }

        return Tcp.getInstance().getNormalMcu(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(mcu -> applyMcu(cachedDevice, uuid, mcu))
                .map(MSDeviceCommonRepository::mcuToVoid)
                .onErrorReturn(MSDeviceCommonRepository::mcuErrorToVoid);
    }

    private static void applyMcu(OriginDevice cachedDevice, String uuid, NormalMcu mcu) {
        if (mcu != null) {
            cachedDevice.setMcu(mcu);
            DeviceRepository.getInstance().updateDevice(cachedDevice);
            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        }
    }

    private static Void mcuToVoid(NormalMcu ignored) {
        return null;
    }

    private static Void mcuErrorToVoid(Throwable ignored) {
        return null;
    }

    /**
     * Same uuid registration as in fetchDevice, applied to each device of a full fetch.
     */
    private static void persistDeviceIfAbsent(OriginDevice device) {
        if (device != null && !DeviceRepository.getInstance().isUuidRegistered(device.getUuid())) {
            DeviceRepository.getInstance().addUuid(device.getUuid());
        }
    }

    /**
     * Runs on subscribe of loadDevices and calls onLoadingHide on a non-null listener.
     */
    private static void notifyLoadStart(OnLoadingOnlyReqRemoteListener onLoadingOnlyReqRemoteListener) {
        if (onLoadingOnlyReqRemoteListener != null) {
            onLoadingOnlyReqRemoteListener.onLoadingHide();
        }
    }

    /**
     * Runs after loadDevices terminates and calls onLoadingShow on a non-null listener.
     */
    private static void notifyLoadEnd(OnLoadingOnlyReqRemoteListener onLoadingOnlyReqRemoteListener) {
        if (onLoadingOnlyReqRemoteListener != null) {
            onLoadingOnlyReqRemoteListener.onLoadingShow();
        }
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private MSDeviceCommonRepository() {
    }

    /**
     * 触发消息. A published message is not recycled into the pool: a subscriber's backpressure
     * buffer may still hold it after onNext returns.
     */
    public static class TriggerMessage {
        /**
         * Device uuid, or "*" from notifyListChanged for a whole-list reload.
         */
        public String uuid;
        public boolean immediate;

        /**
         * Head of a linked free list chained through nextInPool, guarded by poolLock and capped at
         * MAX_POOL_SIZE.
         */
        private static TriggerMessage pool;
        private static int poolSize;
        private static final int MAX_POOL_SIZE = 50;
        private static final Object poolLock = new Object();

        private TriggerMessage nextInPool;

        private TriggerMessage() {
        }

        /**
         * Pops the head under the lock, or allocates outside it when the pool is empty. Pooled
         * messages were cleared by recycle.
         */
        public static TriggerMessage obtain() {
            synchronized (poolLock) {
                if (pool != null) {
                    TriggerMessage m = pool;
                    pool = m.nextInPool;
                    m.nextInPool = null;
                    poolSize--;
                    return m;
                }
            }
            return new TriggerMessage();
        }

        /**
         * Clears the fields, then pushes this message onto the pool unless it already holds 50;
         * past that, the message is simply not kept.
         */
        public void recycle() {
            uuid = null;
            immediate = false;

            synchronized (poolLock) {
                if (poolSize < MAX_POOL_SIZE) {
                    this.nextInPool = pool;
                    pool = this;
                    poolSize++;
                }
            }
        }
    }
}
