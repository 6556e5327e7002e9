/*
 * Keeps per-device configuration on locally held devices in step with the server. The fetch
 * methods request binding states for a list of uuids, parse the returned JSON on the job
 * scheduler, and write either channel alert configs or user device configs onto the matching
 * device from DeviceRepository. The push methods send a config update first and, only after the
 * server emits, merge the same values into the local device. Every path that changes a device ends
 * with updateDevice followed by notifyDeviceChanged. Uuids coming back from the server have
 * underscores removed before the local lookup, and the class is a lazily created singleton reached
 * through getInstance.
 */
package com.dalbetix.data.device;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.data.device.utils.DeviceAlertConfigUtils;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGL120AConfig;
import com.dalbetix.model.protocol.bgl.BGL120ADeviceConfig;
import com.dalbetix.model.protocol.extrainfo.DeviceChannelCommonConfig;
import com.dalbetix.model.protocol.extrainfo.UserDeviceConfig;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class DeviceConfigRepository {
    private DeviceConfigRepository(){}
    /**
     * Holder idiom: the instance is created the first time getInstance touches Holder, and class
     * initialization guarantees that only one instance is created, even across threads.
     */
    private static final class Holder{
        private static final DeviceConfigRepository INSTANCE = new DeviceConfigRepository();
    }

    public static DeviceConfigRepository getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * All uuids go out in one remote call, and the JSON string is mapped through
     * applyDeviceAlertConfigs. The emitted value is always null, so subscribers learn only of
     * completion or error.
     */
    public Observable<Void> fetchConfigs(List<String> uuids) {
         return Remote.getInstance().getBindingStates(uuids)
          .compose(SchedulersCompat.jobExecutorTransformerOf())
          .map(DeviceConfigRepository::applyDeviceAlertConfigs);
      }

      /**
       * An empty or null uuid yields an observable that completes without emitting and without any
       * request. Otherwise the uuid is wrapped in a one-element list for fetchConfigs.
       */
      public Observable<Void> fetchConfig(String uuid) {
          if (TextUtils.isEmpty(uuid)) {
              return Observable.empty();
          }
          DeviceRepository.getInstance().getDevice(uuid);
          List<String> tempList = new ArrayList<>();
          tempList.add(uuid);
          return fetchConfigs(tempList);
      }

    /**
     * Applies alert configs from the binding-states JSON array, to every device in it that is
     * known here.
     */
    private static Void  applyDeviceAlertConfigs(String states) {
        // A null or empty array leaves every device unchanged. The method returns null in every
        // case because the stream carries Void.
        JSONArray jsonArray = JSON.parseArray(states);
        if (null == jsonArray || jsonArray.size() == 0) {
            return null;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            // Underscores are stripped before the lookup, e.g. "AB_CD" is looked up as "ABCD".
            String bleName = object.getString("uuid");
            if (bleName.contains("_")) {
                bleName = bleName.replaceAll("_", "");
            }
            // Entries for devices that are not held locally are skipped.
            OriginDevice device = DeviceRepository.getInstance().getDevice(bleName);
            if (device == null) {
                continue;
            }
            // The config class is chosen per device, so devices for which getDeviceConfigClass
            // gives null are skipped.
            Class clz = DeviceAlertConfigUtils.getDeviceConfigClass(device);
            if (clz == null) {
                continue;
            }
            // Re-serializing the generic "config" JSONArray and parsing it again with clz turns it
            // into typed config objects of that class.
            List<? extends DeviceChannelCommonConfig> deviceAlertConfig = JSON.parseArray(JSON.toJSONString(object.getJSONArray("config")), clz);
            // A missing or empty config list leaves the device's existing alert configs in place
            // rather than clearing them.
            if (deviceAlertConfig == null || deviceAlertConfig.size() <= 0) {
                continue;
            }
            // Replaces the whole alert config list. The device is persisted before observers are
            // notified, so they read the stored state.
            device.setDeviceAlertConfigs(deviceAlertConfig);
            DeviceRepository.getInstance().updateDevice(device);
            DeviceRepository.getInstance().notifyDeviceChanged(device.getUuid());
        }
        return null;
    }

    /**
     * Single-uuid form of fetchUserConfigs. Unlike fetchConfig it does not check for an empty
     * uuid, so the value is sent as given.
     */
    public Observable<Void> fetchUserConfig(String uuid) {
        List<String> tempList = new ArrayList<>();
        tempList.add(uuid);
        return fetchUserConfigs(tempList);
    }

    /**
     * Makes the same binding-states request as fetchConfigs, but the response is read as user
     * device configs instead of alert configs.
     */
    public Observable<Void> fetchUserConfigs(List<String> uuids){
        return Remote.getInstance().getBindingStates(uuids)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .map(DeviceConfigRepository::applyUserDeviceConfigs);
    }

    private static Void  applyUserDeviceConfigs(String states) {
        // Parses the whole response directly into UserDeviceConfig objects, each holding a uuid
        // and a config list.
        List<UserDeviceConfig> deviceConfigs = JSON.parseArray(states, UserDeviceConfig.class);
        if (deviceConfigs == null || deviceConfigs.isEmpty()) {
            return null;
        }

        for (UserDeviceConfig config : deviceConfigs) {
            String uuid = config.getUuid();
            // String.replace is literal here, which gives the same result as replaceAll in
            // applyDeviceAlertConfigs because an underscore has no special regex meaning.
            if (uuid.contains("_")) {
                uuid = uuid.replace("_", "");
            }
            OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
            // Entries whose device is not held locally, or that have no config list, are skipped.
            // Otherwise the received list replaces the device's stored user configs wholesale.
            if (null == device || null == config.getConfig()){
                continue;
            }
            // sync to local device first
            device.setUserDeviceConfigList(config.getConfig());
            DeviceRepository.getInstance().updateDevice(device);
            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
        }
        return null;
    }

    /**
     * doOnNext runs only on an emission, so a failed request leaves local state unchanged. The
     * same configs list that was sent is merged into the device.
     */
    public Observable<Void> pushDeviceConfigs(final String uuid, final List<BGL120ADeviceConfig.DeviceConfig> configs) {
        return Remote.getInstance().updateDeviceConfig(uuid, configs)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(aVoid -> mergeDeviceAlertConfigs(uuid, configs, aVoid));
    }

    public Observable<Void> setBglConfig(String uuid, BGL120AConfig config, final int channelIndex) {
        if (TextUtils.isEmpty(uuid)) {
            // An empty uuid short-circuits to a single null emission and makes no request.
            return Observable.just(null);
        } else {
            // Builds a one-entry list, e.g. channelIndex 2 gives [{channel 2, bglCfg config}].
            List<BGL120ADeviceConfig.DeviceConfig> configs = new ArrayList<>();
            BGL120ADeviceConfig.DeviceConfig deviceConfig = new BGL120ADeviceConfig.DeviceConfig();
            deviceConfig.setChannel(channelIndex);
            deviceConfig.setBglCfg(config);
            configs.add(deviceConfig);
            return pushDeviceConfigs(uuid, configs);
        }
    }

    public Observable<Void> setPriceRateConfig(String deviceId, final UserDeviceConfig.NormalRateConfig note, int index) {
        // Wraps the note as DeviceConfig{channel index, priceRateCfg{electricRateCfg [note]}}.
        // Only the electric list is set, never the ignite list.
        List<UserDeviceConfig.NormalRateConfig> configs = new ArrayList<>();
        configs.add(note);
        UserDeviceConfig.PriceRateConfig config = new UserDeviceConfig.PriceRateConfig();
        config.setElectricRateCfg(configs);
        UserDeviceConfig.DeviceConfig deviceConfig = new UserDeviceConfig.DeviceConfig();
        deviceConfig.setPriceRateCfg(config);
        deviceConfig.setChannel(index);
        List<UserDeviceConfig.DeviceConfig> deviceConfigs = new ArrayList<>();
        deviceConfigs.add(deviceConfig);
        // The same deviceConfigs, config and configs objects that were sent are handed to
        // applyPriceRateConfig, so the local copy matches the request.
        return Remote.getInstance().updateDeviceConfig(deviceId, deviceConfigs)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnNext(aVoid -> applyPriceRateConfig(deviceId, deviceConfigs, index, config, configs, aVoid));
    }

    /**
     * Returns null when the device is unknown, when no entry has the channel, when the matching
     * list is missing, when no entry has the day, or when rateType is neither 4 nor 8.
     */
    public UserDeviceConfig.NormalRateConfig findNormalRateConfig(String uuid, int channel, int rateType, int dayOfWeek) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (null == device){
            return null;
        }
        UserDeviceConfig.NormalRateConfig resultConfig = null;
        if (device.getUserDeviceConfigList() != null&& !device.getUserDeviceConfigList().isEmpty()){
            for (UserDeviceConfig.DeviceConfig config : device.getUserDeviceConfigList()) {
                if (config.getChannel() == channel){
                    UserDeviceConfig.PriceRateConfig priceRateCfg = config.getPriceRateCfg();

                    if (priceRateCfg != null) {
                        // 4: electricity rate, 8: ignite rate
                        if (rateType == 4) {
                            if (priceRateCfg.getElectricRateCfg() != null && !priceRateCfg.getElectricRateCfg().isEmpty()) {
                                for (UserDeviceConfig.NormalRateConfig normalRateConfig : priceRateCfg.getElectricRateCfg()) {
                                    // There is no break, so if several entries share a type the
                                    // last one wins.
                                    if (normalRateConfig.getType() == dayOfWeek) {
                                        resultConfig = normalRateConfig;
                                    }
                                }
                            }
                        } else if (rateType == 8) {
                            if (priceRateCfg.getIgniteRateCfg() != null && !priceRateCfg.getIgniteRateCfg().isEmpty()) {
                                for (UserDeviceConfig.NormalRateConfig normalRateConfig : priceRateCfg.getIgniteRateCfg()) {
                                    if (normalRateConfig.getType() == dayOfWeek) {
                                        resultConfig = normalRateConfig;
                                    }
                                }
                            }
                        }
                    }
                    // Only the first config with a matching channel is examined, whether or not a
                    // rate was found in it.
                    break;
                }
            }
        }
        return resultConfig;
    }

    /**
     * 获取费率开关，1表示开，2表示关
     */
    public int getRateEnable(String uuid,int channelIndex,int rateType,int day){
        UserDeviceConfig.NormalRateConfig normalRateConfig = findNormalRateConfig(uuid, channelIndex, rateType, day);

        // Only devices for which isBhm110xByKey is true can report 1; every other device gets 2. A
        // stored rate entry's enable value is returned as is. Without one, the rate counts as on
        // only when MSConsumptionRepository has a non-empty unit and a symbol index other than -1,
        // e.g. unit set with index 0 gives 1, and index -1 gives 2.
        if (DeviceUtils.isBhm110xByKey(uuid)){
            if (normalRateConfig != null){
                return normalRateConfig.getEnable();
            }
            String unit = MSConsumptionRepository.getInstance().getUnit();
            int symbolIndex = MSConsumptionRepository.getInstance().getSymbolIndex();
            if (TextUtils.isEmpty(unit)|| symbolIndex == -1){
                return 2;
            }
            return 1;
        }
        return 2;
    }

    /**
     * Merges pushed configs into the device's alert configs by channel. When the device has none,
     * the pushed list is installed as is.
     */
    private static void  mergeDeviceAlertConfigs(String uuid, List<BGL120ADeviceConfig.DeviceConfig> configs, Void aVoid) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        List<? extends DeviceChannelCommonConfig> deviceAlertConfig = device.getDeviceAlertConfigs();
        if (deviceAlertConfig != null && deviceAlertConfig.size() > 0) {
            List<BGL120ADeviceConfig.DeviceConfig> newConfig = new ArrayList<>();
            for(BGL120ADeviceConfig.DeviceConfig config : configs) {
                boolean isChannelInDeviceConfig = false;
                // A stored config with the same channel is updated in place. Unified control is
                // replaced only when the pushed one is present.
                for (DeviceChannelCommonConfig deviceConfig : deviceAlertConfig) {
                    if (deviceConfig.getChannel() == config.getChannel()) {
                        isChannelInDeviceConfig = true;
                        if (config.getUnifiedControlCfg() != null) {
                            ((BGL120ADeviceConfig.DeviceConfig)deviceConfig).setUnifiedControlCfg(config.getUnifiedControlCfg());
                        }
                        // The casts require stored entries of class
                        // BGL120ADeviceConfig.DeviceConfig. A missing bglCfg is created and
                        // attached first so that the copies below have a target.
                        BGL120AConfig bglCfg = ((BGL120ADeviceConfig.DeviceConfig) deviceConfig).getBglCfg();
                        if (bglCfg == null) {
                            bglCfg = new BGL120AConfig();
                            ((BGL120ADeviceConfig.DeviceConfig)deviceConfig).setBglCfg(bglCfg);
                        }
                        // Lighting start time, growth stage and cultivation environment are copied
                        // one by one and only when non-null, so a partial push keeps the other
                        // stored values.
                        if (config.getBglCfg() != null) {
                            if (config.getBglCfg().getLightingStartTime() != null) {
                                bglCfg.setLightingStartTime(config.getBglCfg().getLightingStartTime());
                            }
                            if (config.getBglCfg().getGrowthStage() != null) {
                                bglCfg.setGrowthStage(config.getBglCfg().getGrowthStage());
                            }
                            if (config.getBglCfg().getCultivationEnv() != null) {
                                bglCfg.setCultivationEnv(config.getBglCfg().getCultivationEnv());
                            }
                        }
                    }
                }

                // Example: stored channels [0, 1] and pushed [1, 2]: channel 1 is updated in place
                // and channel 2 is appended.
                if (!isChannelInDeviceConfig) {
                    newConfig.add(config);
                }
            }
            ((List)deviceAlertConfig).addAll(newConfig);
        } else {
            deviceAlertConfig = configs;
            device.setDeviceAlertConfigs(deviceAlertConfig);
        }
        DeviceRepository.getInstance().updateDevice(device);
        DeviceRepository.getInstance().notifyDeviceChanged(device.getUuid());
    }

    /**
     * Applies a sent price rate locally; a device that is not held locally is ignored.
     */
    private static void  applyPriceRateConfig(String uuid, List<UserDeviceConfig.DeviceConfig> deviceConfigs, int channel, UserDeviceConfig.PriceRateConfig config, List<UserDeviceConfig.NormalRateConfig> configs, Void aVoid) {
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        if (null == device) {
            return;
        }
        List<UserDeviceConfig.DeviceConfig> deviceConfigList = device.getUserDeviceConfigList();
        // With no stored list, the one-entry list that was sent becomes the device's list.
        if (null == deviceConfigList){
            device.setUserDeviceConfigList(deviceConfigs);
        }else {
            for (UserDeviceConfig.DeviceConfig temp : deviceConfigList) {
                // Only the first stored entry on the same channel changes. It takes the whole
                // PriceRateConfig when it had none; otherwise only its electric list is replaced
                // and any ignite list stays. If no entry has the channel, the stored list is left
                // as it was.
                if (temp.getChannel() == channel){
                    UserDeviceConfig.PriceRateConfig priceRateCfg = temp.getPriceRateCfg();
                    if (null == priceRateCfg){
                        temp.setPriceRateCfg(config);
                    }else {
                        priceRateCfg.setElectricRateCfg(configs);
                    }
                    break;
                }
            }
        }
        DeviceRepository.getInstance().updateDevice(device);
        DeviceRepository.getInstance().notifyDeviceChanged(uuid);
    }
}
