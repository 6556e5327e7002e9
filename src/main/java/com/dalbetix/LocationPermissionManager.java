/*
 * Shows the dialogs an activity uses to lead the user to location permission, location services
 * and Wi-Fi settings, and works out the current fine-location permission state. Each dialog is
 * built with AlertDialogWrapper, can be closed only through its buttons, and routes a button to a
 * private handler. That handler either opens a settings screen or starts a runtime permission
 * request. Settings launched with a request code return to the activity under that code, and the
 * other handlers call an optional listener after launching. The permission state combines the
 * system check, a Xiaomi check and a stored flag that requestLocationPermission clears on
 * subscribe.
 */
package com.dalbetix;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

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

/**
 *   location permission manager
 */

public class LocationPermissionManager {
    /**
     * The activity hosts every dialog, launches every settings screen and bounds permission
     * streams to its lifecycle.
     */
    private RxAppCompatActivity activity;

    public LocationPermissionManager(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    @RequiresApi(api = 23)
    public void showServiceDialog( final Action1<Permission> permissionRx ){
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.turnOnLocationServiceTitle)
                .setMessage(activity.getString(R.string.turnOnLocationReasonForSetup))
                .setPositiveButton(R.string.sureUp, ( dialog1, which) -> onServiceDialogConfirmed(permissionRx, dialog1, which))
                .show();

        // These flags are set on the returned dialog after show. Together they stop back presses
        // and outside taps from closing it, so a button must be chosen; every dialog here sets the
        // same pair.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }


    @RequiresApi(api = 23)
    public void showInfoDialog( final Action1<Permission> permissionRx ){
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.MS_BLE_11)
                .setMessage(activity.getString(R.string.MS_BLE_12))
                .setPositiveButton(R.string.ok, ((dialog1, which) -> onInfoDialogOk(permissionRx, dialog1, which)))
                .show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }


    @RequiresApi(api = 23)
    public void showSunriseServiceDialog(final Action1<Permission> permissionRx ){
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.turnOnLocationServiceTitle)
                .setMessage(activity.getString(R.string.turnOnLocationReasonForSunrise))
                .setPositiveButton(R.string.sureUp, (dialog1, which) -> onSettingsDialogConfirmed(permissionRx, dialog1, which))
                .show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * This dialog only opens the app's permission settings and then calls the listener; it starts
     * no runtime request.
     */
    public void showSunriseAuthDialog(final SelectedBeforeListener selectedBeforeListener){
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.MS258)
                .setMessage(R.string.turnOnLocationReasonForSunrise)
                .setPositiveButton(R.string.go2SettingAuth, ((dialog1, which) -> onLocationAuthSettingsClicked(selectedBeforeListener, dialog1, which)))
                .show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * The positive button opens permission settings and the negative one opens Wi-Fi settings,
     * each followed by its own listener.
     */
    public void showSetupAuthDialog(final SelectedBeforeListener selectedBeforeListener, final SelectedBeforeListener goSettingsListener){
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.MS258)
                .setMessage(R.string.turnOnLocationReasonForSetup)
                .setPositiveButton(R.string.go2SettingAuth, ((dialog1, which) -> onAuthSettingsClicked(goSettingsListener,  dialog1, which)))
                .setNegativeButton(R.string.chooseWifiMannal, (dialog1, which) -> onManualWifiSetupClicked(selectedBeforeListener,  dialog1, which))
                .show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * The retry button opens permission settings rather than asking again at runtime.
     */
    public void showRetryDialog( final SelectedBeforeListener selectedBeforeListener){
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.MS_BLE_11)
                .setMessage(R.string.MS_BLE_12)
                .setPositiveButton(R.string.MS_BLE_8, ((dialog1, which) -> onRetryClicked(selectedBeforeListener, dialog1, which)))
                .setNegativeButton(R.string.cancelUp, null)
                .show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Internal result codes of checkLocationPermissionStatus, read only through the three
     * isPermission methods.
     */
    private final int grantedStatus = 1;
    private final int deniedStatus = 2;
    private final int notAskedStatus = 3;

