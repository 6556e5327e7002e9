/*
 * Keeps device state cached in MSDeviceCache in step with commands and queries sent to devices
 * over Tcp and to the cloud through Remote and DeviceRemoteDataSource. Many public fetch and set
 * methods return an Observable whose doOnNext hook writes the result into the cached OriginDevice,
 * saves it through updateDevice or saveDevice, and then publishes a change through
 * MSDeviceCommonRepository so observers refresh. Writes are gated by a registry of uuids:
 * saveDevice ignores devices whose uuid is not listed, and cacheDevices rebuilds the cache without
 * them, so addUuid must run before a device can be stored. A shared instance is built lazily; its
 * construction subscribes to MQTT connection changes and seeds the registry from the devices
 * already cached. Because the hooks sit inside the returned Observables, the cache changes only
 * once a caller subscribes.
 */
package com.dalbetix.data.device;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.cache.MSDeviceCache;
import com.dalbetix.data.device.remote.DeviceRemoteDataSource;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.device.utils.FakeDevice;
import com.dalbetix.enums.LedMode;
import com.dalbetix.enums.ToggleStatus;
import com.dalbetix.http.Remote;
import com.dalbetix.model.ChannelName;
import com.dalbetix.model.config.CommonConfig;
import com.dalbetix.model.protocol.BaseBean;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.Electricity;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.ceilingfan.ChannelKey;
import com.dalbetix.model.protocol.ceilingfan.ChannelOnOff;
import com.dalbetix.model.protocol.cloudService.CloudService;
import com.dalbetix.model.protocol.control.PowerConsumption;
import com.dalbetix.model.protocol.control.Timer;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.control.Trigger;
import com.dalbetix.model.protocol.extrainfo.DevExtraInfo;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.staticIp.StaticIp;
import com.dalbetix.model.protocol.system.OverTemp;
import com.dalbetix.model.protocol.system.Position;
import com.dalbetix.model.protocol.system.Time;
import com.dalbetix.model.protocol.thermostat.DeadZone;
import com.dalbetix.model.protocol.thermostat.ValveNew;
import com.dalbetix.model.remote.RUpdateConfig;
import com.dalbetix.mqtt.MqttManager;
import com.dalbetix.tcp.Tcp;
import com.dalbetix.utils.StringUtil;
import com.dalbetix.utils.ToggleManager;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.SafeUtils;
import com.mivira.rebuild.NormalConnectListener;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.dalbetix.ble.BleRepository;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Callers normally reach this class through getInstance; the constructor is public, though, and
 * each instance it builds adds one more MQTT connect listener.
 */
public class DeviceRepository {

    @Deprecated
    private final Map<String, OriginDevice> originDevices = new ConcurrentHashMap<>();
    /**
     * Registry of uuids that may be written into the device cache; saveDevice and cacheDevices
     * consult it. Null or empty uuids never enter, and addUuid keeps each uuid in the list at most
     * once.
     */
    private final List<String> uuids = Collections.synchronizedList(new ArrayList<String>());

