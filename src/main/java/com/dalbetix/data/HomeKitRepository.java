package com.dalbetix.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.local.MLocal;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForCloud;
import com.dalbetix.model.protocol.homekit.HomeKitInfoForFirmware;
import com.dalbetix.tcp.Tcp;
import com.dalbetix.utils.StringUtil;
import com.socks.library.KLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

/**
 * HomeKit 配置信息仓库
 * <p>
 * 负责管理 HomeKit 相关配置数据，包括：
 * - 从云端获取 HomeKit 配置信息
 * - 从设备固件获取 HomeKit 配置信息
 * - 向设备推送 HomeKit 配置信息
 * </p>
 */
public class HomeKitRepository {
    // 单例实例
    private static HomeKitRepository instance;

    // 本地存储
    private MLocal localStorage;

    // 内存缓存：key为uuid，value为云端配置信息
    private Map<String, HomeKitInfoForCloud> cloudInfoCache;

    private HomeKitRepository() {
        this.localStorage = MLocal.getInstance();
    }

    public static HomeKitRepository getInstance() {
        if (instance == null) {
            synchronized (HomeKitRepository.class) {
                if (instance == null) {
                    instance = new HomeKitRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 清除指定设备的固件配置信息
     * <p>
     * 从设备对象和设备仓库中移除 HomeKit 固件配置信息
     * </p>
     *
     * @param uuid 设备唯一标识符
     */
    public void clearFirmwareInfo(String uuid) {
        DeviceRepository deviceRepository = DeviceRepository.getInstance();
        OriginDevice cacheDevice = deviceRepository.getDevice(uuid);
        if (cacheDevice == null) {
            KLog.d("cacheDevice不符合要求");
            return;
        }
        cacheDevice.setHomeKitInfoForFirmware(null);
        deviceRepository.updateDevice(cacheDevice);
    }

    /**
     * 从设备固件获取 HomeKit 配置信息
     * <p>
     * 通过 TCP 接口从设备固件读取 HomeKit 配置，并更新到设备仓库
     * </p>
     *
     * @param uuid 设备唯一标识符
     * @return 返回包含固件配置信息的 Observable，如果设备不存在则返回空 Observable
     */
    public Observable<HomeKitInfoForFirmware> fetchFirmwareInfo(String uuid) {
        DeviceRepository deviceRepository = DeviceRepository.getInstance();
        OriginDevice cacheDevice = deviceRepository.getDevice(uuid);
        if (cacheDevice == null) {
            KLog.d("cacheDevice不符合要求");
            return Observable.empty();
        }
        Tcp tcp = Tcp.getInstance();
        Observable<HomeKitInfoForFirmware> homeKitForFirmwareObservable = tcp.getHomeKitInfo(uuid);
        return homeKitForFirmwareObservable
                .doOnNext(homeKitForFirmware -> {
                    cacheDevice.setHomeKitInfoForFirmware(homeKitForFirmware);
                    deviceRepository.updateDevice(cacheDevice);
                });
    }

    /**
     * 从云端获取 HomeKit 配置信息
     * <p>
     * 优先从内存缓存或本地存储获取，如果都没有则从网络请求。
     * 成功获取并验证后会自动缓存到本地和内存。
     * </p>
     *
     * @param uuid 设备唯一标识符
     * @return 返回包含云端配置信息的 Observable
     */
    public Observable<HomeKitInfoForCloud> fetchCloudInfo(String uuid) {
        // The cache is used first; a cached entry is never refreshed from the cloud.
        HomeKitInfoForCloud cloudInfo = getCachedCloudInfo(uuid);
        if (cloudInfo == null) {
            return Remote.getInstance().getHomeKitInfo(uuid)
                    .map(this::filterValidCloudInfo)
                    .doOnNext(validCloudInfo -> cacheIfValid(uuid, validCloudInfo));
        } else {
            return Observable.just(cloudInfo);
        }
    }

    /**
     * 获取缓存的云端 HomeKit 配置信息
     * <p>
     * 内存缓存未初始化时先从本地存储加载到内存缓存
     * </p>
     *
     * @param uuid 设备唯一标识符
     * @return 缓存的云端配置信息，如果不存在则返回 null
     */
    private HomeKitInfoForCloud getCachedCloudInfo(String uuid) {
        // 懒加载：仅在内存缓存未初始化时从本地存储加载
        if (cloudInfoCache == null) {
            // If nothing is stored, the cache stays null and storage is read again on the next
            // call.
            String setupCodeMapString = localStorage.getValue("setupCodeMap");
            if (setupCodeMapString != null && !setupCodeMapString.isEmpty()) {
                cloudInfoCache = JSON.parseObject(setupCodeMapString,
                        new TypeReference<Map<String, HomeKitInfoForCloud>>() {
                        });
            }
        }
        return cloudInfoCache != null ? cloudInfoCache.get(uuid) : null;
    }

    /**
     * 过滤有效的云端配置信息
     * <p>
     * 仅当配置信息完整有效时才返回，否则返回 null
     * </p>
     *
     * @param cloudInfo 原始云端配置信息
     * @return 如果配置有效则返回该信息，否则返回 null
     */
    private HomeKitInfoForCloud filterValidCloudInfo(HomeKitInfoForCloud cloudInfo) {
        return isCloudInfoValid(cloudInfo) ? cloudInfo : null;
    }

    /**
     * 缓存有效的云端配置信息
     * <p>
     * 仅当配置信息非空时才进行缓存操作
     * </p>
     *
     * @param uuid       设备唯一标识符
     * @param cloudInfo  云端配置信息
     */
    private void cacheIfValid(String uuid, HomeKitInfoForCloud cloudInfo) {
        if (cloudInfo != null) {
            cacheCloudInfo(uuid, cloudInfo);
        }
    }

    /**
     * 缓存云端 HomeKit 配置信息
     * <p>
     * 同时更新内存缓存和本地存储
     * </p>
     *
     * @param uuid       设备唯一标识符
     * @param cloudInfo  云端配置信息
     */
    private void cacheCloudInfo(String uuid, HomeKitInfoForCloud cloudInfo) {
        if (cloudInfoCache == null) {
            // Created here only when nothing was loaded from storage; a map loaded from storage is
            // kept as it was parsed.
            cloudInfoCache = new ConcurrentHashMap<>();
        }
        cloudInfoCache.put(uuid, cloudInfo);
        // 将内存缓存同步到本地存储
        String storedValue = JSON.toJSONString(cloudInfoCache);
        localStorage.putValue("setupCodeMap", storedValue);
    }

    /**
     * 向设备推送 HomeKit 配置信息
     * <p>
     * 通过 TCP 接口将 HomeKit 配置推送到设备
     * </p>
     *
     * @param uuid               设备唯一标识符
     * @param homeKitForFirmware 要推送的固件配置信息
     * @return 返回推送操作的 Observable，如果设备不存在则返回空 Observable
     */
    public Observable<Void> pushFirmwareInfo(String uuid, HomeKitInfoForFirmware homeKitForFirmware) {
        DeviceRepository deviceRepository = DeviceRepository.getInstance();
        OriginDevice cacheDevice = deviceRepository.getDevice(uuid);
        if (cacheDevice == null) {
            KLog.d("cacheDevice不符合要求");
            return Observable.empty();
        }
        Tcp tcp = Tcp.getInstance();
        Observable<Void> result = tcp.setHomeKitInfo(uuid, homeKitForFirmware);
        return result;
    }

    /**
     * 验证云端 HomeKit 配置信息是否有效
     * <p>
     * 检查必要的配置字段是否存在且非空
     * </p>
     *
     * @param homeKitInfoForCloud 待验证的云端配置信息
     * @return 如果配置有效返回 true，否则返回 false
     */
    public boolean isCloudInfoValid(HomeKitInfoForCloud homeKitInfoForCloud) {
        if (homeKitInfoForCloud == null) {
            return false;
        }
        if (StringUtil.isEmptyOrNull(homeKitInfoForCloud.getHomekitUuid())) {
            return false;
        }
        if (StringUtil.isEmptyOrNull(homeKitInfoForCloud.getSetupId())) {
            return false;
        }
        if (StringUtil.isEmptyOrNull(homeKitInfoForCloud.getSetupCode())) {
            return false;
        }
        return true;
    }
}