    /**
     * The result is granted if either the Xiaomi check or the system check passes. Otherwise it
     * depends on whether a rationale is due and on the stored flag.
     */
    @RequiresApi(23)
    private int checkLocationPermissionStatus() {
        // 小米机型单独校验定位权限
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            // On Xiaomi devices a failed check here is not final; the standard system check below
            // still runs.
            if (XiaomiFun1.isPermissionAllowed(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return grantedStatus;
            }
        }

        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return grantedStatus;
        }

        // No rationale is due both before the first request and after a permanent denial. The flag
        // defaults to true, so before requestLocationPermission has ever been subscribed this
        // reports denied. After a subscription has set the flag false, the same state reports
        // notAsked.
        if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (SharedPreferencesUtils.getInstance().getBoolean("neverRequestLocationPermission", true)) {
                return  deniedStatus;
            } else {
                return  notAskedStatus;
            }
        }
        // A due rationale means the user declined earlier without blocking further requests, which
        // counts as denied.
        return  deniedStatus;
    }

    @RequiresApi(23)
    public boolean isPermissionGranted() {
        return checkLocationPermissionStatus() == grantedStatus;
    }

    @RequiresApi(23)
    public boolean isPermissionDenied() {
        return checkLocationPermissionStatus() == deniedStatus;
    }

    @RequiresApi(23)
    public boolean isPermissionNotAsked() {
        return checkLocationPermissionStatus() == notAskedStatus;
    }

    /**
     * Writes false under the same key that checkLocationPermissionStatus reads with a default of
     * true.
     */
    private static void resetNeverRequestFlag() {
        SharedPreferencesUtils.getInstance().putBoolean("neverRequestLocationPermission", false);
    }

    /**
     * Called after the settings screen has been launched, with the dialog and the pressed button;
     * every caller accepts null.
     */
    public interface SelectedBeforeListener {
        void onSelected(DialogInterface dialog, int which);
    }


    /**
     * The negative button, labeled with the confirm text, opens location settings; the positive
     * one, labeled cancel, only closes the dialog.
     */
    public void showHighAccuracyDialog(int requestCode){
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(activity.getString(R.string.turnOnHighAccuracyTitle))
                .setMessage(activity.getString(R.string.enableImproveLocationReasonForSunrise))
                .setNegativeButton(activity.getString(R.string.sureUp), (dialog1, which) -> startLocationSettingsForResult(requestCode, dialog1, which))
                .setPositiveButton(activity.getString(R.string.cancelUp),null)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    private void startLocationSettingsForResult(int requestCode, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result comes back to the activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void onSettingsDialogConfirmed( Action1<Permission> permissionRx, DialogInterface dialog1, int which) {
        // Subscribing starts the request, and permissionRx receives each Permission on the main
        // thread.
        requestLocationPermission().subscribe(permissionRx);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void onServiceDialogConfirmed( Action1<Permission> permissionRx, DialogInterface dialog1, int which) {
        requestLocationPermission().subscribe(permissionRx);
    }


    private void onLocationAuthSettingsClicked(SelectedBeforeListener selectedBeforeListener, DialogInterface dialog1, int which) {
        // Permission settings open first, then the listener is told.
        SettingUtils.openPermissionSettings(activity);
        if (selectedBeforeListener != null) {
            selectedBeforeListener.onSelected(dialog1, which);
        }
    }

    /**
     * Nothing runs until subscribe. On subscribe the stored flag is reset at once, because
     * doOnSubscribe sits after delaySubscription, and the system prompt follows 2 s later. Each
     * Permission then passes through XiaomiFun1, the stream ends when the activity is destroyed,
     * and results are delivered on the main thread.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
     public Observable<Permission> requestLocationPermission() {
        return new RxPermissions(activity)
                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .delaySubscription(2000, TimeUnit.MILLISECONDS)
                .map(new XiaomiFun1())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(() -> resetNeverRequestFlag())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Launches location-source settings under requestCode, then calls the proceed listener.
     */
    private void onSetupProceedClicked(int requestCode, SelectedBeforeListener selectedBeforeListener, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
        if (selectedBeforeListener != null) {
            selectedBeforeListener.onSelected(dialog, which);
        }
    }

    /**
     * Gives two ways forward: turning on location services under requestCode, or opening Wi-Fi
     * settings; each calls its own listener.
     */
    public void showSetupLocationDialog(int requestCode,  final SelectedBeforeListener proceedListener, final SelectedBeforeListener chooseWifiListener){

        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.locationEnable)
                .setMessage(activity.getString(R.string.turnOnLocationReasonForSetup))
                .setPositiveButton(R.string.proceed, (dialog1, which) -> onSetupProceedClicked(requestCode,  proceedListener, dialog1, which))
                .setNegativeButton(R.string.chooseWifiMannal, (dialog1, which) -> onManualWifiSelected(chooseWifiListener,dialog1, which))
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * @param chooseWifiListener  手动触发配网时的回调
     */
    private void onManualWifiSelected(SelectedBeforeListener chooseWifiListener, DialogInterface dialog1, int which) {
        SettingUtils.openWifiSettings(activity);
        if (chooseWifiListener != null) {
            chooseWifiListener.onSelected(dialog1, which);
        }
    }

    private void onManualWifiSetupClicked(SelectedBeforeListener selectedBeforeListener, DialogInterface dialog1, int which) {
        SettingUtils.openWifiSettings(activity);
        if (selectedBeforeListener != null) {
            selectedBeforeListener.onSelected(dialog1, which);
        }
    }

    private void onAuthSettingsClicked(SelectedBeforeListener selectedBeforeListener, DialogInterface dialog1, int which) {
        SettingUtils.openPermissionSettings(activity);
        if (selectedBeforeListener != null) {
            selectedBeforeListener.onSelected(dialog1, which);
        }
    }

    private void onRetryClicked(SelectedBeforeListener selectedBeforeListener, DialogInterface dialog1, int which) {
        SettingUtils.openPermissionSettings(activity);
        if (selectedBeforeListener != null) {
            selectedBeforeListener.onSelected(dialog1, which);
        }
    }

    /**
     * Follows the same location-settings flow as the setup dialog, but its cancel button only
     * closes the dialog and calls no listener.
     */
    public void showBleLocationDialog(int requestCode, SelectedBeforeListener selectedBeforeListener) {
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.locationEnable)
                .setMessage(activity.getString(R.string.MS_BLE_14))
                .setPositiveButton(R.string.MS_BLE_8, (dialog1, which) -> onBleConfirmClicked(requestCode, selectedBeforeListener, dialog1, which))
                .setNegativeButton(R.string.cancelUp,null)
                .show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

    }

    private void onBleConfirmClicked(int requestCode, SelectedBeforeListener selectedBeforeListener, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
        if (selectedBeforeListener != null) {
            selectedBeforeListener.onSelected(dialog, which);
        }
    }

    /**
     * Unlike the other dialogs, cancel here finishes the whole host activity.
     */
    public void showSunriseLocationDialog(int requestCode, SelectedBeforeListener selectedBeforeListener) {
        Dialog dialog = new AlertDialogWrapper(activity)
                .setTitle(R.string.locationEnable)
                .setMessage(activity.getString(R.string.turnOnLocationReasonForSunrise))
                .setNegativeButton(R.string.cancelUp, (dialog1, which) -> onDialogCancelled(dialog1, which))
                .setPositiveButton(R.string.proceed, (dialog1, which) -> onSunriseProceedClicked(requestCode, selectedBeforeListener, dialog1, which))
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    private void onDialogCancelled(DialogInterface dialog, int which) {
        // Finishing the host closes the screen the dialog belongs to, and no listener is told.
        activity.finish();
    }

    private void onSunriseProceedClicked(int requestCode, SelectedBeforeListener selectedBeforeListener, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
        if (selectedBeforeListener != null) {
            selectedBeforeListener.onSelected(dialog, which);
        }
    }


    /**
     * Confirming starts requestLocationPermission and hands the results to permissionRx, the same
     * path as the two service dialogs.
     */
    private void onInfoDialogOk( Action1<Permission> permissionRx, DialogInterface dialog1, int which) {
        requestLocationPermission().subscribe(permissionRx);
    }




}