    /**
     * On each MQTT reconnect, every device returned by the cache is reloaded through
     * FakeDevice.loadDevice by its uuid; disconnect events and errors cause no action.
     */
    public NormalConnectListener connectListener = new NormalConnectListener() {
        @Override
        public void onConnectChanged(boolean isConnect) {
            if (isConnect) {
                List<OriginDevice> devices = DeviceRepository.this.getDevices();
                for (OriginDevice device : devices) {
                    FakeDevice.loadDevice(device.uuid);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    public HashMap<String, Long> lastUpdateTimes = new HashMap<>();

    /**
     * Memo for fetchCommonConfig; null means it has not been loaded yet or was cleared by
     * resetConfig.
     */
    private CommonConfig commonConfig;

    private final DeviceRemoteDataSource remoteDataSource;

    /**
     * Memo for fetchExtraInfo, set only from a non-null network result and never cleared in this
     * class; hasExtraInfo reports whether it is set.
     */
    private DevExtraInfo extraInfo;

    /**
     * Registers the MQTT listener, takes the shared remote data source, then seeds the uuid
     * registry from the devices already in MSDeviceCache so later saveDevice calls for those
     * devices are accepted.
     */
    public DeviceRepository() {

        MqttManager.getInstance().addConnectListener(connectListener);
        remoteDataSource = DeviceRemoteDataSource.getInstance();
        loadCachedDevices();
    }

    /**
     * getAll may return null, in which case nothing is added; otherwise each cached uuid is
     * registered, with empty values and duplicates filtered out by addUuid.
     */
    private void loadCachedDevices() {
        List<OriginDevice> originDevices = MSDeviceCache.getInstance().getAll();
        if (originDevices != null) {
            for (OriginDevice originDevice : originDevices) {
                addUuid(originDevice.getUuid());
            }
        }
    }

    private static DeviceRepository instance;

    /**
     * Lazily creates the shared instance under a class lock and re-checks inside the lock, so two
     * callers racing on the first call still end up with one instance.
     */
    public static DeviceRepository getInstance() {
        if (instance == null) {
            synchronized (DeviceRepository.class) {
                if (instance == null) {
                    instance = new DeviceRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty uuids and ones already listed are ignored, so the registry holds each uuid
     * once.
     */
    public void addUuid(String uuid) {
        if (!StringUtil.isEmptyOrNull(uuid)) {
            if (!uuids.contains(uuid)) {
                uuids.add(uuid);
            }
        }
    }

    /**
     * A null or empty uuid reports false without consulting the list.
     */
    public boolean isUuidRegistered(String uuid) {
        if (!StringUtil.isEmptyOrNull(uuid)) {
            return uuids.contains(uuid);
        }
        return false;
    }

    /**
     * List.remove drops the first match; since addUuid never stores duplicates, one call fully
     * unregisters the uuid.
     */
    public void removeUuid(String uuid) {
        if (!StringUtil.isEmptyOrNull(uuid)) {
            uuids.remove(uuid);
        }
    }

    /**
     * Same lookup as getCachedDevice: null for a null or empty uuid, otherwise whatever the cache
     * holds under that uuid.
     */
    @Deprecated
    public OriginDevice getDevice(String uuid) {
        if (StringUtil.isEmptyOrNull(uuid)) {
            return null;
        }
        return MSDeviceCache.getInstance().getByUuid(uuid);
    }

    public List<OriginDevice> getDevices() {
        return MSDeviceCache.getInstance().getAll();
    }

    public boolean hasExtraInfo() {
        return extraInfo != null;
    }

    /**
     * Publishes a change only when a device was actually cached. The uuid stays in the registry,
     * so the device can still be saved again afterwards.
     */
    public void removeDevice(String uuid) {
        OriginDevice originDevice = MSDeviceCache.getInstance().getByUuid(uuid);
        if (originDevice != null) {
            MSDeviceCache.getInstance().removeByUuid(uuid);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Same removal as removeDevice but without notifying observers.
     */
    public void removeDeviceQuietly(String uuid) {
        OriginDevice originDevice = MSDeviceCache.getInstance().getByUuid(uuid);
        if (originDevice != null) {
            MSDeviceCache.getInstance().removeByUuid(uuid);
        }
    }

    /**
     * A device the cloud has just refreshed is reached over the network: a Bluetooth link still
     * open to it (from setup) is closed. Safe for a device without one.
     */
    public void disconnectIfNeeded(String uuid) {
        BleRepository.getInstance().disconnect(uuid);
    }

    /**
     * Removes the cached device with a notification, then unregisters the uuid so later saveDevice
     * and cacheDevices calls reject it. The unregistering step runs even when no device was cached
     * under that uuid.
     */
    public synchronized void deleteCachedDevice(String uuid) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            List<OriginDevice> devices = new ArrayList<>();
            devices.add(originDevice);
            for (OriginDevice device : devices) {
                removeDevice(device.uuid);
            }
        }
        if (getInstance().isUuidRegistered(uuid)) {
            getInstance().removeUuid(uuid);
        }
    }

    /**
     * Two paths: if every device with a non-empty uuid is registered, all of them are merged into
     * the cache; if any such device is unregistered, the cache is cleared and refilled with only
     * the registered ones. Null entries and devices with an empty uuid are never filtered out on
     * either path.
     */
    public void cacheDevices(OriginDevice... devices) {
        if (devices == null) return;
        boolean isWaitDeleteExist = false;

        for (OriginDevice device : devices) {
            if(device != null && !StringUtil.isEmptyOrNull(device.uuid) && !isUuidRegistered(device.uuid)) {
                isWaitDeleteExist = true;
                break;
            }
        }
        // Example: registry {A, B}, cache {A, B, D}, call with A, B, C. C is unregistered, so C is
        // dropped, the cache is cleared, and it is refilled with A and B; D, cached earlier but
        // absent from this call, is gone too. Calling with A and B alone would merge them and keep
        // D.
        if (isWaitDeleteExist) {
            // drop devices whose uuid is no longer registered, then rebuild the cache
            LinkedList<OriginDevice> originDevices = new LinkedList<>();
            originDevices.addAll(Arrays.asList(devices));
            LinkedList<OriginDevice> deleteList = new LinkedList<>();
            for (OriginDevice originDevice : originDevices) {
                if(originDevice != null && !StringUtil.isEmptyOrNull(originDevice.uuid) && !isUuidRegistered(originDevice.uuid)) {
                    deleteList.add(originDevice);
                }
            }
            originDevices.removeAll(deleteList);
            OriginDevice[] deviceArrays = new OriginDevice[originDevices.size()];
            originDevices.toArray(deviceArrays);
            MSDeviceCache.getInstance().clear();
            MSDeviceCache.getInstance().putAll(deviceArrays, true);
        } else {
            MSDeviceCache.getInstance().putAll(devices);
        }
    }

    public void clearCache() {
        MSDeviceCache.getInstance().clear();
    }

    /**
     * Makes the next fetchCommonConfig go back to the network.
     */
    public void resetConfig() {
        commonConfig = null;
    }

    /**
     * Single point through which the setters and stores announce a change for one uuid, via
     * MSDeviceCommonRepository.publishTrigger.
     */
    public void notifyDeviceChanged(String uuid) {
        MSDeviceCommonRepository.getInstance().publishTrigger(uuid);
    }

    /**
     * Returns the raw status JSON; nothing is written to the cache here.
     */
    public Observable<JSONObject> fetchDeviceInfo(String uuid) {
        return remoteDataSource.queryDeviceStatus(uuid);
    }

    /**
     * Accepts only a non-null device whose uuid is in the registry and drops anything else
     * silently, so a device already removed by deleteCachedDevice is not written back by a late
     * callback. notify is passed on to MSDeviceCache.put.
     */
    public void saveDevice(OriginDevice device, boolean notify) {
        if (device != null && !StringUtil.isEmptyOrNull(device.uuid) && isUuidRegistered(device.uuid)) {
            MSDeviceCache.getInstance().put(device, notify);
        }
    }

    /**
     * Saves with notify false; callers that need observers to react call notifyDeviceChanged
     * themselves afterwards.
     */
    public void updateDevice(OriginDevice originDevice) {
        saveDevice(originDevice, false);
    }

    /**
     * Serves the memo when it is set; otherwise asks the remote source, errors with a timeout if
     * no item arrives within 15 seconds, and keeps any non-null result. Calls made before the
     * first result arrives each go to the network.
     */
    public Observable<DevExtraInfo> fetchExtraInfo() {
        if (extraInfo != null) {
            return Observable.just(extraInfo);
        } else {
            return DeviceRemoteDataSource.getInstance().getDevExtraInfo().timeout(15, TimeUnit.SECONDS).doOnNext(devExtraInfo -> storeExtraInfo(devExtraInfo));
        }
    }

    private void storeExtraInfo(DevExtraInfo devExtraInfo) {
        if (devExtraInfo != null) {
            extraInfo = devExtraInfo;
        }
    }

    /**
     * Same memo pattern as fetchExtraInfo, but resetConfig can clear this memo to force a reload.
     */
    public Observable<CommonConfig> fetchCommonConfig() {
        if (commonConfig != null) {
            return Observable.just(commonConfig);
        } else {
            return Remote.getInstance().getCommonConfig().timeout(15, TimeUnit.SECONDS).doOnNext(config -> storeCommonConfig(config));
        }
    }

    private void storeCommonConfig(CommonConfig config) {
        if (config != null) {
            commonConfig = config;
        }
    }

    /**
     * Reads an integer from the device over Tcp, and storeDndMode writes it into the cached
     * device's dndMode field; fetchLedModeTcp is the call that writes ledMode.
     */
    public Observable<Integer> fetchLedMode(String uuid) {
        return Tcp.getInstance().getIntegerInfo(uuid).doOnNext(mode -> storeDndMode(uuid, mode));
    }

    /**
     * An uncached device is skipped; otherwise the value is saved and observers are notified.
     */
    private void storeDndMode(String uuid, Integer mode) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            originDevice.dndMode = mode;
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * The per-request command limit handed to Tcp comes from the cached device's multipleMaxCmd,
     * or 1 when the device is not cached.
     */
    public Observable<List<JSONObject>> sendMultiple(String uuid, List<BaseBean> list, OnLoadingReqListener listener) {
        OriginDevice originDevice = getCachedDevice(uuid);
        int maxCmd = originDevice != null ? originDevice.multipleMaxCmd() : 1;
        return Tcp.getInstance().getBatchedJsonList(uuid, list, maxCmd, listener);
    }

    /**
     * Asks for channel 0's on/off state. An uncached device completes without items. The full
     * reply list updates the cache, while subscribers receive only its first entry, or null when
     * the list is null or empty.
     */
    public Observable<ChannelOnOff> fetchChildLock(String uuid) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice == null) {
            KLog.d("cacheDevice不符合要求");
            return Observable.empty();
        }
        List<ChannelKey> keys = new ArrayList<>();
        keys.add(new ChannelKey(0L));
        return Tcp.getInstance().getChannelOnOff(uuid, keys)
                .doOnNext(list -> applyChildLockList(originDevice, uuid, list))
                .map(lockList -> firstChildLock(lockList));
    }

    private static ChannelOnOff firstChildLock(List<ChannelOnOff> lockList) {
        ChannelOnOff lock = null;
        if (lockList != null && !lockList.isEmpty()) {
            lock = lockList.get(0);
        }
        return lock;
    }

    /**
     * Only ValveNew and ValveMts960 hold a child lock; any other device type is still saved and
     * announced, unchanged, whenever the list is non-empty.
     */
    private void applyChildLockList(OriginDevice originDevice, String uuid, List<ChannelOnOff> onOffList) {
        if (onOffList != null && !onOffList.isEmpty()) {
            if (originDevice instanceof ValveNew) {
                ((ValveNew) originDevice).setChildLock(onOffList.get(0));
            } else if (originDevice instanceof ValveMts960) {
                ((ValveMts960) originDevice).setChildLock(onOffList.get(0));
            }
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Sends a single channel-0 entry with the given onoff value. Once the device acknowledges, the
     * cached lock is made to match, so the UI can show the new state without a second query.
     */
    public Observable<Void> setChildLock(String uuid, int onoff, OnLoadingReqListener listener) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice == null) {
            KLog.d("cacheDevice不符合要求");
            return Observable.empty();
        }
        ChannelOnOff childLock = new ChannelOnOff(0, onoff);
        List<ChannelOnOff> locks = new ArrayList<>();
        locks.add(childLock);
        return Tcp.getInstance().setChannelOnOff(uuid, locks, listener)
                .doOnNext(aVoid -> applyChildLock(originDevice, onoff, uuid, aVoid));
    }

    /**
     * Reuses the device's existing lock object or attaches a new one when it has none, then leaves
     * its onoff at the requested value.
     */
    private void applyChildLock(OriginDevice originDevice, int onoff, String uuid, Void aVoid) {
        if (originDevice instanceof ValveNew) {
            ChannelOnOff childLock = ((ValveNew) originDevice).getChildLock();
            // If the device has no lock yet, a new ChannelOnOff is attached to it.
            if (childLock == null) {
                childLock = new ChannelOnOff();
                ((ValveNew) originDevice).setChildLock(childLock);
            }
            childLock.setOnoff(0);
            childLock.setOnoff(onoff);
        } else if (originDevice instanceof ValveMts960) {
            ChannelOnOff childLock = ((ValveMts960) originDevice).getChildLock();
            if (childLock == null) {
                childLock = new ChannelOnOff();
                ((ValveMts960) originDevice).setChildLock(childLock);
            }
            childLock.setOnoff(0);
            childLock.setOnoff(onoff);
        }
        updateDevice(originDevice);
        notifyDeviceChanged(uuid);
    }

    /**
     * An empty uuid yields an empty Observable and no request. The Tcp call goes through
     * SchedulersCompat.jobExecutorTransformerOf before the result is stored.
     */
    public Observable<StaticIp> fetchStaticIp(String uuid, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(uuid)) {
            return Observable.empty();
        }
        return Tcp.getInstance().getStaticIp(uuid, listener).compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(staticIp -> storeStaticIp(uuid, staticIp));
    }

    /**
     * A null result or an uncached device leaves the cache untouched and sends no notification.
     */
    private void storeStaticIp(String uuid, StaticIp staticIp) {
        OriginDevice device = getDevice(uuid);
        if (device != null && staticIp != null) {
            device.setStaticIp(staticIp);
            updateDevice(device);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Builds a single entry for channel 0 with enable encoded as 1 for true and 2 for false. After
     * the device acknowledges, this same object is stored as the device's cloud service.
     */
    public Observable<Void> setCloudService(String uuid, boolean enable, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(uuid)) {
            return Observable.empty();
        }
        List<CloudService> serviceList = new ArrayList<>();
        CloudService service = new CloudService();
        service.setChannel(0);
        service.setEnable(enable ? 1 : 2);
        serviceList.add(service);

        return Tcp.getInstance().setCloudServices(uuid, serviceList, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(item -> applyCloudService(uuid, service, item));
    }

    private void applyCloudService(String uuid, CloudService service, Void aVoid) {
        OriginDevice device = getDevice(uuid);
        if (device != null && service != null) {
            device.setCloudService(service);
            updateDevice(device);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Queries channel 0 and reduces the reply to its first entry. For a null or empty list the
     * subscriber still receives null, while storeCloudService ignores it and changes nothing.
     */
    public Observable<CloudService> fetchCloudService(String uuid, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(uuid)) {
            return Observable.empty();
        }
        List<ChannelKey> channelList = new ArrayList<>();
        channelList.add(new ChannelKey(0L));
        return Tcp.getInstance().getCloudServices(uuid, channelList, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(list -> firstCloudService(list))
                .doOnNext(service -> storeCloudService(uuid, service));
    }

    private static CloudService firstCloudService(List<CloudService> list) {
        CloudService service = null;
        if (list != null && !list.isEmpty()) {
            service = list.get(0);
        }
        return service;
    }

    private void storeCloudService(String uuid, CloudService service) {
        OriginDevice originDevice = getDevice(uuid);
        if (originDevice != null && service != null) {
            originDevice.setCloudService(service);
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Probes the device over the LAN and records whether local control works. It subscribes on its
     * own, so the request starts at once and nothing is returned to the caller. A reply counts as
     * success only when the identifier it carries equals this uuid.
     */
    public synchronized void checkLocalControl(String uuid) {
        Tcp.getInstance().queryLocalInfo(uuid)
                .subscribe(new AwesomeSubscriber<String>() {
                    @Override
                    public void onFailure(int code, String message) {
                        // A failed probe marks the LAN request unsuccessful and records one more
                        // local-control failure. Observers are notified only when that flips
                        // isFailLesTreForLan, so repeated failures that leave the flag unchanged
                        // are saved without a notification.
                        OriginDevice originDevice = getCachedDevice(uuid);
                        if (originDevice == null) return;
                        originDevice.setReqOnlineSucForLan(false);
                        boolean oldLocalControlForLan = originDevice.isFailLesTreForLan();
                        originDevice.localControlFail();
                        boolean newLocalControlForLan = originDevice.isFailLesTreForLan();

                        updateDevice(originDevice);
                        if (oldLocalControlForLan != newLocalControlForLan) {
                            updateDevice(originDevice);
                            notifyDeviceChanged(uuid);
                        }
                    }

                    @Override
                    public void onSuccess(String identificaiton) {
                        // A null or empty identifier is ignored entirely: no field changes and
                        // nothing is saved.
                        if (StringUtil.isEmptyOrNull(identificaiton)) return;

                        OriginDevice originDevice = getCachedDevice(uuid);
                        if (originDevice == null) return;
                        // A matching identifier means the LAN peer is this device; success is
                        // recorded and saved without notifying observers.
                        if (!StringUtil.isEmptyOrNull(identificaiton) && identificaiton.equals(uuid)) {
                            originDevice.setReqOnlineSucForLan(true);
                            originDevice.localControlSucc();
                            updateDevice(originDevice);
                        } else {
                            // An identifier belonging to some other device is handled exactly like
                            // onFailure.
                            originDevice.setReqOnlineSucForLan(false);
                            boolean oldLocalControlForLan = originDevice.isFailLesTreForLan();
                            originDevice.localControlFail();
                            boolean newLocalControlForLan = originDevice.isFailLesTreForLan();
                            updateDevice(originDevice);
                            if (oldLocalControlForLan != newLocalControlForLan) {
                                updateDevice(originDevice);
                                notifyDeviceChanged(uuid);
                            }
                        }
                    }
                });
    }

    /**
     * Empty uuid gives an empty Observable. On acknowledgement, the StaticIp object passed in is
     * the one stored on the cached device.
     */
    public Observable<Void> setStaticIp(String uuid, StaticIp staticIp, OnLoadingReqListener listener) {
        if (TextUtils.isEmpty(uuid)) {
            return Observable.empty();
        }
        return Tcp.getInstance().setStaticIp(uuid, staticIp, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(aVoid -> applyStaticIp(uuid, staticIp, aVoid));
    }

    private void applyStaticIp(String uuid, StaticIp staticIp, Void aVoid) {
        OriginDevice originDevice = getDevice(uuid);
        if (originDevice != null && staticIp != null) {
            originDevice.setStaticIp(staticIp);
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Empty uuid gives an empty Observable; otherwise the reading passes through the job executor
     * transformer and is stored when both it and the device are present.
     */
    public Observable<OverTemp> fetchOverTemp(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return Observable.empty();
        }
        return Tcp.getInstance().getOverTemp(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(overTemp -> storeOverTemp(uuid, overTemp));
    }

    private void storeOverTemp(String uuid, OverTemp overTemp) {
        OriginDevice device = getDevice(uuid);
        if (device != null && overTemp != null) {
            device.setOverTemp(overTemp);
            updateDevice(device);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * The reading is stored on channel 0 of the cached device.
     */
    public Observable<PowerConsumption> fetchPowerConsumption(String uuid) {
        return Tcp.getInstance().getPowerConsumption(uuid)
                .doOnNext(consumption -> storePowerConsumption(uuid, consumption));
    }

    /**
     * Reads straight from MSDeviceCache and puts the reading on channel 0 of the device it
     * returns; a device with no channels is skipped. Observers are notified here without a
     * separate updateDevice call.
     */
    private void storePowerConsumption(String uuid, PowerConsumption consumption) {
        OriginDevice originDevice = MSDeviceCache.getInstance().getByUuid(uuid);
        if (consumption != null && originDevice != null) {
            if (originDevice.getChannels().size() > 0) {
                Channel channel = originDevice.getChannels().get(0);
                channel.setConsumption(consumption);
                notifyDeviceChanged(uuid);
            }
        }
    }

    public Observable<Position> fetchPosition(String uuid) {
        return Tcp.getInstance().getPosition(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(position -> storePosition(uuid, position));
    }

    /**
     * A null position or an uncached device leaves the cache untouched.
     */
    private void storePosition(String uuid, Position position) {
        OriginDevice device = getCachedDevice(uuid);
        if (device != null && position != null) {
            device.position = position;
            updateDevice(device);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Reads an integer through getIntegerCount and stores it as the cached device's ledMode.
     */
    public Observable<Integer> fetchLedModeTcp(String uuid) {
        return Tcp.getInstance().getIntegerCount(uuid).doOnNext(mode -> storeLedMode(uuid, mode));
    }

    private void storeLedMode(String uuid, Integer mode) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            originDevice.ledMode = mode;
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Returns channel 0's stored reading, or a new empty PowerConsumption that is not attached to
     * the channel. The device must have at least one channel.
     */
    public PowerConsumption getPowerConsumption(OriginDevice device) {
        Channel channel = device.getChannels().get(0);
        PowerConsumption consumption = channel.getConsumption();
        if (consumption == null) {
            consumption = new PowerConsumption();
        }
        return consumption;
    }

    /**
     * channelId is used both for the Tcp query and, when storing, as a position in getChannels.
     */
    public Observable<Electricity> fetchElectricity(String uuid, int channelId) {
        return Tcp.getInstance().getElectricity(uuid, channelId)
                .doOnNext(elec -> storeElectricity(uuid, channelId, elec));
    }

    /**
     * Copies current, voltage and power from the reading into the channel's consumption record,
     * creating one when absent, and tags it with channelId before saving and notifying.
     */
    private void storeElectricity(String uuid, int channelId, Electricity electricity) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null && electricity != null) {
            PowerConsumption consumption = originDevice.getChannels().get(channelId).getConsumption();
            if (consumption == null) {
                consumption = new PowerConsumption();
            }
            consumption.setChannel(channelId);
            consumption.setCurrent(electricity.getCurrent());
            consumption.setVoltage(electricity.getVoltage());
            consumption.setPower(electricity.getPower());
            // The consumption object is taken from and stored under channelId, which is used as a
            // list index, so channelId must be within getChannels().
            originDevice.getChannels().get(channelId).setConsumption(consumption);
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    public Observable<List<Toggle>> fetchToggles(String uuid, int channelId, OnLoadingReqListener listener) {
        return Tcp.getInstance().getToggles(uuid, channelId, listener)
                .doOnNext(toggleList -> setChannelToggles(uuid, toggleList));
    }

    /**
     * Matches toggles to channels by id, not by position: each channel takes the first toggle
     * whose channel equals its id, channels without a match keep their old toggle, and unmatched
     * toggles are ignored. Example: channels with ids 0, 1, 2 and toggles for channels 2 and 1
     * update channels 2 and 1 and leave 0 as it was. The device is neither saved nor announced
     * here.
     */
    private void setChannelToggles(String uuid, List<Toggle> list) {
        if (list == null || list.isEmpty()) return;
        OriginDevice device = getDevice(uuid);
        if (device == null) return;
        List<Channel> channelList = device.getChannels();
        if (channelList == null || channelList.isEmpty()) return;

        for (Channel channel : channelList) {
            int channelId = channel.getId();
            for (Toggle toggle : list) {
                Integer toggleChannel = toggle.getChannel();
                if (toggleChannel != null && channelId == toggleChannel) {
                    channel.setToggle(toggle);
                    break;
                }
            }
        }
    }

    /**
     * Same as setToggleWithListener with no loading listener.
     */
    public Observable<Void> setToggle2(final String uuid, final boolean toggle, final int channel) {
        return setToggleWithListener(uuid, toggle, channel, null);
    }

    /**
     * Switches one channel over Tcp using the device's protocolType, then mirrors the result into
     * the cached channels. An uncached device gets Observable.just(null), one null item with no
     * command sent. channel is used directly as a list position, so it must be a valid index into
     * getChannels.
     */
    public Observable<Void> setToggleWithListener(final String uuid, final boolean toggle, final int channel, OnLoadingReqListener listener) {
        final OriginDevice device = getCachedDevice(uuid);
        if (device == null) {
            return Observable.just(null);
        }
        return Tcp.getInstance().setProtocolMode(uuid, toggle, channel, device.protocolType(), listener)

                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        KLog.b(e);
                        List<Channel> channels = device.getChannels();
                        Channel ch = channels.get(channel);
                        ch.loading = false;
                        MSDeviceCommonRepository.getInstance().publishTrigger(uuid);
                        updateDevice(device);
                    }
                })
                .doOnNext(
                        new Action1<Void>() {
                            @Override
                            public void call(Void v) {
                                List<Channel> channels = device.getChannels();
                                if (channels != null) {
                                    // ToggleManager's recorded time for this channel is in
                                    // milliseconds and is turned into seconds, e.g. 5000 becomes
                                    // 5. A result of 0 means nothing was recorded, so the current
                                    // time in seconds is used instead.
                                    long time = ToggleManager.INSTANCE.getTimeStamp(uuid, channel) / 1000;
                                    if (time == 0) {
                                        time = System.currentTimeMillis() / 1000;
                                    }
                                    final Toggle tog = toggle ? Toggle.getOnToggle() : Toggle.getOffToggle();
                                    tog.setLmTime((int) time);
                                    tog.setChannel(channel);

                                    channels.get(channel).setToggle(tog);
                                    channels.get(channel).loading = false;
                                    // Channel 0 acts as the master: switching it gives every
                                    // channel, channel 0 included, a fresh toggle with the same
                                    // state and time.
                                    if (channel == 0) {
                                        for (Channel ch : channels) {
                                            Toggle toggleDate = toggle ? Toggle.getOnToggle() : Toggle.getOffToggle();
                                            toggleDate.setChannel(ch.id);
                                            toggleDate.setLmTime((int) time);
                                            ch.setToggle(toggleDate);
                                        }
                                    } else {
                                        // keep the master channel 0 in step with the sub-channels
                                        int openNum = 0;
                                        int closeNum = 0;
                                        // Only sub-channels with an id above 0 and a non-null
                                        // toggle are counted; a null id is skipped as well.
                                        for (Channel ch : channels) {
                                            Integer id = ch.getId();
                                            if (id == null || id <= 0) {
                                                continue;
                                            }
                                            if (ch.toggle != null) {
                                                KLog.a();
                                                if (ch.toggle.onoff == Toggle.OPEN) {
                                                    openNum++;
                                                } else if (ch.toggle.onoff == Toggle.CLOSE) {
                                                    closeNum++;
                                                }
                                            }
                                        }
                                        // If no counted sub-channel is open and at least one is
                                        // closed, an open master is replaced by a new closed
                                        // toggle; if any counted sub-channel is open, a closed
                                        // master is reopened in place with the new time. Example:
                                        // subs 1 and 2 both closed with the master open closes the
                                        // master; sub 1 open with the master closed opens it. Both
                                        // checks read channel 0's toggle, which must be non-null.
                                        if (openNum == 0 && closeNum > 0 && channels.get(0).toggle.onoff == Toggle.OPEN) {
                                            Toggle toggle1 = new Toggle();
                                            toggle1.onoff = Toggle.CLOSE;
                                            toggle1.lmTime = tog.lmTime;
                                            channels.get(0).setToggle(toggle1);
                                        } else if (openNum > 0 && channels.get(0).toggle.onoff == Toggle.CLOSE) {
                                            channels.get(0).toggle.onoff = Toggle.OPEN;
                                            channels.get(0).toggle.lmTime = tog.lmTime;
                                        }
                                    }
                                }
                                // The device is saved and announced even when getChannels returned
                                // null.
                                updateDevice(device);
                                MSDeviceCommonRepository.getInstance().publishTrigger(uuid);
                            }
                        }
                );
    }

    /**
     * Queries channel 0's dead zone. The whole reply updates the cache first, then concatMap emits
     * only its first entry, or null when the list is null or empty.
     */
    public Observable<DeadZone> fetchDeadZone(String uuid) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice == null) {
            // Unlike the TCP setters that return Observable.empty(), a device that is not cached fails
            // with an error here.
            return Observable.error(new NullPointerException("Device is null."));
        }
        List<ChannelKey> props = new ArrayList<>();
        props.add(new ChannelKey(0L));

        return Tcp.getInstance().getDeadZones(uuid, props)
                .doOnNext(new Action1<List<DeadZone>>() {
                    @Override
                    public void call(List<DeadZone> deadZones) {
                        applyDeadZone(originDevice, uuid, deadZones);
                    }
                })
                .concatMap(new Func1<List<DeadZone>, Observable<? extends DeadZone>>() {
                    @Override
                    public Observable<? extends DeadZone> call(List<DeadZone> deadZones) {
                        return toDeadZoneObservable(deadZones);
                    }
                });
    }

    private static Observable<DeadZone> toDeadZoneObservable(List<DeadZone> deadZones) {
        DeadZone zone = null;
        if (deadZones != null && deadZones.size() > 0) {
            zone = deadZones.get(0);
        }
        return Observable.just(zone);
    }

    /**
     * Same type dispatch as applyChildLockList: only ValveNew and ValveMts960 take the zone, but
     * any device is saved and announced when the list is non-empty.
     */
    private void applyDeadZone(OriginDevice originDevice, String uuid, List<DeadZone> deadZones) {
        if (deadZones != null && deadZones.size() > 0) {
            if (originDevice instanceof ValveNew) {
                ((ValveNew) originDevice).setDeadZone(deadZones.get(0));
            } else if (originDevice instanceof ValveMts960) {
                ((ValveMts960) originDevice).setDeadZone(deadZones.get(0));
            }
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Sends a one-element list for the given zone. An uncached device fails with a
     * NullPointerException error before any command goes out.
     */
    public Observable<Void> setDeadZone2(String uuid, DeadZone deadZone) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice == null) {
            return Observable.error(new NullPointerException("Device is null."));
        }
        List<DeadZone> zones = new ArrayList<>();
        zones.add(deadZone);

        return Tcp.getInstance().setDeadZones(uuid, zones)
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        applyDeadZoneValue(originDevice, deadZone, uuid, aVoid);
                    }
                });
    }

    /**
     * Merges rather than replaces: an existing zone keeps its other fields and takes only the new
     * value, and a null value leaves the old one. A missing zone is created on channel 0. deadZone
     * itself must be non-null.
     */
    private void applyDeadZoneValue(OriginDevice originDevice, DeadZone deadZone, String uuid, Void aVoid) {
        if (originDevice instanceof ValveNew) {
            ValveNew valveNew = (ValveNew) originDevice;
            DeadZone zone = valveNew.getDeadZone();
            if (zone == null) {
                zone = new DeadZone();
                zone.setChannel(0);
            }
            if (deadZone.getValue() != null) {
                zone.setValue(deadZone.getValue());
            }
            valveNew.setDeadZone(zone);
        } else if (originDevice instanceof ValveMts960) {
            ValveMts960 valve = (ValveMts960) originDevice;
            DeadZone zone = valve.getDeadZone();
            if (zone == null) {
                zone = new DeadZone();
                zone.setChannel(0);
            }
            if (deadZone.getValue() != null) {
                zone.setValue(deadZone.getValue());
            }
            valve.setDeadZone(zone);
        }
        updateDevice(originDevice);
        notifyDeviceChanged(uuid);
    }

    /**
     * enable and type go to Tcp.setRange unchanged and, after acknowledgement, are mirrored into
     * the cached OverTemp.
     */
    public Observable<Void> setOverTemp(String uuid, int enable, int type) {
        if (TextUtils.isEmpty(uuid)) {
            return Observable.empty();
        }
        return Tcp.getInstance().setRange(uuid, enable, type)
                .doOnNext(aVoid -> applyOverTemp(uuid, enable, type, aVoid));
    }

    private void applyOverTemp(String uuid, int enable, int type, Void aVoid) {
        OriginDevice device = getDevice(uuid);
        if (device != null) {
            OverTemp overTemp = device.getOverTemp();
            // A newly created OverTemp is attached to the device when it had none.
            if (overTemp == null) {
                overTemp = new OverTemp();
                device.setOverTemp(overTemp);
            }
            overTemp.setEnable(enable);
            overTemp.setType(type);
            updateDevice(device);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Coordinates arrive as integers scaled by one million and are sent as doubles, e.g. 116397000
     * becomes 116.397. The cache keeps the original integers.
     */
    public Observable<Void> setPosition(String uuid, int longitude, int latitude) {
        return SetPositionUtil.setPosition(uuid, 3, longitude / 1000000.0D, latitude / 1000000.0D)
                .doOnNext(aVoid -> applyPosition(uuid, latitude, longitude, aVoid));
    }

    /**
     * Replaces the cached position with a new object holding only latitude and longitude, so any
     * other Position fields from an earlier fetch are dropped.
     */
    private void applyPosition(String uuid, int latitude, int longitude, Void aVoid) {
        OriginDevice device = getCachedDevice(uuid);
        if (device != null) {
            device.position = new Position();
            device.position.setLatitude(latitude);
            device.position.setLongitude(longitude);
            updateDevice(device);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * The cache stores the enum's value field, not the enum itself.
     */
    public Observable<Void> setLedMode(final String uuid, final LedMode mode) {
        return Tcp.getInstance().setLedMode(uuid, mode)
                .doOnNext(aVoid -> applyLedMode(uuid, mode, aVoid));
    }

    private void applyLedMode(String uuid, LedMode mode, Void aVoid) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            originDevice.ledMode = mode.value;
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Times out after 15000 ms. On success the icon string is stored along with icon type 2, while
     * the rename methods below set icon type 1.
     */
    public Observable<Void> setUserIcon(String uuid, String userIcon) {
        return Remote.getInstance().updateUserDevIcon(uuid, userIcon)
                .timeout(15000L, TimeUnit.MILLISECONDS)
                .doOnNext(aVoid -> applyUserIcon(uuid, userIcon, aVoid));
    }

    private void applyUserIcon(String uuid, String userIcon, Void aVoid) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            originDevice.setUserDevIcon(userIcon);
            originDevice.setIconType(2);
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Both outcomes clear channel 0's loading flag: on error only that happens, on success dndMode
     * is also set to mode.value.
     */
    public Observable<Void> setDndMode(final String uuid, final ToggleStatus mode) {
        return Tcp.getInstance().setToggleStatus(uuid, mode)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onDndError(uuid, throwable);
                    }
                })
                .doOnNext(aVoid -> applyDndMode(uuid, mode, aVoid));
    }

    /**
     * A device with no channels is left alone and no notification is sent.
     */
    private void onDndError(String uuid, Throwable throwable) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            List<Channel> channels = originDevice.getChannels();
            if (channels.size() > 0) {
                channels.get(0).loading = false;
                updateDevice(originDevice);
                MSDeviceCommonRepository.getInstance().publishTrigger(uuid);
            }
        }
    }

    private void applyDndMode(String uuid, ToggleStatus mode, Void aVoid) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            originDevice.dndMode = mode.value;
            List<Channel> channels = originDevice.getChannels();
            if (channels.size() > 0) {
                channels.get(0).loading = false;
            }
            updateDevice(originDevice);
            MSDeviceCommonRepository.getInstance().publishTrigger(uuid);
        }
    }

    /**
     * Cloud update with a 15-second timeout; on success the new name and icon are applied to the
     * cached device.
     */
    public Observable<Void> renameDeviceAndIconRemote(String uuid, String deviceName, String deviceIcon) {
        return remoteDataSource.updateDeviceInfo(uuid, deviceName, deviceIcon)
                .timeout(15, TimeUnit.SECONDS)
                .doOnNext(aVoid -> renameDeviceAndIcon(uuid, deviceName, deviceIcon, aVoid));
    }

    /**
     * Timers and triggers of channel 0 carry their own copy of the device name, so they are
     * renamed too, but only when the device has at least one channel. The save asks the cache to
     * notify and a change is also published.
     */
    private void renameDeviceAndIcon(String uuid, String deviceName, String deviceIcon, Void aVoid) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            originDevice.setDevName(deviceName);
            originDevice.setIconType(1);
            originDevice.setDevIconId(deviceIcon);
            List<Channel> channels = originDevice.getChannels();
            if (channels != null && channels.size() > 0) {
                channels.get(0).setDevName(deviceName);
                channels.get(0).setDevIconId(deviceIcon);
                List<Timer> timerList = originDevice.findTimers(0);
                for (Timer timer : timerList) {
                    timer.setDeviceName(deviceName);
                }
                List<Trigger> triggerList = originDevice.findTriggers(0);
                for (Trigger trigger : triggerList) {
                    trigger.setDeviceName(deviceName);
                }
            }
            saveDevice(originDevice, true);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * deviceName is sent to updateDeviceIcon and stored locally as the icon id with icon type 1;
     * the cached device name is not changed.
     */
    public Observable<Void> renameDeviceRemote(String uuid, String deviceName) {
        return Remote.getInstance().updateDeviceIcon(uuid, deviceName)
                .timeout(15, TimeUnit.SECONDS)
                .doOnNext(aVoid -> updateIcon(uuid, deviceName, aVoid));
    }

    private void updateIcon(String uuid, String deviceName, Void aVoid) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            originDevice.setDevIconId(deviceName);
            originDevice.setIconType(1);
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Goes through Remote.updateDeviceName with a 15-second timeout, then renames the cached
     * device, channel 0, and its timers and triggers.
     */
    public Observable<Void> renameDeviceTcp(String uuid, String deviceName) {
        return Remote.getInstance().updateDeviceName(uuid, deviceName)
                .timeout(15, TimeUnit.SECONDS)
                .doOnNext(aVoid -> renameDevice(uuid, deviceName, aVoid));
    }

    private void renameDevice(String uuid, String deviceName, Void aVoid) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            originDevice.setDevName(deviceName);
            List<Channel> channels = originDevice.getChannels();
            if (channels != null && channels.size() > 0) {
                channels.get(0).setDevName(deviceName);
                List<Timer> timerList = originDevice.findTimers(0);
                for (Timer timer : timerList) {
                    timer.setDeviceName(deviceName);
                }
                List<Trigger> triggerList = originDevice.findTriggers(0);
                for (Trigger trigger : triggerList) {
                    trigger.setDeviceName(deviceName);
                }
            }
            updateDevice(originDevice);
            notifyDeviceChanged(uuid);
        }
    }

    /**
     * Unlike the other cloud renames, no timeout is applied to this call.
     */
    public Observable<Void> renameChannelsRemote(String uuid, List<ChannelName> devItemList) {
        return remoteDataSource.updateChannels(uuid, devItemList)
                .doOnNext(aVoid -> renameChannels(uuid, devItemList, aVoid));
    }

    /**
     * Main cache lookup used throughout; returns null for a null or empty uuid or a device that is
     * not cached.
     */
    public OriginDevice getCachedDevice(String uuid) {
        if (StringUtil.isEmptyOrNull(uuid)) {
            return null;
        }
        return MSDeviceCache.getInstance().getByUuid(uuid);
    }


    /**
     * Each channel id indexes getChannels directly; an id past the end skips the channel rename
     * but still renames timers and triggers for that id. Example: with 2 channels, an item for id
     * 3 only touches timers and triggers. devItemList must be non-null and ids must not be
     * negative.
     */
    private void renameChannels(String uuid, List<ChannelName> devItemList, Void aVoid) {
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            for (ChannelName item : devItemList) {
                if (item.getChannelId() < originDevice.getChannels().size()) {
                    originDevice.getChannels().get(item.getChannelId()).setDevName(item.getDevName());
                }
                List<Timer> timerList = originDevice.findTimers(item.getChannelId());
                for (Timer timer : timerList) {
                    timer.setDeviceName(item.getDevName());
                }
                List<Trigger> triggerList = originDevice.findTriggers(item.getChannelId());
                for (Trigger trigger : triggerList) {
                    trigger.setDeviceName(item.getDevName());
                }
            }
            notifyDeviceChanged(uuid);
            saveDevice(originDevice, true);
        }
    }

    /**
     * Fans out over every config key and, for each, over every device mapped to it; flatMap merges
     * the inner streams, so upgrades run with no ordering between devices.
     */
    public Observable<Void> upgradeDevices(Map<RUpdateConfig, List<OriginDevice>> map) {
        Set<RUpdateConfig> configs = map.keySet();
        return Observable.from(configs).flatMap((RUpdateConfig config) -> upgradeWithConfig(map,config));
    }

    /**
     * A config with no devices emits a single null instead of nothing; otherwise its merged device
     * stream errors if no item arrives within 15000 ms.
     */
    private static Observable upgradeWithConfig(Map<RUpdateConfig, List<OriginDevice>> map, RUpdateConfig config) {
        List<OriginDevice> devices = map.get(config);
        if (devices == null || devices.isEmpty()) {
            return Observable.just(null);
        }
        return Observable.from(devices)
                .flatMap((OriginDevice device) -> upgradeDevice(config,device))
                .timeout(15000, TimeUnit.MILLISECONDS);
    }

    /**
     * Firmware and MCU parts are chosen independently, and a part that does not apply is sent with
     * null url and md5. Only the first MCU entry is used. Example: a device needing only an MCU
     * upgrade gets null firmware fields plus the first entry's url, md5 and type. getMcu must be
     * non-null when the MCU part applies.
     */
    private static Observable upgradeDevice(RUpdateConfig config, OriginDevice device) {
        boolean needUpdateFirmware = DeviceUtils.isUpdatable(device,config);
        boolean needUpdateMcu = DeviceUtils.isMcuUpgradeApplicable(device,config);
        String firmUrl = null;
        String firmMd5 = null;
        String mcuUrl = null;
        String mcuMd5 = null;
        String mcuType = null;
        if (needUpdateFirmware) {
            firmUrl = config.getUrl();
            firmMd5 = config.getMd5();
        }

        if (needUpdateMcu) {
            List<RUpdateConfig.Mcu> mcuList = config.getMcu();
            RUpdateConfig.Mcu mcu = null;
            if (!mcuList.isEmpty()) {
                mcu = mcuList.get(0);
            }
            if (mcu != null) {
                mcuUrl = mcu.getUrl();
                mcuMd5 = mcu.getMd5();
                mcuType = mcu.getType();
            }
        }
        return Tcp.getInstance().sendUpgrade(device.uuid, firmUrl, firmMd5, mcuUrl, mcuMd5, mcuType);
    }

    /**
     * Writes the rule, timezone and time into the device's system.time object, which must be
     * non-null, then notifies and saves with notify true.
     */
    private void applyTimeRule(String uuid, JSONArray timeRule, String timezone, int time, Void aVoid) {
        // This reads the device from MSDeviceCache.
        OriginDevice originDevice = getCachedDevice(uuid);
        if (originDevice != null) {
            Time systemTime = originDevice.system.time;
            systemTime.timeRule = timeRule;
            systemTime.timezone = timezone;
            systemTime.time = time;
            notifyDeviceChanged(uuid);
            saveDevice(originDevice, true);
        }
    }

    /**
     * The remote call receives SafeUtils.currentValue() in the position where interval might be
     * expected, while interval itself is stored locally as the time field.
     */
    public Observable<Void> updateTimeRule(String uuid, final int interval, final String timezone, JSONArray timeRule) {
        return remoteDataSource.sendCommand(uuid, SafeUtils.currentValue(), timezone, timeRule)
                .doOnNext(aVoid -> applyTimeRule(uuid, timeRule, timezone, interval, aVoid));
    }

    /**
     * Only after the cloud confirms the deletion is the device unbound locally through
     * DeviceUtils.unbindDevice; on failure nothing changes locally.
     */
    public Observable<Void> deleteDevice(String uuid) {
        return remoteDataSource.deleteDevice(uuid)
                .doOnNext(aVoid -> deleteLocalDevice(uuid, aVoid));
    }

    private static void deleteLocalDevice(String uuid, Void aVoid) {
        DeviceUtils.unbindDevice(uuid);
    }

}
