/*
 * Sorts the BLE devices reported during a scan into type groups keyed by appearance id, for the UI
 * to list per type. Each scanned uuid is resolved either from BleCloudDataCacheUtil or by a remote
 * query. Meanwhile a delayed task files the device under a default type after 2 seconds, and a
 * query answer that arrives later moves it from that default group to its real type. handledUuids
 * keeps a device from being filed twice, pendingUuids allows one delayed task per uuid, and
 * requestingUuids allows one query in flight per uuid. Asynchronous results are ignored once
 * scanning has ended or stop was called.
 */
package com.dalbetix.b.ui.addDevice.ble;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.dalbetix.App;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.dev.BetaFunManager;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.ble.BleCloudModel;
import com.dalbetix.http.Remote;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 封装了蓝牙扫描设备是怎么进行分派, 构造成ui层能够接受的类型
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class DeviceScannedUtil {

    /**
     * Implemented by the screen to refresh its list; notifyCallback calls it after every addDevice
     * call that gets past the null check.
     */
    interface OnNotifyCallback {
        /**
         * 结果集改变时回调
         */
        void onDataChanged();
    }

    private OnNotifyCallback callback;
    /**
     * Taken from the repository on construction, or created empty in onDeviceScanned if that was
     * null; addDevice groups devices into this list.
     */
    private List<BleTypeDeviceModel> typeModels; // 设备类型的结果集
    /**
     * Static, and rebuilt on every construction from a format string and the app id; used as the
     * name for devices with no cloud type.
     */
    private static String defaultTypeName; // 默认的设备类型名字
    private final List<String> excludedAppearanceIds = new ArrayList<>(); // 排除的appearanceId集合
    private final List<String> pendingUuids = new ArrayList<>(); //添加延时排队的uuid
    /**
     * A uuid lands here when it is filed under any type, or when its cloud appearance id is
     * excluded; later delayed adds and cache hits then skip it.
     */
    private final List<String> handledUuids = new ArrayList<>(); // 已经处理成功的uuid
    private final List<String> requestingUuids = new ArrayList<>(); // 请求中的uuid集合
    /**
     * Set by stop and checked only inside the asynchronous callbacks, after the scanning check.
     */
    private boolean stopped = false;

    public DeviceScannedUtil() {
        typeModels = BleAddDeviceRepository.getInstance().getTypeDevices();
        defaultTypeName = String.format(BaseApplication.getContext().getResources().getString(R.string.ble_default_type_name_format), App.getInstance().getAppId());
    }

    /**
     * 延时2秒后添加为默认类型
     *
     * @param bleDeviceModel
     */
    private void scheduleDelayedAdd(final BleDeviceModel bleDeviceModel) {
        // Runs after 2000 ms. If a cloud answer already filed the uuid, addDefaultTypeDevice finds
        // it in handledUuids and does nothing.
        Observable.just(bleDeviceModel)
                .delay(2000, TimeUnit.MILLISECONDS)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<BleDeviceModel>() {
                    @Override
                    public void onSuccess(BleDeviceModel bleDeviceModel) {
                        if (BleAddDeviceRepository.getInstance().isScanning()) {
                            // 仍然在扫描中
                            if (stopped) {
                                return;
                            }
                            addDefaultTypeDevice(bleDeviceModel);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
    }

    /**
     * 获取设备类型对应的类型名字 没有的话为默认名字
     * @param deviceType
     * @return
     */
    private String getTypeName(DeviceType deviceType) {
        return (deviceType == null || DeviceType.unknown == deviceType)
                ? defaultTypeName
                : BaseApplication.getContext().getResources().getString(deviceType.getName());
    }

    /**
     * 添加为默认类型的设备
     *
     * @param bleDeviceModel
     */
    private void addDefaultTypeDevice(BleDeviceModel bleDeviceModel) {
        // Skips devices that are already filed, for example by a cloud answer that arrived within
        // the 2 second delay.
        if (handledUuids.contains(bleDeviceModel.getUuid())) {
            return;
        }

        String appearanceId = bleDeviceModel.getAppearanceId();
        // Checks the appearance id the model carries at this moment, before fillDeviceInfo resets
        // it to "null".
        if (isExcluded(appearanceId)) {
            return;
        }

        KLog.b("\u5ef6\u65f6\u4efb\u52a1\u6267\u884c,\u6dfb\u52a0\u4e3a\u9ed8\u8ba4\u7c7b\u578b:" + bleDeviceModel.getUuid());
        // Marking the uuid as handled here is what lets a later cloud success find the default
        // entry and remove it through removeUnknownDevice.
        handledUuids.add(bleDeviceModel.getUuid());
        addDevice(null, bleDeviceModel);
    }

    /**
     * 添加一个新的外观id
     *
     * @param bleDeviceModel
     */
    private void addNewType(BleDeviceModel bleDeviceModel) {
        // The cap is counted on the repository's type list, while the new group is added to
        // this.typeModels.
        List<BleTypeDeviceModel> typeModels = BleAddDeviceRepository.getInstance().getTypeDevices();
        // 如果是公测版并且没有打开公测版的功能
        if (com.dalbetix.b.App.isBeta() && !BetaFunManager.getInstance().isEnabled()) {
            // A beta build without beta functions shows up to 100 groups, any other build up to 5.
            // At the cap the device is dropped, so with 5 groups a sixth appearance id is never
            // listed.
            if (typeModels != null && typeModels.size() >= 100) {
                KLog.b("beta ble\u5c55\u793a\u7684\u7c7b\u578b\u6700\u591a100\u4e2a");
                return;
            }
        } else {
            if (typeModels != null && typeModels.size() >= 5) {
                KLog.b("ble\u5c55\u793a\u7684\u7c7b\u578b\u6700\u591a5\u4e2a");
                return;
            }
        }
        // A new group takes its name from the device's type name and its key from the device's
        // appearance id, which is "null" for default-type devices.
        BleTypeDeviceModel bleTypeDeviceModel = new BleTypeDeviceModel();
        bleTypeDeviceModel.setTypeName(bleDeviceModel.getDeviceTypeName());
        List<BleDeviceModel> bleDeviceModels = new ArrayList<>();
        bleDeviceModels.add(bleDeviceModel);
        bleTypeDeviceModel.setBleDeviceList(bleDeviceModels);
        bleTypeDeviceModel.setAppearanceId(bleDeviceModel.getAppearanceId());
        this.typeModels.add(bleTypeDeviceModel);
    }

    /**
     * 添加设备
     *
     * @param cloudModel
     * @param bleDeviceModel
     */
    private void addDevice(BleCloudModel cloudModel, BleDeviceModel bleDeviceModel) {
        if (bleDeviceModel == null) {
            return;
        }
        // 填充设备的信息
        fillDeviceInfo(cloudModel, bleDeviceModel);
        // 公测版且没有打开公测功能时, 直接添加为新类型
        if (com.dalbetix.b.App.isBeta() && (!BetaFunManager.getInstance().isEnabled())) {
            // In this mode every device becomes its own group, even when another group already has
            // the same appearance id.
            addNewType(bleDeviceModel);
            notifyCallback();
            return;
        }
        boolean hasType = false;
        String appearanceId = bleDeviceModel.getAppearanceId();
        // Looks for the group whose appearance id equals the device's. A group holds at most 7
        // devices, so an eighth match counts as found but is not added, and no new group is made
        // for it.
        for (int i = 0; i < typeModels.size(); i++) {
            BleTypeDeviceModel tempTypeModel = typeModels.get(i);
            if (appearanceId.equals(tempTypeModel.getAppearanceId())) {
                // 找到类型相同的设备
                // 将结果集添加
                List<BleDeviceModel> deviceModels = tempTypeModel.getBleDeviceList();
                if (deviceModels == null) {
                    deviceModels = new ArrayList<>();
                }
                if (deviceModels.size() < 7) {
                    deviceModels.add(bleDeviceModel);
                }
                hasType = true;
                break;
            }
        }
        if (!hasType) {
            // 说明没找到
            addNewType(bleDeviceModel);
        }
        // Notifies even when the device was dropped by the group cap or the type cap.
        notifyCallback();
    }

    /**
     * 填充外观id信息
     *
     * @param cloudModel 云端查询到的设备信息
     */
    private void fillDeviceInfo(BleCloudModel cloudModel, BleDeviceModel bleDeviceModel) {
        String typeName;
        // Without a cloud model the device is reset to the default type: no type ids, the default
        // name, and the "null" appearance id that isAppearanceIdNull and removeUnknownDevice look
        // for.
        if (cloudModel == null) {
            // 云端没有这个设备的信息
            bleDeviceModel.setDeviceType(null);
            bleDeviceModel.setSubType(null);
            bleDeviceModel.setDeviceTypeName(defaultTypeName);
            bleDeviceModel.setAppearanceId("null");
        } else {
            // 获取类型id
            String typeId = cloudModel.getDeviceType();
            String subTypeId = cloudModel.getSubType();
            bleDeviceModel.setDeviceType(typeId);
            bleDeviceModel.setSubType(subTypeId);
            bleDeviceModel.setMac(cloudModel.getMacAddr());
            // The display name comes from the resolved DeviceType, and falls back to the default
            // name when the ids do not resolve.
            DeviceType deviceType = DeviceUtil.findDeviceType(typeId, cloudModel.getSubType());
            bleDeviceModel.setAppearanceId(cloudModel.getAppearanceId());
            typeName = getTypeName(deviceType);
            bleDeviceModel.setDeviceTypeName(typeName);
        }
        if (TextUtils.isEmpty(bleDeviceModel.getDeviceTypeName())) {
            // 以防万一有的没有设置名字
            bleDeviceModel.setDeviceTypeName(defaultTypeName);
        }
    }

    /**
     * 设备扫描到
     *
     * @param bleDeviceModel
     */
    public void onDeviceScanned(final BleDeviceModel bleDeviceModel) {
        // Guards run in this order: null model, empty uuid, missing result list, scanning not
        // active. Nothing is recorded until all of them pass.
        if (bleDeviceModel == null) {
            return;
        }

        // 获取uuid, 方便知道是哪些设备
        final String uuid = bleDeviceModel.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // 没有设备类型的结果集的话初始化一下
        if (typeModels == null) {
            typeModels = new ArrayList<>();
        }

        // 不在扫描设备中 return
        if (!BleAddDeviceRepository.getInstance().isScanning()) {
            return;
        }

        // A cached cloud answer is used at once, and no delayed task or query is started for this
        // uuid.
        final BleCloudModel uuidDevice = BleCloudDataCacheUtil.getInstance().getModel(uuid);
        if (uuidDevice != null) {
            // 有该缓存
            if (handledUuids.contains(uuid)) {
                // 已经处理成功过了
                return;
            }
            BleCloudModel bleCloudModel = BleCloudDataCacheUtil.getInstance().getModel(uuid);
            // Excluded cache hits are not marked as handled, so they are checked again on every
            // later scan of the uuid.
            if (isExcluded(bleCloudModel.getAppearanceId())) {
                // 如果排除的外观id中有本次的外观id 本次不需要添加成功
                return;
            }
            handledUuids.add(uuid);
            addDevice(bleCloudModel, bleDeviceModel);
            return;
        }

        // The delayed default add is scheduled once per uuid, before the query, so the device
        // still appears if the query is slow or fails.
        if (!pendingUuids.contains(uuid)) {
            // 延时没有处理过
            pendingUuids.add(uuid);
            // 进行在延时中处理
            scheduleDelayedAdd(bleDeviceModel);
        }

        // Only one cloud query per uuid runs at a time; repeat scans while it is pending return
        // here.
        if (requestingUuids.contains(uuid)) {
            // 说明已经有相同的uuid正在请求了
            return;
        }

        requestingUuids.add(uuid);
        queryCloud(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<List<BleCloudModel>>() {
                    @Override
                    public void onFailure(int i, String s) {
                        KLog.b("\u8bf7\u6c42\u84dd\u7259\u8bbe\u5907\u7c7b\u578b\u5931\u8d25");
                        // On failure the device is filed under the default type unless the delayed
                        // task already filed it. The uuid is released from requestingUuids only
                        // while scanning is active and stop has not been called.
                        if (BleAddDeviceRepository.getInstance().isScanning()) {
                            // 仍然在扫描中
                            if (stopped) {
                                return;
                            }
                            addDefaultTypeDevice(bleDeviceModel);
                            requestingUuids.remove(uuid);
                        }
                    }

                    @Override
                    public void onSuccess(List<BleCloudModel> bleCloudModels) {
                        if (BleAddDeviceRepository.getInstance().isScanning()) {
                            // 仍然在扫描中
                            if (stopped) {
                                return;
                            }

                            // Only the first cloud model is used, and it is cached so that later
                            // scans of this uuid take the cache path.
                            if (bleCloudModels != null && bleCloudModels.size() > 0 && bleCloudModels.get(0) != null) {
                                // 有结果集
                                BleCloudModel cloudModel = bleCloudModels.get(0);
                                BleCloudDataCacheUtil.getInstance().cacheModel(cloudModel);
                                String tempUuid = uuid;
                                String appearanceId = cloudModel.getAppearanceId();
                                boolean excluded = isExcluded(appearanceId);
                                // An excluded answer marks the uuid as handled without listing it,
                                // which also keeps the pending delayed task from filing it under
                                // the default type; this path returns before requestingUuids is
                                // cleared.
                                if (excluded) {
                                    //说明需要排除的外观id包含此次的外观id 直接跳过
                                    // 记录这个uuid已经处理成功过
                                    if (!handledUuids.contains(uuid)) {
                                        handledUuids.add(uuid);
                                    }
                                    return;
                                } else if (!TextUtils.isEmpty(tempUuid)) {
                                    // 将未知的UnKnown类型移除
                                    if (handledUuids.contains(tempUuid)) {
                                        // A uuid that is already handled at this point was filed
                                        // earlier, normally by the delayed default add, so its
                                        // default-group entry is removed before the device is
                                        // added again with its cloud type.
                                        removeUnknownDevice(tempUuid);
                                    }
                                    // 说明请求获取类型成功过的
                                    // 记录这个uuid已经处理成功过
                                    if (!handledUuids.contains(tempUuid)) {
                                        handledUuids.add(tempUuid);
                                    }
                                    addDevice(cloudModel, bleDeviceModel);
                                }
                            } else {
                                // 添加为默认类型
                                addDefaultTypeDevice(bleDeviceModel);
                            }
                            requestingUuids.remove(uuid);
                        }
                    }
                });
    }

    /**
     * 移除结果集中的uuid
     *
     * @param uuid
     */
    private void removeUnknownDevice(String uuid) {
        // Touches only groups with the "null" appearance id. Empty ones are dropped outright;
        // otherwise every device with the uuid is removed, and the group is dropped once empty. So
        // removing A from [A, B] keeps [B], and removing B afterwards drops the group.
        if (typeModels == null || typeModels.size() <= 0 || TextUtils.isEmpty(uuid)) {
            return;
        }
        Iterator<BleTypeDeviceModel> iterator = typeModels.iterator();
        // 循环类型的集合
        while (iterator.hasNext()) {
            // 取出每一个类型的对象
            BleTypeDeviceModel bleTypeDeviceModel = iterator.next();
            // 如果是默认
            if (bleTypeDeviceModel.isAppearanceIdNull()) {
                List<BleDeviceModel> bleDeviceModels = bleTypeDeviceModel.getBleDeviceList();
                if (bleDeviceModels == null || bleDeviceModels.size() <= 0) {
                    // 整个类型的集合都没有  移除整个类型
                    iterator.remove();
                } else {
                    // 类型集合有
                    Iterator<BleDeviceModel> modelIterator = bleDeviceModels.iterator();
                    while (modelIterator.hasNext()) {
                        BleDeviceModel deviceModel = modelIterator.next();
                        if (deviceModel != null && uuid.equals(deviceModel.getUuid())) {
                            // 找到对象.移除
                            modelIterator.remove();
                            KLog.b("\u79fb\u9664unknow:" + uuid);
                        }
                    }
                    if (bleDeviceModels.size() == 0) {
                        // 移除成功后 如果集合个数为0. 移除类型的对象
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 查询服务器进行请求
     *
     * @param uuid
     * @return
     */
    private Observable<List<BleCloudModel>> queryCloud(String uuid) {
        // The uuid is sent as the single entry of the mac list the remote call takes;
        // onDeviceScanned uses only the first model returned.
        List<String> macList = new ArrayList<>();
        macList.add(uuid);
        return Remote.getInstance().getBleCloudModels(macList);
    }

    /**
     * 是否在外观id的黑名单集合范围内
     *
     * @param appearId
     * @return true :包含 false : 不包含
     */
    private boolean isExcluded(String appearId) {
        // Only ids added by excludeCurrentTypes count as excluded.
        if (excludedAppearanceIds.size() > 0) {
            return excludedAppearanceIds.contains(appearId);
        }
        return false;
    }

    /**
     * 通知扫描到的设备结果改变了
     */
    private void notifyCallback() {
        if (callback != null) {
            callback.onDataChanged();
        }
    }

    /**
     * 外部手动停止扫描
     */
    public void stop() {
        // Does not end the scan; it only makes the pending callbacks return without filing
        // devices.
        stopped = true;
    }

    /**
     * @return OutCallBack对象
     */
    public OnNotifyCallback getCallback() {
        return callback;
    }

    /**
     * 清空现有的类型, 并且把添加的外观id放入黑名单集合
     */
    public void excludeCurrentTypes() {
        // 把现有的外观id加入黑名单
        if (typeModels != null && typeModels.size() > 0) {
            // Every current group's id is blacklisted, including "null" for default groups, so
            // later default-type adds for models that already carry "null" are skipped. The groups
            // are then cleared.
            for (BleTypeDeviceModel tempModel : typeModels) {
                String appearanceId = tempModel.getAppearanceId();
                excludedAppearanceIds.add(appearanceId);
            }
        }
        // 清空过去的结果集
        if (typeModels != null) {
            typeModels.clear();
        }
    }

    /**
     * @param callback callback对象
     */
    public void setCallback(OnNotifyCallback callback) {
        this.callback = callback;
    }
}
