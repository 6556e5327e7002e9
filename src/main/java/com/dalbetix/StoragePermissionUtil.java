/*
 * Wraps StoragePermissionManager in an Observable<Boolean> that emits once whether storage access
 * is available and then completes. When access is missing, it shows a rationale or settings dialog
 * along the way.
 */
package com.dalbetix;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tbruyelle.rxpermissions.Permission;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 限定在Activity作用域的存储权限助手类。
 */
public class StoragePermissionUtil
{
    private final RxAppCompatActivity activity;

    /**
     * Created on the first requestPermission call and reused; the subscriber callbacks rely on it
     * being set by then.
     */
    private StoragePermissionManager manager;

    public StoragePermissionUtil(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public Observable<Boolean> requestPermission() {
        return createPermissionObservable();
    }

    private void onPermissionResult(Subscriber<? super Boolean> subscriber, Permission permission) {
        // A refused request also opens the settings dialog before false is emitted.
        if (permission.granted) {
            subscriber.onNext(true);
        } else {
            manager.showGoToSettingsDialog();
            subscriber.onNext(false);
        }
        subscriber.onCompleted();
    }

    /**
     * Already granted emits true at once; the rationale case waits for the dialog and the request
     * result; otherwise the settings dialog is shown and false emitted.
     */
    private void checkPermission(Subscriber<? super Boolean> subscriber) {
        if (manager.isStorageGranted()) {
            subscriber.onNext(true);
            subscriber.onCompleted();
        } else if (manager.shouldShowRationale()) {
            manager.showPermissionRationaleDialog(permission -> onPermissionResult(subscriber, permission));
        } else {
            manager.showGoToSettingsDialog();
            subscriber.onNext(false);
            subscriber.onCompleted();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private Observable<Boolean> createPermissionObservable() {
        if (this.manager == null) {
            this.manager = new StoragePermissionManager(this.activity);
        }
        // Each subscription runs checkPermission anew on the main thread, where the dialogs are
        // created.
        return Observable.<Boolean>create(this::checkPermission).subscribeOn(AndroidSchedulers.mainThread());
    }

}
