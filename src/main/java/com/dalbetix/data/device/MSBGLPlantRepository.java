/*
 * Keeps plant-related state for BGL devices in step with the server and the device connection.
 * refreshPlantConfigs fetches the channel configs, managed plants and timers only when they are
 * missing locally, fetches luminance on every call, and runs all of these through
 * RxUtils.defaultStaggeredConcat with its own subscriber. Each fetch writes its result onto the
 * device from DeviceRepository, and some also notify observers. The plant catalogue is built from
 * the system and custom plant lists, held in plantList and written as JSON to shared preferences
 * under "plant_list", and getPlantList reads the stored value back lazily. The setters send a
 * change first and merge it locally after the response.
 */
package com.dalbetix.data.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.event.BGLTimerChangeEvent;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGL120ADeviceConfig;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;
import com.dalbetix.model.protocol.bgl.ControlLuminance;
import com.dalbetix.model.protocol.bgl.CustomPlant;
import com.dalbetix.model.protocol.bgl.ManagePlant;
import com.dalbetix.model.protocol.bgl.PlantNotifyConfig;
import com.dalbetix.model.protocol.bgl.SystemPlant;
import com.dalbetix.model.protocol.bgl.UnifiedControlConfig;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;
import com.dalbetix.model.protocol.hub.msma.ChannelAndSubIdKey;
import com.dalbetix.tcp.Tcp;
import com.dalbetix.utils.RxUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class MSBGLPlantRepository {
    private MSBGLPlantRepository(){
    }
    /**
     * plantList is null until getPlantList or cachePlantList first sets it. clearPlants empties
     * the list in place but keeps the reference, so the next getPlantList returns that empty list
     * instead of rereading preferences.
     */
    private List<BaseSystemPlant> plantList;
    // light channels whose luminance is queried
    private final int[] channels = {3, 4, 5, 6, 7, 8, 9, 10};

    public static MSBGLPlantRepository getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final MSBGLPlantRepository INSTANCE = new MSBGLPlantRepository();
    }


    public void refreshPlantConfigs(String uuid) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);

        // The config fetch runs only when the device is unknown or has no user configs; otherwise
        // a single null emission takes its place.
        Observable<Void> configObservable = null;
        if (device == null || device.getUserDeviceConfigList() == null || device.getUserDeviceConfigList().isEmpty()) {
            configObservable = DeviceConfigRepository.getInstance()
                    .fetchConfig(uuid)
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .onErrorReturn(MSBGLPlantRepository::swallowError);
        } else {
            configObservable = Observable.just(null);
        }
        Observable<Void> manageObservable = Observable.just(null);
        // Managed plants are fetched only for a BGLDevice that has none stored.
        if (device instanceof BGLDevice) {
            List<ManagePlant> managePlant = ((BGLDevice) device).getManagePlant();
            if (managePlant == null || managePlant.isEmpty()) {
                manageObservable = fetchManagePlant(uuid).compose(SchedulersCompat.jobExecutorTransformerOf());
            }
        }
        Observable timersObservable = Observable.just(null);
        // Timers are fetched only when hasCompleteTimers is false, and each emission then posts a
        // BGLTimerChangeEvent.
        if (!hasCompleteTimers(uuid)) {
            timersObservable = CustomTimerManager.getInstance().fetchTimers(uuid, null).compose(SchedulersCompat.jobExecutorTransformerOf()).doOnNext(MSBGLPlantRepository::postTimerChangeEvent);
        }
        // Errors from the config and luminance fetches are replaced by a null emission through
        // onErrorReturn, while errors from the manage-plant and timer fetches pass through
        // unchanged. The subscription is fire-and-forget, so callers get nothing back.
        RxUtils.defaultStaggeredConcat(configObservable,
                fetchControlLuminance(uuid).compose(SchedulersCompat.jobExecutorTransformerOf()).onErrorReturn(MSBGLPlantRepository::swallowPlantError),
                manageObservable,
                timersObservable)
                .compose(SchedulersCompat.jobExecutorTransformerOf()).subscribe(new SimpleAwesomeSubscriber());
    }

    /**
     * Reads the channel-0 unified control config from the device's alert configs. The timers count
     * as complete when the local map is non-empty and holds exactly 2 timers if that config's
     * status is 1, or exactly 4 otherwise. Example: status 1 with 2 timers gives true; no
     * channel-0 config with 2 timers gives false, because 4 are expected.
     */
    private boolean hasCompleteTimers(String uuid) {
        Map<String, CustomTimer> localTimerMap = CustomTimerManager.getInstance().getTimers(uuid);
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        UnifiedControlConfig config = null;
        if (device != null) {
            List<? extends DeviceChannelCommonConfig> deviceAlertConfigs = device.getDeviceAlertConfigs();
            if (deviceAlertConfigs != null && !deviceAlertConfigs.isEmpty()) {
                for (DeviceChannelCommonConfig commonConfig : deviceAlertConfigs) {
                    if(commonConfig.getChannel() == 0) {
                        if (commonConfig instanceof BGL120ADeviceConfig.DeviceConfig) {
                            if (((BGL120ADeviceConfig.DeviceConfig) commonConfig).getUnifiedControlCfg() != null) {
                                config = ((BGL120ADeviceConfig.DeviceConfig) commonConfig).getUnifiedControlCfg();
                            }
                        }
                        // The search stops at the first channel-0 entry even when that entry is
                        // not a BGL config or has no unified control.
                        break;
                    }
                }
            }
        }
        return (localTimerMap != null && !localTimerMap.values().isEmpty()) && (config != null && config.getStatus() == 1 ? (localTimerMap.values().size() == 2) : (localTimerMap.values().size() == 4));
    }

    public void clearPlants() {
        if (plantList != null && !plantList.isEmpty()) {
            plantList.clear();
        }
        // The stored preference is overwritten as well as the list, so the catalogue is cleared in
        // both places.
        SharedPreferencesUtils.getInstance().putString("plant_list", "");
    }

    /**
     * On the first call the list is rebuilt from the stored JSON array of strings; later calls
     * return the same instance without rereading.
     */
    public List<BaseSystemPlant> getPlantList() {
        if (plantList == null) {
            plantList = new ArrayList<>();
            List<String> list = JSON.parseArray(SharedPreferencesUtils.getInstance().getString("plant_list", ""), String.class);
            if (list != null) {
                for (String str : list) {
                    JSONObject jsonObject = JSON.parseObject(str);
                    // Strings that do not parse to an object are skipped. Each kept string is
                    // parsed once to read its type and again into the concrete class.
                    if (jsonObject != null) {
                        // getIntValue gives 0 when type is missing, so such entries become
                        // SystemPlant.
                        int type = jsonObject.getIntValue("type");
                        // type 3 marks a custom plant
                        if (type == 3) {
                            plantList.add(JSON.parseObject(str, CustomPlant.class));
                        } else {
                            plantList.add(JSON.parseObject(str, SystemPlant.class));
                        }
                    }
                }
            }
        }
        return plantList;
    }

    /**
     * Used as onErrorReturn handlers: each discards the throwable and emits null instead.
     */
    private static Void swallowError(Throwable e) {
        return null;
    }

    private static Void swallowPlantError(Throwable e) {
        return null;
    }
    /**
     * Adapts cachePlantList to the shape map needs and ignores the emitted value.
     */
    private Void cachePlants(List<BaseSystemPlant> plants, Object aVoid) {
        cachePlantList(plants);
        return null;
    }

    /**
     * A null list leaves both the memory list and preferences unchanged. Otherwise the list is
     * adopted by reference and its JSON is stored under "plant_list".
     */
    private void cachePlantList(List<BaseSystemPlant> plants) {
        if (plants != null) {
            plantList = plants;
            SharedPreferencesUtils.getInstance().putString("plant_list", JSON.toJSONString(plants));
        }
    }

    public Observable<Void> fetchControlLuminance(String uuid) {
        // The local list shadows the field, hence this.channels. It builds one key per configured
        // channel, eight keys for channels 3 through 10.
        List<ChannelAndSubIdKey> channels = new ArrayList<>();
        for (int i = 0; i < this.channels.length; i++) {
            ChannelAndSubIdKey channelKey = new ChannelAndSubIdKey();
            channelKey.setChannel(this.channels[i]);
            channels.add(channelKey);
        }
        // The request goes over Tcp with no loading listener, and the result replaces the device's
        // luminance list.
        return Tcp.getInstance().getLuminance(uuid, channels, null)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map( list -> saveControlLuminance(uuid, list));
    }

    /**
     * A null result or a non-BGL device leaves everything unchanged. The received list replaces
     * the stored one whole, unlike mergeControlLuminance.
     */
    private static Void saveControlLuminance(String uuid, List<ControlLuminance> list) {
        if (list != null) {
            OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
            if (device instanceof BGLDevice) {
                ((BGLDevice) device).setControlLuminanceList(list);
                DeviceRepository.getInstance().updateDevice(device);
                DeviceRepository.getInstance().notifyDeviceChanged(uuid);
            }
        }
        return null;
    }

    /**
     * Stores the notify config on a BGL device without calling notifyDeviceChanged. It returns the
     * config unchanged, so fetchNotifyConfig emits it even for non-BGL devices.
     */
    private static PlantNotifyConfig setPlantNotifyConfig(String uuid, PlantNotifyConfig plantNotifyConfig) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device instanceof BGLDevice) {
            ((BGLDevice)device).setPlantNotifyConfig(plantNotifyConfig);
            DeviceRepository.getInstance().updateDevice(device);
        }
        return plantNotifyConfig;
    }

    public Observable<PlantNotifyConfig> fetchNotifyConfig( final String uuid) {
        return  Remote.getInstance().getPlantNotifyConfig(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(plantNotifyConfig -> setPlantNotifyConfig(uuid, plantNotifyConfig));
    }

    public Observable<Void> fetchManagePlant(String uuid) {
        return Remote.getInstance().getManagePlants(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(managePlants -> saveManagePlant(uuid, managePlants));
    }

    /**
     * The server list replaces the device's managed plants wholesale; other device types are
     * ignored.
     */
    private static Void saveManagePlant(String uuid, List<ManagePlant> managePlants) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device instanceof BGLDevice) {
            ((BGLDevice) device).setManagePlant(managePlants);
            DeviceRepository.getInstance().updateDevice(device);
            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        }
        return null;
    }

    public Observable<Void> fetchPlants() {
        // tempList is shared by both requests. System plants go in at the front and custom plants
        // at the end, so system plants come first whichever response arrives first.
        final List<BaseSystemPlant> tempList = new ArrayList<>();

        Observable<Void> systemObservable = Remote.getInstance()
                .getSystemPlants()
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(systemPlants -> prependList(tempList, systemPlants));

        Observable<Void> customObservable = Remote.getInstance()
                .getCustomPlants()
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(customPlants -> appendList(tempList, customPlants));
        // cachePlants runs on each emission, so after the first response a partial list is cached.
        // Because plantList then is tempList itself, the second response's additions land in it
        // too.
        return RxUtils
                .defaultStaggeredConcat(systemObservable, customObservable)
                .map(aVoid -> cachePlants(tempList, aVoid));
    }

    /**
     * Stored channels get the sent value copied onto them, and new channels are appended. Example:
     * stored [ch3=10] and sent [ch3=20, ch4=5] gives [ch3=20, ch4=5]. An empty or missing stored
     * list is replaced by a copy of the sent list.
     */
    private static void mergeControlLuminance(String uuid, List<ControlLuminance> list, Void aVoid) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device instanceof BGLDevice) {
            BGLDevice bglDevice = (BGLDevice) device;
            List<ControlLuminance> controlLuminanceList = bglDevice.getControlLuminanceList();
            if (controlLuminanceList == null || controlLuminanceList.isEmpty()) {
                controlLuminanceList = new ArrayList<>(list);
            } else {
                List<ControlLuminance> newLuminanceList = new ArrayList<>();
                for (ControlLuminance controlLuminance : list) {
                    boolean isNew = true;
                    for (ControlLuminance originControlLuminance : controlLuminanceList) {
                        if (controlLuminance.getChannel() == originControlLuminance.getChannel()) {
                            isNew = false;
                            originControlLuminance.setValue(controlLuminance.getValue());
                        }
                    }
                    if (isNew) {
                        newLuminanceList.add(controlLuminance);
                    }
                }
                controlLuminanceList.addAll(newLuminanceList);
            }
            bglDevice.setControlLuminanceList(controlLuminanceList);
            DeviceRepository.getInstance().updateDevice(bglDevice);
            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        }
    }

    /**
     * The caller's loading listener is passed to Tcp, and the sent values are merged locally only
     * after an emission.
     */
    public Observable<Void> setControlLuminance(String uuid, List<ControlLuminance> list, OnLoadingReqListener listener) {
        return Tcp.getInstance()
                .setLuminance(uuid, list, listener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(aVoid -> mergeControlLuminance(uuid, list, aVoid));
    }

    public Observable<Void> setManagePlant(String uuid, List<ManagePlant> list) {
        return Remote.getInstance()
                .updatePlantList(uuid, list)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(aVoid -> mergeManagePlant(uuid, list, aVoid));
    }

    /**
     * The sent list replaces the stored one when none is stored or when the sent list is longer.
     * Otherwise plant values are copied onto stored entries with the same channel, and sent
     * entries for channels not stored are not added. Example: stored channels [1, 2] and sent [2]
     * changes only channel 2; sent [1, 2, 3] replaces the whole list.
     */
    private static Void mergeManagePlant(String uuid, List<ManagePlant> list, Void aVoid) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (device instanceof BGLDevice) {
            BGLDevice bglDevice = (BGLDevice) device;
            List<ManagePlant> managePlantList = bglDevice.getManagePlant();
            if (managePlantList == null || managePlantList.isEmpty() || list.size() > managePlantList.size()) {
                bglDevice.setManagePlant(list);
            } else {
                for (ManagePlant plant : managePlantList) {
                    for (ManagePlant attr : list) {
                        if (plant.getChannel() == attr.getChannel()) {
                            plant.setPlant(attr.getPlant());
                        }
                    }
                }
                bglDevice.setManagePlant(managePlantList);
            }
            DeviceRepository.getInstance().updateDevice(bglDevice);
            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        }
        return null;
    }

    /**
     * Inserts at index 0 while keeping the source order; a null or empty source adds nothing.
     */
    private static Void prependList(List<BaseSystemPlant> plants, List<? extends BaseSystemPlant> source) {
        if (source != null && !source.isEmpty()) {
            plants.addAll(0, source);
        }
        return null;
    }

    private static void postTimerChangeEvent(Void aVoid) {
        // The event is posted on RxBus with true each time the timer fetch emits.
        RxBus.getInstance().post(new BGLTimerChangeEvent(true));
    }

    /**
     * Appends in source order; a null or empty source adds nothing.
     */
    private static Void appendList(List<BaseSystemPlant> plants, List<? extends BaseSystemPlant> source) {
        if (source != null && !source.isEmpty()) {
            plants.addAll(source);
        }
        return null;
    }

    /**
     * The device parameter is the uuid string passed both to the remote call and to getDevice.
     */
    public Observable<Void> setNotifyConfigRemote(String device, int status, int notifyTime) {

       return Remote.getInstance()
                .updateNotifyStatus(device, status, notifyTime)
               .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(aVoid -> saveNotifyConfig(device, notifyTime, status, aVoid));
    }

    private static Void saveNotifyConfig(String device, int notifyTime, int status, Void aVoid) {
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(device);
        if(originDevice instanceof BGLDevice){
            BGLDevice bglDevice = (BGLDevice)originDevice;
            // A fresh config replaces any stored one, and no notifyDeviceChanged follows.
            PlantNotifyConfig plantNotifyConfig = new PlantNotifyConfig();
            plantNotifyConfig.setNotifyTime(notifyTime);
            plantNotifyConfig.setStatus(status);
            bglDevice.setPlantNotifyConfig(plantNotifyConfig);
            DeviceRepository.getInstance().updateDevice(originDevice);
        }
        return null;
    }
}
