/*
 * Runs the automatic part of adding a device while a spinner turns. The FROM extra picks an entry
 * step that decides how the chain begins; the chain then fetches abilities, checks the encryption
 * suite, resolves and checks the device type, checks whether the device is already added, resets
 * the remote and clears device Wi-Fi. On success the earlier add-device screens are closed and the
 * user moves on to naming the device or joining home Wi-Fi. On failure the reconnect or manual
 * Wi-Fi screen opens for a result, and an OK answer restarts the chain at step 3 or 4. The resumed
 * and reconnecting flags, with WifiConnectOnSubscriber.pendingRetry, decide when a failure on
 * Android 10 and later opens a retry screen.
 */
package com.dalbetix.b.ui.addDevice;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.event.ScanWifiEvent;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.fastInstall.JoinHomeWifiActivity;
import com.dalbetix.b.ui.fastInstall.NameDeviceActivity;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.b.utils.addDevice.AddDeviceConnectivity;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.reaper.rxwifi.WifiConnectOnSubscriber;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AutoConnectActivity extends BaseConnectActivity {
    public static Map<String, Boolean> connectStates = new HashMap<>();

    @BindView(R.id.circular)
    ImageView circular;
    @BindView(R.id.inset)
    ImageView inset;
    ObjectAnimator rotationAnimator;

    private AddDeviceRepository repository2;
    /**
     * Its callback returns false, so messages such as the one sent after the scanned network is
     * bound fall through to the default Handler handling.
     */
    Handler handler2 = new Handler(AutoConnectActivity::handleMessage);
    /**
     * True between onResume and onPause.
     */
    private boolean resumed = false;
    /**
     * Set when a retry screen is opened and cleared when a connect step restarts. The Android 10+
     * paths check it so they do not open a second retry screen.
     */
    private boolean reconnecting = false;
    /**
     * True only for a run that began from the scanned network, which is step 2.
     */
    private boolean usingScanResult = false;
    /**
     * FROM selects the step runConnectStep begins with. Only 1 to 4 start anything.
     */
    public static Intent createIntent(Context context, DeviceType deviceType, int from) {
        Intent intent = new Intent(context, AutoConnectActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        intent.putExtra("EXTRA_FROM_NOTIFICATION", deviceType);
        intent.putExtra("FROM", from);
        return intent;
    }

    private void openManualWifi() {
        Intent intent = new Intent(this, ManualConnectWifiActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        startActivityForResult(intent, 3001);
    }

    private void openNameDevice() {
        Intent intent = new Intent(this, NameDeviceActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        startActivity(intent);
        finish();
    }

    /**
     * Closes the type, model, step 2 and step 3 screens still on the back stack, then opens the
     * next screen, which finishes this one. Finally, when a device name can be built from the
     * repository's device, it stops Wi-Fi monitoring and removes that network.
     */
    private void finishFlow() {
        ActivityPageManager.getInstance().finishActivityOfClass(MSSelectDeviceTypeActivity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(MSSelectDeviceModelActivity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(AddStep2Activity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(AddStep3Activity.class);

        if (DeviceUtil.isNameUnchangeable(deviceType)) {
            openJoinHomeWifi();
        } else {
            openNameDevice();
        }

        String ssid = AddDeviceUtils.buildDeviceName(AddDeviceRepository.getInstance().getDevice());
        if (ssid != null) {
            AddDeviceConnectivity.getInstance().stopMonitoring();
            AddDeviceConnectivity.getInstance().removeNetwork(ssid);
        }
    }

    /**
     * Left empty so the back key cannot interrupt a connection in progress.
     */
    @Override
    public void onBackPressed() {
    }

    private void openReconnect() {
        Intent intent = new Intent(this, ReconnectActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        startActivityForResult(intent, 3002);
    }

    /**
     * Sets reconnecting before opening either screen; request codes 3001 and 3002 are answered in
     * onActivityResult.
     */
    private void retryConnect() {
        reconnecting = true;
        if (repository2.isReadyForDevice(deviceType)) {
            openReconnect();
        } else {
            openManualWifi();
        }
    }

    private void openJoinHomeWifi() {
        Intent intent = new Intent(this, JoinHomeWifiActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        startActivity(intent);
        finish();
    }


    /**
     * Every step feeds the same chain and differs only in its first observable. Step 1 needs a
     * device already in the repository and starts at once. Step 2 binds the scanned network and
     * then waits for the device to be reachable. Step 3 waits for reachability only when no device
     * is known, and step 4 always waits. If step 1 or 2 lacks its input, or the step is unknown,
     * the method returns without subscribing.
     */
    private void runConnectStep(int step) {
        // Cleared on each run so a restart after a retry screen counts as a fresh attempt.
        reconnecting = false;
        usingScanResult = false;
        Observable<? extends Object> step0 = null;
        switch (step) {
            case 1:
                if (repository2.getDevice() == null) return;
                step0 = Observable.just(null);
                break;
            case 2:
                ScanResult scanResult = repository2.getScanResult();
                if (scanResult == null) return;
                step0 = waitForWifiResult(scanResult, handler2)
                        .flatMap(this::connectAfterScan);
                usingScanResult = true;
                break;
            case 3:
                step0 = repository2.getDevice() == null ? checkOnline() : Observable.just(null);
                break;
            case 4:
                step0 = checkOnline();
                break;
            default:
                return;
        }
        // A step that emits nothing, such as an unresolved device type or a device matching the
        // filter, stops the chain before finishStep. The subscription is registered so the base
        // class unsubscribes it in onDestroy.
        addSubscription(step0.flatMap(AutoConnectActivity::fetchDevices)
                .flatMap(this::bindDevice)
                .flatMap(this::stepDeviceType)
                .flatMap(this::configureDeviceType)
                .flatMap(this::checkAddDevice)
                .flatMap(this::stepReconnect)
                .flatMap(this::stepJoinHome)
                    .doOnNext(this::finishStep)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Below Android 10, every failure opens a retry screen. From Android 10
                        // on, a failure on the scan-result path opens one only while the activity
                        // is resumed and not already retrying, and then clears pendingRetry;
                        // otherwise onResume acts on pendingRetry.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            retryConnect();
                        } else {
                            if (usingScanResult) {
                                if (resumed && !reconnecting) {
                                    retryConnect();
                                    WifiConnectOnSubscriber.pendingRetry = false;
                                }
                            } else {
                                retryConnect();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        finishFlow();
                    }
                }));

    }

    private void initUi() {
        String title = getString(R.string.auto_connect_title);
        getToolbar().setTitle(title);
        getToolbar().hideLeftIcons();
        getToolbar().hideRightIcons();

        startCircularAnim();
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // The base call already reads deviceType and sets repository; the same extra is read again
        // here.
        super.initViews2(savedInstanceState);

        setContentView(R.layout.activity_auto_connect);

        // Only on API 18 (Jelly Bean MR2) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BleAddDeviceRepository.getInstance().release();
        }

        Intent intent = getIntent();
        deviceType = (DeviceType) intent.getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        if (deviceType == null) deviceType = DeviceType.unknown;

        // -1 marks a missing FROM, which runConnectStep ignores.
        int firstStep = getIntent().getIntExtra("FROM", -1);
        if (firstStep == -1 && savedInstanceState != null) {
            firstStep = savedInstanceState.getInt("FROM", -1);
        }

        // Must be set before runConnectStep, which dereferences repository2 for steps 1 to 3 and
        // in retryConnect.
        repository2 = AddDeviceRepository.getInstance();
        initUi();
        runConnectStep(firstStep);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK from the manual Wi-Fi screen restarts at step 3 and OK from the reconnect screen
        // restarts at step 4. Any other result ends this activity.
        switch (requestCode) {
            case 3001:
                if (resultCode == RESULT_OK) {
                    runConnectStep(3);
                } else {
                    finish();
                }
                break;

            case 3002:
                if (resultCode == RESULT_OK) {
                    runConnectStep(4);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // On Android 10 and later, a retry flagged while the activity was away is carried out now
        // unless a retry screen is already open, and the flag is cleared either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (WifiConnectOnSubscriber.pendingRetry) {
                if (!reconnecting) retryConnect();
                WifiConnectOnSubscriber.pendingRetry = false;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rotation repeats without end, so it is cancelled here; the base onDestroy stops the
        // Rx chains.
        if (rotationAnimator != null) rotationAnimator.cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // start or stop the animation with the window focus
        Drawable drawable = inset.getDrawable();
        // Unlike AddStep3InfoActivity, this stops the frame animation when focus is lost.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (hasFocus) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
    }



    /**
     * These adapters fit the chain's flatMap signatures, ignore their input and forward to the
     * base class.
     */
    private Observable<DeviceType> stepDeviceType(Void v) {
        return createDeviceTypeObservable();
    }

    private Observable<Void> configureDeviceType(DeviceType deviceType) {
        return DeviceUtil.checkUnknownType(this, deviceType);
    }

    private Observable<Void> checkAddDevice(Void v) {
        return checkDeviceAdded();
    }

    private Observable<Void> stepReconnect(Void v) {
        return prepareJoin();
    }

    private Observable<Void> stepJoinHome(Void v) {
        return confirmDevice();
    }

    private Observable<Boolean> connectAfterScan(Void v) {
        return checkOnline();
    }

    /**
     * Static so it can be used as a method reference; it ignores whatever the first step emitted.
     */
    private static Observable<Boolean> fetchDevices(Object object) {
        return AddDeviceRepository.getInstance().fetchAbilities();
    }

    private static boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Runs as a side effect on the success value, before observeOn moves delivery to the main
     * thread.
     */
    private void finishStep(Void v) {
        cleanupAndUnsubscribe();
    }

    /**
     * Removes the sticky ScanWifiEvent so later subscribers do not receive it. It then runs
     * waitConfigDone and calls unsubscribe once that finishes.
     */
    private void cleanupAndUnsubscribe() {
        RxBus.getInstance().removeStickyEvent(ScanWifiEvent.class);
        waitConfigDone()
                .subscribe(new SimpleAwesomeSubscriber<Void>() {
                    @Override
                    public void onFinished() {
                        unsubscribe();
                    }
                });
    }

    private void startCircularAnim() {
        // One full turn per second at constant speed, repeated without end; the animator is kept
        // so onDestroy can cancel it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(circular, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        rotationAnimator = animator;
    }

    /**
     * Ignores the abilities result and checks the encryption suite of the device the repository
     * currently holds.
     */
    private Observable<Void> bindDevice(Boolean b) {
        return DeviceUtil.checkEncryptSuite(this, AddDeviceRepository.getInstance().getDevice());
    }


}
