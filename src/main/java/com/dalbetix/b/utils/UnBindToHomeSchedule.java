/*
 * Watches a device by uuid and, whenever the repository emits null for it, finishes every activity
 * above MainActivity so the user is returned to the main screen. The subscription is bound to the
 * owner until its DESTROY event, and it runs on the schedulers supplied by SchedulersCompat. init
 * needs no setup.
 */
package com.dalbetix.b.utils;

import android.content.Context;

import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.unbind.UnBindToHomeScheduleI;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.base.rx.SimpleSubscriber;
import com.mivira.framework.manager.ActivityPageManager;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.lang.ref.WeakReference;

public class UnBindToHomeSchedule implements UnBindToHomeScheduleI {
    @Override
    public void unBindToHome(LifecycleProvider<ActivityEvent> owner, String uuid) {
        // The weak reference is read back at once while the owner parameter still holds it
        // strongly, so weakOwner is null only when owner was null.
        WeakReference<LifecycleProvider<ActivityEvent>> ownerRef = new WeakReference<>(owner);
        LifecycleProvider<ActivityEvent> weakOwner = ownerRef.get();
        if (weakOwner == null) {
            return;
        }
        // A null or empty uuid subscribes to nothing.
        if (StringUtil.isEmptyOrNull(uuid)) {
            return;
        }
        //设备已不存在时回到首页
        MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent(uuid)
                .compose(weakOwner.bindUntilEvent(ActivityEvent.DESTROY)
                ).compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new SimpleSubscriber<OriginDevice>() {
                    @Override
                    public void onNext(OriginDevice originDevice) {
                        // Non-null devices are ignored; each null emission triggers the finish, so
                        // a device that disappears sends the user home.
                        if (originDevice == null) {
                            ActivityPageManager.getInstance().finishActivitiesAbove(MainActivity.class);
                        }
                    }
                });
    }

    /**
     * There is nothing to set up, since the subscription is bound to the owner's DESTROY event.
     */
    @Override
    public void init(Context context) {

    }
}
