/*
 * Works out whether any device has an applicable upgrade, pushes that flag to the view, and
 * handles logout. The update check joins a device stream with an update-config stream off the main
 * thread and reduces each pair of lists with hasMatchingUpdate. It delivers the flag on the main
 * thread. Each subscription goes into the subscriptions collection that comes from the base
 * presenter.
 */
package com.dalbetix.b.ui.main.person;

import android.app.Activity;
import android.app.Application;

import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.update.UpdateRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.remote.RUpdateConfig;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PersonPresenter extends PersonConstract$Presenter {

    @Override
    public void checkDeviceUpdate(boolean isLogin) {
        // combineLatest emits only after both sources have emitted, then recomputes on each new
        // emission from either, so the tip follows later device or update changes. When isLogin is
        // false, the update side comes from loadUpdatesOnce instead of observeUpdates.
        Subscription subscription = Observable.combineLatest(MSDeviceCommonRepository.getInstance().observeDevicesWithCurrent()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler()), isLogin ? UpdateRepository.getInstance().observeUpdates()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler()) : UpdateRepository.getInstance().loadUpdatesOnce()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler()),
                PersonPresenter::hasMatchingUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleAwesomeSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isShow) {
                        ((PersonConstract$View) view).showUpdateTip(isShow);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void logout() {
        // The token upload runs on the job executor, and this method does nothing with its result;
        // it is tracked in subscriptions like the update check.
        Subscription subscription = AccountRepository.getInstance().uploadFcmToken()
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new SimpleAwesomeSubscriber<>());
        subscriptions.add(subscription);

        // Night mode is switched on through the top activity's application, and only when that is
        // a BaseApplication; with no top activity nothing changes.
        Activity activity = ActivityPageManager.getInstance().getTopActivity();
        if (activity != null) {
            Application application = activity.getApplication();
            if (application instanceof BaseApplication) {
                ((BaseApplication) application).setNightMode(true);
            }
        }
    }

    /**
     * 是否有设备存在可用的升级配置
     */
    private static Boolean hasMatchingUpdate(List<OriginDevice> devices, List<RUpdateConfig> updates) {
        // Returns true at the first present device with an applicable config; an empty list on
        // either side yields false, e.g. three devices and zero configs never reach the check.
        for (OriginDevice device : devices) {
            for (RUpdateConfig update : updates) {
                if (DeviceUtils.isDevicePresent(device) && DeviceUtils.isUpgradeApplicable(device, update)) {
                    return true;
                }
            }
        }
        return false;
    }

}
