/*
 * Reports devices whose online state in the device list disagrees with the state the devices
 * report themselves. A list refresh opens a 20-second window: it clears both status maps and
 * records each listed device's status, and during the window device updates add each device's own
 * status. When every listed device has reported, the difference is sent at once and the timer is
 * cancelled; otherwise the timer sends whatever was collected. attemptCount rises on each
 * comparison and retryCount each time a send stream is unsubscribed, and canReport stops new
 * windows once either limit is reached.
 */
package com.dalbetix.data;

import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.http.Remote;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.system.Online;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.rx.JobExecutor;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class DeviceOnlineReportRepository {
    private Subscription subscription;
    private boolean reporting = false;
    private int retryCount = 0;
    private int attemptCount = 0;
    /**
     * Status from the device list, keyed by uuid.
     */
    private final ConcurrentHashMap<String, Integer> deviceStatuses = new ConcurrentHashMap<>();
    /**
     * Status each device reported itself, keyed by uuid.
     */
    private final ConcurrentHashMap<String, Integer> systemStatuses = new ConcurrentHashMap<>();
    private final List<String> offlineUuids = new LinkedList<>();
    private final List<String> onlineUuids = new LinkedList<>();

    private DeviceOnlineReportRepository() {
    }

    private static final class Holder {
        private static final DeviceOnlineReportRepository instance = new DeviceOnlineReportRepository();
    }

    public static DeviceOnlineReportRepository getInstance() {
        return Holder.instance;
    }

    private boolean isReporting() {
        return reporting;
    }

    private boolean canReport() {
        // 最多采集5次，最多上报3次
        return attemptCount < 5 && retryCount < 3 && !reporting;
    }

    /**
     * Compares counts only, not which uuids each map holds.
     */
    private boolean hasCompleteStatuses() {
        int deviceSize = deviceStatuses.size();
        return deviceSize != 0 && deviceSize == systemStatuses.size();
    }

    private boolean hasPendingChanges() {
        return !offlineUuids.isEmpty() || !onlineUuids.isEmpty();
    }

    /**
     * Clears both result lists first, so each call replaces the previous diff. With list/self
     * statuses A 2/1, B 1/2, C 1/none and D 2/none, A goes to offlineUuids, B and C go to
     * onlineUuids, and D is skipped, as is any uuid whose two statuses match.
     */
    private synchronized void diffStatuses(Map<String, Integer> deviceStatuses,
                                           Map<String, Integer> systemStatuses) {
        offlineUuids.clear();
        onlineUuids.clear();

        for (String uuid : deviceStatuses.keySet()) {
            if (StringUtil.isEmptyOrNull(uuid)) {
                continue;
            }
            Integer deviceStatus = deviceStatuses.get(uuid);
            if (deviceStatus == null) {
                continue;
            }
            Integer systemStatus = systemStatuses.get(uuid);
            if (deviceStatus == 2 && systemStatus != null && systemStatus == 1) {
                offlineUuids.add(uuid);
            } else if (deviceStatus == 1 && systemStatus != null && systemStatus == 2) {
                onlineUuids.add(uuid);
            } else if (deviceStatus == 1 && systemStatus == null) {
                onlineUuids.add(uuid);
            }
        }
    }

    private void startReporting() {
        reporting = true;
    }

    private void finishReporting() {
        reporting = false;
    }

    /**
     * Runs when the timer subscription is unsubscribed, both after a report and when
     * onDeviceUpdate cancels it.
     */
    private void stopReporting() {
        reporting = false;
    }

    private void incrementRetryCount() {
        retryCount = retryCount + 1;
    }

    private void unsubscribeReport() {
        subscription.unsubscribe();
    }

    private Observable reportIfChanged(Boolean shouldSend) {
        if (shouldSend) {
            return sendReport();
        }
        return Observable.just(null);
    }

    /**
     * Each unsubscription of this stream adds one to retryCount.
     */
    private Observable<Void> sendReport() {
        return Remote.getInstance().updateFirmwareStatus(offlineUuids, onlineUuids)
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                .doOnUnsubscribe(this::incrementRetryCount);
    }

    /**
     * Runs after the 20 seconds and compares whatever has been collected, even if some devices
     * never reported.
     */
    private Observable onTimerTick(Long aLong) {
        attemptCount = attemptCount + 1;
        diffStatuses(deviceStatuses, systemStatuses);
        if (hasPendingChanges()) {
            return sendReport();
        }
        return Observable.just(null);
    }

    private void recordDeviceStatuses(List<OriginDevice> devices) {
        if (!isReporting()) {
            return;
        }

        for (OriginDevice device : devices) {
            if (device == null) {
                continue;
            }
            String uuid = device.getUuid();
            if (StringUtil.isEmptyOrNull(uuid)) {
                continue;
            }
            int onlineStatus = device.getOnlineStatus();
            deviceStatuses.put(uuid, onlineStatus);
        }
    }

    /**
     * Devices with no system or online part are ignored.
     */
    private void recordSystemStatus(OriginDevice device) {
        if (!isReporting()) {
            return;
        }
        if (device == null) {
            return;
        }
        String uuid = device.getUuid();
        if (StringUtil.isEmptyOrNull(uuid)) {
            return;
        }
        com.dalbetix.model.protocol.system.System system = device.getSystem();
        if (system == null) {
            return;
        }
        Online online = system.getOnline();
        if (online == null) {
            return;
        }
        int status = online.getStatus();
        systemStatuses.put(uuid, status);
    }

    /**
     * The reporting flag is set while subscribe runs, so later canReport checks fail until the
     * window ends; any earlier timer is cancelled first.
     */
    private synchronized void scheduleReport() {
        if (!canReport()) {
            return;
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // statuses are collected for 20s, then compared and reported
        subscription = Observable.timer(20L, TimeUnit.SECONDS)
                .doOnSubscribe(this::startReporting)
                .doOnUnsubscribe(this::stopReporting)
                .flatMap(this::onTimerTick)
                .subscribe(new SimpleAwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // Unsubscribing here ends the window through stopReporting.
                        unsubscribe();
                    }
                });
    }

    public void onDeviceUpdate(OriginDevice device) {
        if (!isReporting()) {
            return;
        }

        recordSystemStatus(device);
        if (!hasCompleteStatuses()) {
            return;
        }
        // Reached only once every listed device has a self-reported status, so the report goes out
        // without waiting for the timer.
        attemptCount = attemptCount + 1;

        diffStatuses(deviceStatuses, systemStatuses);

        // Subscribing first cancels the pending timer, and finishReporting clears the flag when
        // this stream ends.
        Observable.just(hasPendingChanges())
                .doOnSubscribe(this::unsubscribeReport)
                .doOnUnsubscribe(this::finishReporting)
                .flatMap(this::reportIfChanged)
                .subscribe(new SimpleAwesomeSubscriber<Void>() {
                    @Override
                    public void onFinished() {
                        unsubscribe();
                    }
                });
    }

    /**
     * Ignored while a window is open or once a limit is reached. scheduleReport must run before
     * the maps are cleared and filled, because recording only happens while the flag is set.
     */
    public void onDeviceListRefreshed(List<OriginDevice> devices) {
        if (!canReport()) {
            return;
        }

        scheduleReport();

        deviceStatuses.clear();
        systemStatuses.clear();

        if (!isReporting()) {
            return;
        }

        recordDeviceStatuses(devices);
    }
}
