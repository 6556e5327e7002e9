/*
 * Drives the home screen's device list. It reads devices from the common device repository, drops
 * invalid ones, sorts the rest and hands them to the view. attachView subscribes to bus events for
 * login, logout, firmware success, unbind, new binds and devices coming online, and several of
 * these lead into handleNetworkState. That method pairs the first non-empty device list with
 * firmware update configs and shows the chosen pairing. The view and subscriptions fields are
 * inherited, every tracked stream is added to subscriptions, and two boolean fields gate one-time
 * work inside the scan stream.
 */
package com.dalbetix.b.ui.main.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selvolia.bgl.BglRouterAgent;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.event.FirmWareUpdateSuccessEvent;
import com.dalbetix.b.utils.FirmwareUpdateUtils;
import com.dalbetix.b.utils.UDPBoundDevDiscoverManager;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSBGLPlantRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.OnLoadingOnlyReqRemoteListener;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.update.UpdateRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.event.BGLTimerChangeEvent;
import com.dalbetix.event.LoginSuccessEvent;
import com.dalbetix.event.LogoutSuccessEvent;
import com.dalbetix.model.UdpDevice;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.remote.RUpdateConfig;
import com.dalbetix.push.event.DeviceOnlineEvent;
import com.dalbetix.push.event.NewDeviceBindEvent;
import com.dalbetix.push.event.UnBindEvent;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.NetworkUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class MSHomePresenter extends MSHomeConstract$Presenter {
    /**
     * Starts true and is cleared by the first scan emission that triggers
     * handleNetworkState(false); nothing in this class sets it back, so startScan starts at most
     * one update check per presenter.
     */
    private boolean needUpdateCheck = true;
    /**
     * While true, the next scan emission goes to showOfflineDevices. startScan clears it after
     * that one use, and checkUpdates sets it back to true both before loading and when the load
     * succeeds.
     */
    private boolean needOfflineRefresh = true;
    private boolean scanning;
    /**
     * Holds the stream started by the latest startScan call; the same object is also added to
     * subscriptions.
     */
    private Subscription scanSubscription;

    /**
     * Each UnBindEvent reruns checkUpdates on the main thread, so the device list and update check
     * reload after a device is removed; errors from the bus stream are ignored.
     */
    private void subscribeUnbindEvents() {
        Subscription subscription = RxBus.getInstance().toObservable(UnBindEvent.class)
                .compose(SchedulersCompat.<UnBindEvent>jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<UnBindEvent>() {
                    @Override
                    public void onSuccess(UnBindEvent unBindEvent) {
                        checkUpdates();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void refreshDevices(final String deviceId, final boolean showUi) {
        // The two flags let onSuccess act only once both sources have emitted. Example: timers
        // emit first, so timersFetched is true and plantsFetched false, and nothing happens; when
        // plants emit, both are true and the result is handled. If a source later emits again, it
        // is handled again.
        final AtomicBoolean plantsFetched = new AtomicBoolean(false);
        final AtomicBoolean timersFetched = new AtomicBoolean(false);
        Observable plantsRefresh = MSBGLPlantRepository.getInstance().fetchManagePlant(deviceId)
                .compose(SchedulersCompat.<Void>jobExecutorTransformerOf()).doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        plantsFetched.set(true);
                    }
                });

        Observable timersRefresh = CustomTimerManager.getInstance().fetchTimers(deviceId, null)
                .compose(SchedulersCompat.<Void>jobExecutorTransformerOf()).doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void data) {
                        timersFetched.set(true);
                    }
                });
        // doOnSubscribe runs updateOnResult before either request starts. doOnUnsubscribe runs
        // refreshOnSuccess once the merged stream ends or is unsubscribed, so loading is finished
        // after failures as well as successes.
        Observable.merge(timersRefresh, plantsRefresh)
                .compose(SchedulersCompat.<Object>jobExecutorTransformerOf())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        updateOnResult(showUi, deviceId);
                    }
                }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                refreshOnSuccess(showUi);
            }
        }).subscribe(new AwesomeSubscriber<Object>() {
            @Override
            public void onFailure(int code, String msg) {
                if (showUi) {
                    view.showError(msg);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // With showUi, a BGL device gets showMessage when the router reports it as
                // supported and showToast otherwise; other device types get nothing. Without
                // showUi, a BGLTimerChangeEvent(true) is posted instead.
                if (plantsFetched.get() && timersFetched.get()) {
                    if (showUi) {
                        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(deviceId);
                        if (originDevice instanceof BGLDevice) {
                            BGLDevice device = (BGLDevice) originDevice;
                            if (BglRouterAgent.getInstance().getIBglRouter().isBglDeviceSupported(device)) {
                                view.showMessage(deviceId);
                            } else {
                                view.showToast(deviceId);
                            }
                        }
                    } else {
                        RxBus.getInstance().post(new BGLTimerChangeEvent(true));
                    }

                }
            }
        });
    }

    /**
     * True only for a non-null, non-empty list; handleNetworkState uses it as a filter so that
     * empty device lists are never zipped with update configs.
     */
    private boolean hasDevices(List<OriginDevice> list) {
        return list != null && list.size() > 0;
    }

    /**
     * For each device that DeviceUtils reports present, every config is tested with
     * isUpgradeApplicable. Matching "03" and "02" configs go into a per-uuid map keyed 3 or 2, and
     * each match replaces that uuid's entry. Every applicable config, of any type, adds a
     * one-entry device-to-config map to mcuUpdates. The method returns the first entry of the
     * first non-empty list, checked in the order shown, or null. Example: X ("02") applies to A
     * and Y ("01") to B, giving configMap {A:{2:X}}, mcuUpdates [{A:X},{B:Y}] and a result of
     * {A:X}.
     */
    private Map<OriginDevice, RUpdateConfig> combineUpdates(List<OriginDevice> devices, List<RUpdateConfig> configs) {
        Map<String, Map<Integer, RUpdateConfig>> configMap;
        List<Map<OriginDevice, RUpdateConfig>> majorUpdates = new ArrayList<>();
        List<Map<OriginDevice, RUpdateConfig>> minorUpdates = new ArrayList<>();
        List<Map<OriginDevice, RUpdateConfig>> mcuUpdates = new ArrayList<>();
        configMap = new HashMap<>();

        for (OriginDevice device : devices) {
            // A null configs list skips every device, so configMap stays empty and the method
            // returns null.
            if (DeviceUtils.isDevicePresent(device) && configs != null) {
                for (RUpdateConfig config : configs) {
                    if (DeviceUtils.isUpgradeApplicable(device, config)) {
                        Map<Integer, RUpdateConfig> map = new HashMap<>();
                        Map<OriginDevice, RUpdateConfig> map2 = new HashMap<>();
                        if (TextUtils.equals(config.upgradeType, "03")) {
                            map.put(3, config);
                            map2.put(device, config);
                            configMap.put(device.uuid, map);
                        } else if (TextUtils.equals(config.upgradeType, "02")) {
                            map.put(2, config);
                            map2.put(device, config);
                            configMap.put(device.uuid, map);
                        }
                        // Every type except "01", including "02" and "03", is flagged with
                        // setShowAsMinType(true); "01" configs keep whatever flag they already
                        // had.
                        if (!TextUtils.equals(config.upgradeType, "01")) {
                            config.setShowAsMinType(true);
                        }
                        map2.put(device, config);
                        mcuUpdates.add(map2);
                    }
                }
            }
        }
        // FirmwareUpdateUtils receives the map from this pass even when it is empty.
        FirmwareUpdateUtils.getInstance().setConfigs(configMap);
        if (majorUpdates.size() > 0) {
            return majorUpdates.get(0);
        }
        if (minorUpdates.size() > 0) {
            return minorUpdates.get(0);
        }
        if (mcuUpdates.size() > 0) {
            return mcuUpdates.get(0);
        }
        return null;
    }

    /**
     * Runs when the merged refresh is subscribed. With showUi it turns editing off; without it, it
     * calls showMessage with the device id.
     */
    private void updateOnResult(boolean showUi, String deviceId) {
        if (showUi) {
            view.setEditable(false);
        } else {
            view.showMessage(deviceId);
        }
    }

    /**
     * Ends the loading state only for refreshes that show UI.
     */
    private void refreshOnSuccess(boolean showUi) {
        if (showUi) {
            view.finishLoading();
        }
    }

    /**
     * Login shows the floating action button and logout hides it. These streams use plain Action1
     * subscribers with no error handler.
     */
    private void bindEvents() {
        Subscription subscription = RxBus.getInstance().toObservable(LoginSuccessEvent.class)
                .compose(SchedulersCompat.<LoginSuccessEvent>jobExecutorTransformerOf())
                .subscribe(new Action1<LoginSuccessEvent>() {
                    @Override
                    public void call(LoginSuccessEvent loginSuccessEvent) {
                        onLoginSuccess(loginSuccessEvent);
                    }
                });
        subscriptions.add(subscription);
        subscription = RxBus.getInstance().toObservable(LogoutSuccessEvent.class)
                .compose(SchedulersCompat.<LogoutSuccessEvent>jobExecutorTransformerOf())
                .subscribe(new Action1<LogoutSuccessEvent>() {
                    @Override
                    public void call(LogoutSuccessEvent logoutSuccessEvent) {
                        onLogoutSuccess(logoutSuccessEvent);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void attachView(Context context, MSHomeConstract$View homeView) {
        super.attachView(context, homeView);
        Subscription subscription = RxBus.getInstance().toObservable(FirmWareUpdateSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FirmWareUpdateSuccessEvent>() {
                    @Override
                    public void call(FirmWareUpdateSuccessEvent firmWareUpdateSuccessEvent) {
                        onFirmwareUpdateSuccess(firmWareUpdateSuccessEvent);
                    }
                });
        subscriptions.add(subscription);
        subscribeUnbindEvents();
        subscribeNewDeviceBind();
        subscribeDeviceOnline();
        bindEvents();
    }

    private void onLoginSuccess(LoginSuccessEvent event) {
        KLog.b("home LoginSuccessEvent");
        this.view.setFabVisible(true);
    }

    private void onLogoutSuccess(LogoutSuccessEvent event) {
        KLog.b("home LogoutSuccessEvent");
        this.view.setFabVisible(false);
    }

    /**
     * Only a true data flag switches the view to tab index 1; false leaves the tab as it is.
     */
    private void onFirmwareUpdateSuccess(FirmWareUpdateSuccessEvent event) {
        if (event.data) {
            this.view.setTabIndex(1);
        }
    }

    /**
     * Sorts in place by the four strings from getDeviceSortInfo, compared lexicographically in
     * order, with each later key breaking ties. Integer.compare(i1, 0) reduces compareTo's
     * difference to -1, 0 or 1. Example: ["a","x",..] against ["a","y",..] ties on key 0, and "x"
     * < "y" gives -1. Each array needs at least four non-null entries.
     */
    public static void sortDevices(List<OriginDevice> devices) {
        Collections.sort(devices, new Comparator<OriginDevice>() {
            @Override
            public int compare(OriginDevice o1, OriginDevice o2) {
                String[] array1 = DeviceUtils.getDeviceSortInfo(o1);
                String[] array2 = DeviceUtils.getDeviceSortInfo(o2);

                int i1 = array1[0].compareTo(array2[0]);
                if (i1 != 0) {
                    return Integer.compare(i1, 0);
                }

                i1 = array1[1].compareTo(array2[1]);
                if (i1 != 0) {
                    return Integer.compare(i1, 0);
                }

                i1 = array1[2].compareTo(array2[2]);
                if (i1 != 0) {
                    return Integer.compare(i1, 0);
                }

                i1 = array1[3].compareTo(array2[3]);
                return Integer.compare(i1, 0);
            }
        });
    }

    /**
     * Always returns a new list, never null; a null or empty input gives an empty list. Null
     * entries and devices failing isDeviceValid are dropped, the rest are sorted, and the input
     * list is left unchanged.
     */
    public static List<OriginDevice> filterValidDevices(List<OriginDevice> devices) {
        List<OriginDevice> devicesList = new ArrayList<>();
        if (devices != null && !devices.isEmpty()) {
            for (OriginDevice device : devices) {
                if (device == null) {
                    continue;
                }
                if (DeviceUtils.isDeviceValid(device)) {
                    devicesList.add(device);
                }
            }
        }

        sortDevices(devicesList);
        return devicesList;
    }

    /**
     * When a device comes online and the user is logged in, runs handleNetworkState(false), which
     * uses loadUpdatesOnce rather than a forced refresh.
     */
    private void subscribeDeviceOnline() {
        Subscription subscription = RxBus.getInstance().toObservableSticky(DeviceOnlineEvent.class)
                .compose(SchedulersCompat.<DeviceOnlineEvent>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<DeviceOnlineEvent>() {
                    @Override
                    public void onSuccess(DeviceOnlineEvent data) {

                        if (AccountRepository.getInstance().isLoggedIn()) {
                            handleNetworkState(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * For a new bind while logged in, handleNetworkState(true) forces refreshUpdates instead of
     * reusing loaded configs.
     */
    private void subscribeNewDeviceBind() {
        Subscription subscription = RxBus.getInstance().toObservableSticky(NewDeviceBindEvent.class)
                .compose(SchedulersCompat.<NewDeviceBindEvent>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<NewDeviceBindEvent>() {
                    @Override
                    public void onSuccess(NewDeviceBindEvent data) {
                        Log.i("NewDeviceBindEvent", "NewDeviceBindEvent2");
                        if (AccountRepository.getInstance().isLoggedIn()) {
                            handleNetworkState(true);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void loadHomeData() {
        boolean isLoggedIn = AccountRepository.getInstance().isLoggedIn();
        List<OriginDevice> devices = MSDeviceCommonRepository.getInstance().getAllDevices();
        devices = filterValidDevices(devices);
        this.view.showDeviceList(isLoggedIn, devices);
    }

    @Override
    public void checkUpdates() {
        Subscription subscription;
        needOfflineRefresh = true;

        subscription = MSDeviceCommonRepository.getInstance().loadDevices(new OnLoadingOnlyReqRemoteListener() {
            // The callbacks are crossed: loadDevices calls "hide" when the load starts and "show"
            // when it ends.
            @Override
            public void onLoadingShow() {
                view.setRefreshing(false);
            }

            @Override
            public void onLoadingHide() {
                view.setRefreshing(true);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<List<OriginDevice>>() {
                    @Override
                    public void onSuccess(List<OriginDevice> originDevices) {
                        view.showNoNetwork();
                        needOfflineRefresh = true;
                        // A null list is checked before size(); an empty list, or a logged-out
                        // user, skips the forced update check.
                        if (originDevices != null && AccountRepository.getInstance().isLoggedIn() && originDevices.size() > 0) {
                            handleNetworkState(true);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        view.showError(msg);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void handleNetworkState(boolean needRefresh) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        Observable<List<RUpdateConfig>> updates;
        if (needRefresh) {
            updates = UpdateRepository.getInstance().refreshUpdates().compose(SchedulersCompat.<List<RUpdateConfig>>jobExecutorTransformerOf());
        } else {
            updates = UpdateRepository.getInstance().loadUpdatesOnce().compose(SchedulersCompat.<List<RUpdateConfig>>jobExecutorTransformerOf());
        }
        Subscription subscription = MSDeviceCommonRepository.getInstance().observeDevices()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .filter(new Func1<List<OriginDevice>, Boolean>() {
                    @Override
                    public Boolean call(List<OriginDevice> list) {
                        return hasDevices(list);
                    }
                })
                .zipWith(updates, new Func2<List<OriginDevice>, List<RUpdateConfig>, Map<OriginDevice, RUpdateConfig>>() {
                    @Override
                    public Map<OriginDevice, RUpdateConfig> call(List<OriginDevice> devices, List<RUpdateConfig> configs) {
                        return combineUpdates(devices, configs);
                    }
                })
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Map<OriginDevice, RUpdateConfig>>() {
                    @Override
                    public void onSuccess(Map<OriginDevice, RUpdateConfig> deviceRUpdateConfigMap) {
                        if (deviceRUpdateConfigMap != null) {
                            view.showUpdateConfigs(deviceRUpdateConfigMap);
                        }
                    }

                    // Errors are ignored, including first() finding no element when the zipped
                    // stream completes empty.
                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void startScan() {
        scanning = true;
        scanSubscription = MSDeviceCommonRepository.getInstance().observeDevices()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<List<OriginDevice>>() {
                    @Override
                    public void onSuccess(List<OriginDevice> list) {
                        if (needOfflineRefresh) {
                            view.showOfflineDevices(list);
                            needOfflineRefresh = false;
                        }

                        // The first non-empty list seen while logged in starts one update check
                        // through loadUpdatesOnce; needUpdateCheck then stays false.
                        if (needUpdateCheck && AccountRepository.getInstance().isLoggedIn() && list != null && list.size() > 0) {
                            handleNetworkState(false);
                            needUpdateCheck = false;
                        }
                        List<OriginDevice> devices = filterValidDevices(list);
                        if ((devices == null) || (devices.size() == 0)) {
                            view.showEmptyView();
                        } else {
                            view.showFavoriteDevices(devices);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        KLog.a();
                        view.showError(msg);
                    }
                });
        subscriptions.add(scanSubscription);
    }

    @Override
    public void updateDeviceStatus(final OriginDevice device, final int index, final int channelIndex) {
        if (!DeviceUtils.isControllable(device)) {
            view.dismissDialog();
            return;
        }
        if (channelIndex == 0) {
            view.updateItem(index, false);
        }
        List<Channel> channels = device.getChannels();
        // The request asks for the opposite of the channel's current state, so an open channel is
        // sent false.
        final boolean toOpen = !channels.get(channelIndex).open();
        Subscription subscription = DeviceRepository.getInstance().setToggle2(device.getUuid(), toOpen, channelIndex)
                .compose(SchedulersCompat.<Void>jobExecutorTransformerOf()).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshMasterItem(channelIndex, index);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        KLog.a();
                        view.showError(msg);
                        // onDeviceControlResult is reported on failure as well as success, so the
                        // view always gets the outcome.
                        view.onDeviceControlResult(device, channelIndex);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        view.onDeviceControlResult(device, channelIndex);
                        view.hideLoading3();
                        view.showProgress(index);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Only channel 0 re-enables the item; changes to other channels never set it to false in
     * updateDeviceStatus, so there is nothing to restore.
     */
    private void refreshMasterItem(int channelIndex, int index) {
        if (channelIndex == 0) {
            view.updateItem(index, true);
        }
    }


    @Override
    public void setEditMode(boolean openEdit) {
        UDPBoundDevDiscoverManager.getInstance().discoverDevices()
                .subscribe(new SimpleAwesomeSubscriber<UdpDevice>() {
                    @Override
                    public void onSuccess(UdpDevice data) {
                        if (data == null) return;
                        List<OriginDevice> devices = DeviceRepository.getInstance().getDevices();
                        for (OriginDevice device : devices) {
                            if (device == null) continue;
                            //找到被扫描到的设备，更新到本地
                            if (TextUtils.equals(data.uuid, device.uuid)) {
                                // Every repository device whose uuid matches gets the discovered
                                // IP as innerIp, is marked as locally controlled and locally
                                // found, is saved, and listeners for its uuid are notified. Null
                                // discoveries and null devices are skipped.
                                device.system.firmware.innerIp = data.ip;
                                device.localControlSucc();
                                device.setLocalDevFindTag(true);
                                DeviceRepository.getInstance().updateDevice(device);
                                DeviceRepository.getInstance().notifyDeviceChanged(device.uuid);
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }
}
