/*
 * Keeps placeholder devices filled in by fetching their full data from the device repository in
 * the background. Both load methods share one static list of uuids. A uuid is added when its fetch
 * subscribes and removed when the fetch completes or errors. While a uuid is in the list, either
 * method returns at once. createFakeSystem builds the empty system block that MSDeviceMergeUtils
 * attaches to a device that arrived without one and marks as fake.
 */
package com.dalbetix.data.device.utils;

import com.alibaba.fastjson.JSONArray;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.system.Firmware;
import com.dalbetix.model.protocol.system.Hardware;
import com.dalbetix.model.protocol.system.Online;
import com.dalbetix.model.protocol.system.Time;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 假设设备管理
 */
public class FakeDevice {

    /**
     * Uuids with a fetch in flight, shared by loadFakeDevice and loadDevice, so a fetch started by
     * one also blocks the other for the same uuid.
     */
    private static List<String> fakeUuids = new ArrayList<>();

    public static void loadFakeDevice(String uuid) {

        if(fakeUuids.contains(uuid)) {
            //已经在拉取数据了
            return;
        }

        if(DeviceRepository.getInstance().getDevice(uuid) == null) {
            return;
        }

        // Only devices flagged isFake are fetched, so a device already holding real data is left
        // alone; loadDevice, by contrast, fetches regardless of the flag.
        if(DeviceRepository.getInstance().getDevice(uuid).isFake) {
            //假设设备才需要拉取数据
            MSDeviceCommonRepository.getInstance().fetchFullDeviceByUuid(uuid)
                    .doOnSubscribe(() -> {
                        addLoadingUuid(uuid);
                    })
                    .doOnTerminate(() -> {
                        removeLoadingUuid(uuid);
                    })
                    .subscribe(new AwesomeSubscriber<OriginDevice>() {
                @Override
                public void onSuccess(OriginDevice device) {

                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // Failures are only logged, and doOnTerminate still removes the uuid on error,
                    // so a later call for the same uuid tries again.
                    KLog.b(msg);
                }
            });
        }
    }

    /**
     * Every string field is set to an empty string and the time rules to an empty array, so code
     * reading the fake system sees empty values instead of nulls; only the uuid and the online
     * status carry real data.
     */
    public static com.dalbetix.model.protocol.system.System createFakeSystem(String uuid, int onlineStatus) {

        com.dalbetix.model.protocol.system.System system = new com.dalbetix.model.protocol.system.System();
        Hardware hardware = new Hardware();
        Firmware firmware = new Firmware();
        hardware.chipType = "";
        hardware.macAddress = "";
        hardware.version = "";
        hardware.uuid = uuid;
        hardware.type = "";
        firmware.version = "";
        firmware.compileTime = "";
        firmware.wifiMac = "";
        firmware.server = "";
        firmware.innerIp = "";
        firmware.userId = "";
        system.online = new Online(onlineStatus);
        system.firmware = firmware;
        system.hardware = hardware;
        Time time = new Time();
        system.time = time;
        time.timezone = "";
        time.timeRule = new JSONArray();
        return system;
    }

    private static void addLoadingUuid(String uuid) {
        fakeUuids.add(uuid);
    }

    private static void removeLoadingUuid(String uuid) {
        fakeUuids.remove(uuid);
    }

    private static void addSyncedUuid(String uuid) {
        fakeUuids.add(uuid);
    }

    private static void removeSyncedUuid(String uuid) {
        fakeUuids.remove(uuid);
    }

    /**
     * Uses the same guard and in-flight bookkeeping as loadFakeDevice, but without the isFake
     * check.
     */
    public static void loadDevice(String uuid) {
        if(fakeUuids.contains(uuid)) {
            //已经在拉取数据了
            return;
        }

        if(DeviceRepository.getInstance().getDevice(uuid) == null) {
            return;
        }

        MSDeviceCommonRepository.getInstance().fetchFullDeviceByUuid(uuid)
                .doOnSubscribe(() -> {
                    addSyncedUuid(uuid);
                })
                .doOnTerminate(() -> {
                    removeSyncedUuid(uuid);
                })
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onSuccess(OriginDevice device) {

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        KLog.b(msg);
                    }
                });
    }

}
