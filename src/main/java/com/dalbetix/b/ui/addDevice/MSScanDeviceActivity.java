/*
 * Runs the scan step of adding a device. It first asks the repository whether the device is
 * already reachable, and if so hands over to auto-connect. Otherwise it goes through the location
 * permission, GPS and network checks and then scans for the device's Wi-Fi hotspots. The steps are
 * chained Rx observables: a step that cannot pass shows a dialog, toast or screen and completes
 * without emitting, which stops the chain there. Dialogs and the not-found screen set
 * dialogDismissed, and onResume uses that flag to restart the whole chain when the user comes
 * back.
 */
package com.dalbetix.b.ui.addDevice;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.dalbetix.App;
import com.dalbetix.LocationPermissionManager;
import com.dalbetix.R;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.ble.BleCannotFindDeviceActivity;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.b.utils.GPSUtil;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.utils.NetworkUtils;
import com.tbruyelle.rxpermissions.Permission;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MSScanDeviceActivity extends MBaseInstallActivity {

    /**
     * Both image views are filled by the view binding class, and the code checks them for null
     * before using them.
     */
    @BindView(R.id.iv_circular)
    ImageView circular;

    @BindView(R.id.iv_inset)
    ImageView inset;

    private ObjectAnimator rotationAnimator;

    private AddDeviceRepository addDeviceRepository;

    private DeviceType deviceType;

    /**
     * Created lazily in locationPermissionObservable, which only runs on API 23 and later; the GPS
     * step also uses it and is only reached through that same path.
     */
    private LocationPermissionManager locationPermissionManager;

    /**
     * Set when a dialog or the not-found screen is shown, and cleared in onResume just before the
     * chain is restarted.
     */
    private boolean dialogDismissed;

    public static Intent createIntent(Context context, DeviceType deviceType) {
        Intent intent = new Intent(context, MSScanDeviceActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ms_scan_device);
        // The device type is read from the intent first, then from saved state, and falls back to
        // DeviceType.unknown, so later code calls its methods without a null check.
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (null == deviceType) {
            if (null != savedInstanceState) {
                deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
            }
        }
        if (null == deviceType) {
            deviceType = DeviceType.unknown;
        }
        addDeviceRepository = AddDeviceRepository.getInstance();
        // Scan results held by the shared repository are cleared before a new check starts.
        addDeviceRepository.clearScanResult();
        setupToolbar();
        observeScanResults();
    }

    private void setupToolbar() {
        final String title = getString(R.string.ms_title_tv_add_device_scan);
        getTitleLayout().setTitle(title);
        getTitleLayout().hideLeftIcons();
        getTitleLayout().hideRightIcons();

        startCircularAnimation();
    }

    /**
     * Back presses are ignored, and the title bar icons are hidden too, so the screen closes only
     * when the flow navigates onward or finishes itself.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Finishing after the slide transition keeps this scan screen out of the back stack; the 1 is
     * handed to AutoConnectActivity unchanged.
     */
    private void navigateToAutoConnect() {
        startActivity(AutoConnectActivity.createIntent(MSScanDeviceActivity.this, deviceType, 1));
        overridePendingTransition(R.anim.ex_slide_in_right, R.anim.ex_slide_out_left);
        finish();
    }

    private void navigateToWifiList(List<ScanResult> scanResults) {
        startActivity(MSDeviceWifiListActivity.newIntent(MSScanDeviceActivity.this, deviceType, scanResults));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the dialog and not-found paths set the flag, so an ordinary resume does not start a
        // second chain. After one of those paths, the full check runs again, starting from
        // reachability.
        if (isDialogDismissed()) {
            clearDialogDismissed();
            observeScanResults();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rotation repeats without end, so it has to be cancelled here.
        if (rotationAnimator != null) rotationAnimator.cancel();
    }

    public boolean isDialogDismissed() {
        return dialogDismissed;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (inset == null) return;
        final Drawable header = inset.getDrawable();
        // The frame animation runs only while the window has focus and stops when focus is lost.
        if (header instanceof AnimationDrawable) {
            final AnimationDrawable frameAnimation = (AnimationDrawable) header;
            if (hasFocus) {
                frameAnimation.start();
            } else {
                frameAnimation.stop();
            }
        }
    }

    // A reachable device goes straight to auto-connect; otherwise the location permission,
    // GPS and network are checked before the Wi-Fi scan.
    private void observeScanResults() {
        // Both observeOn calls keep the flatMap step and the subscriber on the main thread, which
        // they need because they start activities and show dialogs. The subscriber only gets a
        // list when the scan found at least one result; every other outcome ends in an empty
        // observable.
        addDeviceRepository.checkDeviceReachable()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::onLocationStatusChecked)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<List<ScanResult>>() {
                    @Override
                    public void onSuccess(List<ScanResult> scanResults) {
                        navigateToWifiList(scanResults);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
    }

    private Observable<List<ScanResult>> scanDevicesObservable() {
        // emptyListOnError turns scan errors into an empty list, so a failed scan takes the same
        // not-found path as a scan with no results.
        return addDeviceRepository.scanDeviceHotspots(deviceType)
                .onErrorReturn(MSScanDeviceActivity::emptyListOnError)
                .flatMap(this::handleScanResults)
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Observable<List<ScanResult>> onLocationStatusChecked(Boolean reachable) {
        // A reachable device skips every check: navigation happens here, and the empty observable
        // stops the chain.
        if (reachable) {
            navigateToAutoConnect();
            return Observable.empty();
        }
        Observable<Void> observable;
        // Before API 23 no runtime permission step runs, so a single null item skips both the
        // permission and GPS steps and goes straight to the network check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            observable = locationPermissionObservable().flatMap(this::onGpsStep);
        } else {
            observable = Observable.just(null);
        }
        return observable.flatMap(this::onNetworkStep).flatMap(this::onScanStep);
    }

    private Observable<List<ScanResult>> handleScanResults(List<ScanResult> scanResults) {
        // A null list ends the chain without any screen or message.
        if (scanResults == null) {
            return Observable.empty();
        }
        if (scanResults.size() == 0) {
            // device not found
            if (DeviceUtil.isBleSupported(deviceType)) {
                setDialogDismissed();
                startActivity(BleCannotFindDeviceActivity.newIntent(MSScanDeviceActivity.this, deviceType));
            } else {
                // Without BLE support, the generic not-found screen is used only when the device
                // type has both a positive title value and a positive content value; otherwise a
                // toast is shown and this screen closes.
                if (deviceType.getNotFindTitle() > 0 && deviceType.getNotFindContent() > 0) {
                    setDialogDismissed();
                    startActivity(CannotFindDeviceActivity.newIntent(MSScanDeviceActivity.this, deviceType));
                } else {
                    showToast(getString(R.string.ms_toast_tv_add_device_prepare, App.getInstance().getAppId()));
                    finish();
                }
            }
            return Observable.empty();
        } else {
            // found
            return Observable.just(scanResults);
        }
    }

    private Observable<List<ScanResult>> onScanStep(Void aVoid) {
        return scanDevicesObservable();
    }

    private Observable<Void> onNetworkStep(Void aVoid) {
        return networkStepObservable();
    }

    private Observable<Void> onGpsStep(Void aVoid) {
        return gpsStepObservable();
    }

    private static List<ScanResult> emptyListOnError(Throwable throwable) {
        return new ArrayList<>();
    }

    private Observable<Void> gpsStepObservable() {
        // Observable.create runs checkGpsEnabled on each subscription, on the main thread because
        // it may show a dialog.
        final Observable<Void> gpsObservable = Observable.create((Observable.OnSubscribe<Void>) this::checkGpsEnabled);
        return gpsObservable.subscribeOn(AndroidSchedulers.mainThread());
    }

    private Observable<Void> networkStepObservable() {
        final Observable<Void> locationAuthorizationObservable = Observable.create((Observable.OnSubscribe<Void>) this::checkNetworkConnected);
        return locationAuthorizationObservable.subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * When GPS is off, onCompleted is called without onNext, so the network and scan steps never
     * run. The dialog's listeners set the flag, so the chain restarts on resume.
     */
    private void checkGpsEnabled(Subscriber<? super Void> subscriber) {
        if (GPSUtil.isGpsEnabled(BaseApplication.getContext())) {
            subscriber.onNext(null);
        } else {
            LocationPermissionManager.SelectedBeforeListener gpsDialogListener = this::onGpsDialogDismissed;
            locationPermissionManager.showSetupLocationDialog(-1, gpsDialogListener, gpsDialogListener);
        }
        subscriber.onCompleted();
    }

    /**
     * Without a network connection the screen finishes, and the chain stops because nothing is
     * emitted.
     */
    private void checkNetworkConnected(Subscriber<? super Void> subscriber) {
        if (NetworkUtils.isNetworkConnected()) {
            subscriber.onNext(null);
        } else {
            showToast(getString(R.string.ms_toast_network_unavailable_please_check_your_connection));
            finish();
        }
        subscriber.onCompleted();
    }

    private void onGpsDialogDismissed(DialogInterface dialog, int type) {
        setDialogDismissed();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private Observable<Void> locationPermissionObservable() {
        if (null == locationPermissionManager) {
            locationPermissionManager = new LocationPermissionManager(this);
        }
        final Observable<Void> locationAuthorizationObservable = Observable.create((Observable.OnSubscribe<Void>) this::checkLocationPermission);
        return locationAuthorizationObservable.subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * There are three cases. If the permission is granted, the step emits at once. If
     * isPermissionDenied holds, it shows the service dialog and leaves emitting and completing to
     * rxPermissionRequestListener. Otherwise it shows the setup dialog and completes, so the chain
     * waits for the next resume.
     */
    private void checkLocationPermission(Subscriber<? super Void> subscriber) {
        if (locationPermissionManager.isPermissionGranted()) {
            subscriber.onNext(null);
            subscriber.onCompleted();
        } else if (locationPermissionManager.isPermissionDenied()) {
            locationPermissionManager.showServiceDialog(rxPermissionRequestListener(subscriber));
        } else {
            LocationPermissionManager.SelectedBeforeListener locationDialogListener = this::onLocationRequestDismissed;
            locationPermissionManager.showSetupAuthDialog(locationDialogListener, locationDialogListener);
            subscriber.onCompleted();
        }
    }

    private void onLocationRequestDismissed(DialogInterface dialog, int which) {
        setDialogDismissed();
    }

    @NonNull
    private Action1<Permission> rxPermissionRequestListener(Subscriber<? super Void> subscriber) {
        // Runs when the permission result arrives: a grant continues the chain with the GPS step,
        // a refusal shows the setup dialog, and in both cases the subscriber completes so this
        // step ends.
        return permission -> {
            if (permission.granted) {
                subscriber.onNext(null);
            } else {
                LocationPermissionManager.SelectedBeforeListener locationDialogListener = this::onPermissionRationaleDismissed;
                locationPermissionManager.showSetupAuthDialog(locationDialogListener, locationDialogListener);
            }
            subscriber.onCompleted();
        };
    }

    private void onPermissionRationaleDismissed(DialogInterface dialog, int type) {
        setDialogDismissed();
    }

    private void setDialogDismissed() {
        dialogDismissed = true;
    }

    private void clearDialogDismissed() {
        dialogDismissed = false;
    }

    private void startCircularAnimation() {
        if (null == circular) {
            return;
        }
        // One full turn per second with a linear interpolator gives a constant spin; the animator
        // is kept in a field so onDestroy can cancel it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(circular, "rotation", 0f, 360f);
        animator.setDuration(1 * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(Animation.INFINITE);
        animator.start();
        rotationAnimator = animator;
    }

}
