/*
 * Handles READ_EXTERNAL_STORAGE for one activity. Status checks combine the system answer with a
 * stored never-requested flag. The request observable clears that flag when subscribed. Two
 * non-cancelable dialogs either start a request or send the user to the app settings screen.
 */
package com.dalbetix;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.mivira.framework.utils.SettingUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.rx.XiaomiFun1;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StoragePermissionManager
{
    private final RxAppCompatActivity activity;
    /**
     * Status codes from checkPermissionStatus; isStorageGranted and shouldShowRationale each
     * compare against one.
     */
    private final int grantedStatus = 1;
    private final int rationaleStatus = 2;
    private final int deniedStatus = 3;

    public StoragePermissionManager(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private int checkPermissionStatus(String permission) {
        // Xiaomi devices may report granted through XiaomiFun1.isPermissionAllowed before the
        // standard self-check.
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && XiaomiFun1.isPermissionAllowed(activity, permission)) {
            return grantedStatus;
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return grantedStatus;
        }
        if (!activity.shouldShowRequestPermissionRationale(permission)) {
            // The local holds the never-requested flag, true by default; true means no request
            // yet, so a missing rationale reports status 2, while false means the user declined
            // for good and gives 3.
            boolean granted = SharedPreferencesUtils.getInstance().getBoolean("neverRequestStoragePermission", true);
            return granted ? rationaleStatus : deniedStatus;
        } else {
            return rationaleStatus;
        }
    }

    private static void clearNeverRequestFlag() {
        SharedPreferencesUtils.getInstance().putBoolean("neverRequestStoragePermission", false);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean isStorageGranted() {
        return checkPermissionStatus(Manifest.permission.READ_EXTERNAL_STORAGE) == grantedStatus;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean shouldShowRationale() {
        return checkPermissionStatus(Manifest.permission.READ_EXTERNAL_STORAGE) == rationaleStatus;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public Observable<Permission> createPermissionObservable() {
        // delaySubscription holds the system request back 2000 ms, but doOnSubscribe sits
        // downstream of it, so the flag is cleared as soon as the caller subscribes.
        return new RxPermissions(activity)
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).delaySubscription(2000L, TimeUnit.MILLISECONDS)
                .map(new XiaomiFun1())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(StoragePermissionManager::clearNeverRequestFlag)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void showGoToSettingsDialog() {
        // The positive button dismisses the dialog and opens this app's settings page through
        // SettingUtils; it is the only button set here, and back or outside touches do not close
        // the dialog.
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.MS258)
                .setMessage(R.string.MS_PICTURE_PERMISSION_2)
                .setPositiveButton(R.string.go2SettingAuth, (dialog1, i) -> {
                    dialog1.dismiss();
                    SettingUtils.openAppSettings(activity);
                }).show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showPermissionRationaleDialog(final Action1<Permission> listener) {
        // Confirming subscribes to a new request observable, so each confirmation asks the system
        // again and delivers each result to listener.
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.MS_PICTURE_PERMISSION_1)
                .setMessage(activity.getString(R.string.MS_PICTURE_PERMISSION_2))
                .setPositiveButton(R.string.sureUp, (dialog1, i) -> onRequestConfirmed(listener, dialog1, i))
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    private void onRequestConfirmed(final Action1<Permission> listener, DialogInterface dialog, int which) {
        // dialog and which are not used; the subscription alone starts the request.
        createPermissionObservable().subscribe(listener);
    }

}
