/*
 * Builds the firmware-update screen state for one requested device type and publishes it through
 * lazily created LiveData holders. loadUpdates combines the current device list with the update
 * configurations. It groups matching present devices under headers, attaches the applicable
 * configuration to each, and derives the upgrading and update-enabled flags. The section list is
 * kept in sectionItems and reused on later emissions, so changes are merged by device uuid instead
 * of rebuilt. observeUpgradeEvents posts a device name when a bus event reports status 3 (or 3 or
 * 4 without sub-devices), and startUpgrade sends grouped upgrade requests while showing progress.
 */
package com.dalbetix.b.ui.firmware;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.update.UpdateRepository;
import com.dalbetix.framework.base.viewmodel.BaseViewModel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.control.UpgradeInfo;
import com.dalbetix.model.remote.RUpdateConfig;
import com.dalbetix.push.event.UpgradeEvent;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MSFirmwareUpdateViewModel extends BaseViewModel<String>{
    private MutableLiveData<Boolean> updateEnabled;
    private MutableLiveData<List<NewFirmwareDetailActivity.SectionEntityItem>> sectionItems;
    private MutableLiveData<String> deviceName;
    /**
     * Set by the load success handler and cleared by the timer in delayedClear; read through
     * getScheduled.
     */
    private boolean scheduled = false;
    private MutableLiveData<Boolean> upgrading;

    /**
     * Each holder is created on first call, so a getter never returns null and always returns the
     * same holder for the life of the view model.
     */
    public MutableLiveData<Boolean> getUpdateEnabled() {
        if (updateEnabled == null) {
            updateEnabled = new MutableLiveData<>();
        }
        return updateEnabled;
    }

    public MutableLiveData<Boolean> getUpgrading() {
        if (upgrading == null) {
            upgrading = new MutableLiveData<>();
        }
        return upgrading;
    }

    /**
     * Does nothing for a null type. Each time either source emits, combineLatest reruns the merge
     * below with the latest value of the other source, so a device list change refreshes the
     * sections.
     */
    public void loadUpdates(DeviceType deviceType) {
        if (deviceType == null) {
            return;
        }
        Observable<List<OriginDevice>> devicesRequest = MSDeviceCommonRepository.getInstance()
                .observeDevicesWithCurrent()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .observeOn(AndroidSchedulers.mainThread());
        Observable<List<RUpdateConfig>> configRequest = UpdateRepository.getInstance()
                .loadUpdatesOnce()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .observeOn(AndroidSchedulers.mainThread());
        Observable.combineLatest(devicesRequest, configRequest, (devices, configs) -> {
            // devices 에서 Update 대상 기기를 select,
            // Updateconfig 목록을 이용해서 섹션 리스트를 구성
            List<NewFirmwareDetailActivity.SectionEntityItem> sections = null;
            // Starts from the list already held in sectionItems, so later emissions edit that same
            // list in place instead of building a new one.
            if (getSectionItems() != null && getSectionItems().getValue() != null) {
                sections = getSectionItems().getValue();
            }
            if (sections == null) {
                sections = new ArrayList<>();
            }
            if (devices != null && configs != null) {
                // An empty list means a first build, where headers and entries are appended
                // directly; otherwise existing entries are found by uuid and updated.
                boolean initSection = 0 == sections.size();
                Map<String, NewFirmwareDetailActivity.SectionEntityItem> headers = new HashMap<>();
                // Sorting in place by the hash of the raw type string groups devices of the same
                // raw type together so their entries follow one header; devices with a null type
                // get Integer.MAX_VALUE and sort last.
                Collections.sort(devices, (device, t1) -> compareByType(device, t1));
                // First pass: counts distinct raw type strings among present devices whose
                // firmware-update type has the same default name resource as the requested type.
                Set<String> typeCount = new HashSet<>();
                for (OriginDevice device : devices) {
                    if (!DeviceUtils.isDevicePresent(device)) {
                        continue;
                    }
                    final DeviceType type = DeviceType.findFirmwareUpdateType(device.getDeviceType(), device.getSubType());
                    if (deviceType.getDefaultName() == type.getDefaultName()) {
                        typeCount.add(device.getDeviceType());
                    }
                }
                // With more than one raw type, each header shows its uppercased raw type so the
                // groups can be told apart; with one, the header shows the localized default name.
                // Example: raw types "a" and "b" both mapping to the requested type give headers
                // "A" and "B".
                boolean addDeviceType = typeCount.size() > 1;
                // Both counters count device and configuration pairs, not devices: a device
                // matching two configurations adds 2 to applicableUpdateCount.
                int applicableUpdateCount = 0;
                int upgradeingCount = 0;
                for (OriginDevice device : devices) {
                    if (!DeviceUtils.isDevicePresent(device)) {
                        continue;
                    }
                    final DeviceType type = DeviceType.findFirmwareUpdateType(device.getDeviceType(), device.getSubType());
                    // Headers are keyed by raw type string in a map that is fresh on every
                    // emission, so on a later emission each newly appearing device gets a newly
                    // appended header.
                    NewFirmwareDetailActivity.SectionEntityItem header = headers.get(device.getDeviceType());
                    if (deviceType.getDefaultName() == type.getDefaultName()) {
                        if (initSection) {
                            if (header == null) {
                                header = new NewFirmwareDetailActivity.SectionEntityItem(true,
                                        addDeviceType ? device.getDeviceType().toUpperCase() :
                                                BaseApplication.getContext().getString(type.getDefaultName()));
                                headers.put(device.getDeviceType(), header);
                                sections.add(header);
                            }
                            // If several configurations apply, the last one in configs order is
                            // kept for the entry; null means none applies.
                            RUpdateConfig matchedConfig = null;
                            for (RUpdateConfig config : configs) {
                                if (DeviceUtils.isUpgradeApplicable(device, config)) {
                                    applicableUpdateCount++;
                                    if (device.isUpgrading()) {
                                        upgradeingCount++;
                                    }
                                    matchedConfig = config;
                                }
                            }
                            // continue skips the uuid lookup below, which is only needed when
                            // merging into an existing list.
                            sections.add(new NewFirmwareDetailActivity.SectionEntityItem(new NewFirmwareDetailActivity.Entity(device, matchedConfig)));
                            continue;
                        }
                        // find the device entity
                        NewFirmwareDetailActivity.SectionEntityItem item = null;
                        // Linear scan that skips headers and matches on uuid; every non-header
                        // entry must hold a device with a non-null uuid or equals throws.
                        for (NewFirmwareDetailActivity.SectionEntityItem i : sections) {
                            if (i.isHeader) {
                                continue;
                            }
                            if (i.t.device.uuid.equals(device.uuid)) {
                                item = i;
                                break;
                            }
                        }
                        // A device not yet listed is counted and matched as in the first build and
                        // appended after its header.
                        if (item == null) {
                            RUpdateConfig matchedConfig = null;
                            for (RUpdateConfig config : configs) {
                                if (DeviceUtils.isUpgradeApplicable(device, config)) {
                                    applicableUpdateCount++;
                                    if (device.isUpgrading()) {
                                        upgradeingCount++;
                                    }
                                    matchedConfig = config;
                                }
                            }
                            if (header == null) {
                                header = new NewFirmwareDetailActivity.SectionEntityItem(true,
                                        addDeviceType ? device.getDeviceType().toUpperCase() :
                                                BaseApplication.getContext().getString(type.getDefaultName()));
                                headers.put(device.getDeviceType(), header);
                                sections.add(header);
                            }
                            sections.add(new NewFirmwareDetailActivity.SectionEntityItem(new NewFirmwareDetailActivity.Entity(device, matchedConfig)));
                        } else {
                            // An existing entry only gets the fresh device object; its matched
                            // configuration is kept and it adds nothing to the counters.
                            item.t.device = device;
                        }
                    }
                }
                // Upgrading is shown and updates disabled only when at least one applicable pair
                // exists and every one belongs to an upgrading device. Example: 3 applicable and 3
                // upgrading gives upgrading true; 3 and 2, or 0 and 0, gives upgrading false and
                // updates enabled.
                if (applicableUpdateCount > 0 && applicableUpdateCount == upgradeingCount) {
                    getUpgrading().postValue(true);
                    getUpdateEnabled().postValue(false);
                } else {
                    getUpgrading().postValue(false);
                    getUpdateEnabled().postValue(true);
                }
            }
            // When either input is null the held list is returned unchanged and neither flag is
            // posted.
            return sections;
        }).subscribe(new AwesomeSubscriber<List<NewFirmwareDetailActivity.SectionEntityItem>>() {
            @Override
            public void onFailure(int i, String message) {
                // Errors from either source reach observers through postMessage.
                postMessage(message);
            }

            @Override
            public void onSuccess(List<NewFirmwareDetailActivity.SectionEntityItem> sections) {
                if (sections == null) {
                    return;
                }
                // Posting again notifies observers even though the same list object may have been
                // edited in place.
                getSectionItems().postValue(sections);
                if (0 > System.currentTimeMillis()) {
                    scheduled = true;
                } else {
                    scheduled = false;
                    return;
                }
                // Takes the uuid of the first non-header entry whose uuid is non-empty; it stays
                // empty when none exists, and delayedClear then skips the notification.
                String uuid = "";
                for (int i = 0; i < sections.size(); i++) {
                    NewFirmwareDetailActivity.SectionEntityItem item = sections.get(i);
                    if (item.isHeader) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(item.t.device.uuid)) {
                        uuid = item.t.device.uuid;
                        break;
                    }
                }
                delayedClear(0 - System.currentTimeMillis(), uuid);
            }
        });
    }

    public MutableLiveData<List<NewFirmwareDetailActivity.SectionEntityItem>> getSectionItems() {
        if (sectionItems == null) {
            sectionItems = new MutableLiveData<>();
        }
        return sectionItems;
    }

    public MutableLiveData<String> getDeviceName() {
        if (deviceName == null) {
            deviceName = new MutableLiveData<>();
        }
        return deviceName;
    }

    /**
     * Shows the progress indicator; startUpgrade runs it on subscribe and runs cancelRefresh on
     * unsubscribe.
     */
    private void finishRefresh() {
        showProgress();
    }

    private void cancelRefresh() {
        hideProgress();
    }

    public Boolean getScheduled() {
        return scheduled;
    }

    /**
     * Orders only by typeHash, so different types follow their string hash values rather than
     * alphabetical order.
     */
    private int compareByType(OriginDevice device1, OriginDevice device2) {
        return Integer.compare(typeHash(device1), typeHash(device2));
    }

    private Integer typeHash(OriginDevice device) {
        if (device == null || device.getDeviceType() == null) {
            return Integer.MAX_VALUE;
        }
        return device.getDeviceType().hashCode();
    }

    /**
     * Waits delay milliseconds on the job executor, then clears scheduled (on failure too) and,
     * when a uuid was found, asks the device repository to notify a change for that device.
     */
    private void delayedClear(long delay, String uuid) {
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Long>() {
                    @Override
                    public void onFailure(int i, String message) {
                        scheduled = false;
                    }

                    @Override
                    public void onSuccess(Long aLong) {
                        scheduled = false;
                        if (!TextUtils.isEmpty(uuid)) {
                            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
                        }
                    }
                });
    }

    /**
     * Each call adds a new bus subscription, with no lifecycle binding in this method; events that
     * arrive before any sections are loaded are ignored.
     */
    public void observeUpgradeEvents() {
        RxBus.getInstance()
                .toObservable(UpgradeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<UpgradeEvent>() {
                    @Override
                    public void onSuccess(UpgradeEvent event) {
                        if (event == null || event.upgradeInfo == null) {
                            return;
                        }

                        List<NewFirmwareDetailActivity.SectionEntityItem> sections = null;
                        MutableLiveData<List<NewFirmwareDetailActivity.SectionEntityItem>> sectionItems = getSectionItems();
                        if (sectionItems != null && getSectionItems().getValue() != null) {
                            sections = getSectionItems().getValue();
                        }

                        if (sections == null) {
                            return;
                        }
                        UpgradeInfo upgradeInfo = event.upgradeInfo;
                        List<UpgradeInfo.SubUpgradeInfo> subdev = upgradeInfo.subdev;
                        // With sub-device entries, each one with status 3 triggers a lookup of
                        // event.deviceId, not of the sub-device, so several such entries post the
                        // same name more than once.
                        if (subdev != null) {
                            for (UpgradeInfo.SubUpgradeInfo subUpgradeInfo : subdev) {
                                if (subUpgradeInfo.getStatus() == 3) {
                                    NewFirmwareDetailActivity.SectionEntityItem item = null;
                                    for (NewFirmwareDetailActivity.SectionEntityItem i : sections) {
                                        if (i.isHeader) {
                                            continue;
                                        }
                                        if (i.t.device.uuid.equals(event.deviceId)) {
                                            item = i;
                                            break;
                                        }
                                    }
                                    if (item != null) {
                                        getDeviceName().postValue(item.t.device.devName);
                                    }
                                }
                            }
                        } else {
                            // Without sub-device entries, the event's own status 3 or 4 triggers
                            // the same lookup, and the found device's name goes to getDeviceName.
                            if (upgradeInfo.status == 3 || upgradeInfo.status == 4) {
                                NewFirmwareDetailActivity.SectionEntityItem item = null;
                                for (NewFirmwareDetailActivity.SectionEntityItem i : sections) {
                                    if (i.isHeader) {
                                        continue;
                                    }
                                    if (i.t.device.uuid.equals(event.deviceId)) {
                                        item = i;
                                        break;
                                    }
                                }
                                if (item != null) {
                                    getDeviceName().postValue(item.t.device.devName);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String message) {
                    }
                });
    }

    /**
     * Sends every configuration with its device list in one request and errors if nothing is
     * emitted within 15 seconds. Progress shows on subscribe and hides on unsubscribe, which
     * follows completion, error or timeout. Success does nothing here; failures post their
     * message.
     */
    public void startUpgrade(Map<RUpdateConfig, List<OriginDevice>> upgrageDeviceMap) {
        DeviceRepository.getInstance()
                .upgradeDevices(upgrageDeviceMap)
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(15000L, TimeUnit.MILLISECONDS)
                .doOnSubscribe(this::finishRefresh)
                .doOnUnsubscribe(this::cancelRefresh)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }

                    @Override
                    public void onFailure(int i, String message) {
                        postMessage(message);
                    }
                });
    }
}
