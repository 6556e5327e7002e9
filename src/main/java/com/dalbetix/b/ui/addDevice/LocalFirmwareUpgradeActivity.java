/*
 * Runs a local firmware upload to a device reached over its access point and shows progress until
 * the user may rescan. initContent reads the DeviceType and the OriginDevice from the intent,
 * starts a spinning animation and calls startUpgrade, which picks a firmware asset for the
 * hardware and passes it to prepareUpload. prepareUpload reads the asset into memory and returns
 * an upload Observable chosen by protocol. On success the next button appears sixty seconds later;
 * on failure a non-cancelable dialog clears the pending device and closes the screen.
 * rotationAnimator, handler and upgradeDone link the animation state to onDestroy, showNextButton
 * and onWindowFocusChanged.
 */
package com.dalbetix.b.ui.addDevice;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.enums.DeviceModel;
import com.dalbetix.enums.ProtocolType;
import com.dalbetix.httpLan.Ap;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.utils.StringUtil;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LocalFirmwareUpgradeActivity extends MBaseInstallActivity {

    @BindView(R.id.circular)
    ImageView circular;
    @BindView(R.id.inset)
    ImageView inset;
    @BindView(R.id.next)
    View next;
    /**
     * Spins circular one full turn per second at constant speed, repeating forever (repeat count
     * -1) until showNextButton or onDestroy cancels it.
     */
    ObjectAnimator rotationAnimator;
    /**
     * Static, so counts outlive any one instance of this activity for the life of the process;
     * keyed by MAC address.
     */
    private static final Map<String, Integer> macRetryCounts = new HashMap<>();
    /**
     * Set once the next button appears, and keeps onWindowFocusChanged from restarting the inset
     * animation.
     */
    private boolean upgradeDone;

    private DeviceType deviceType;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_firmware_upgrade);
        setInstallMode(true);
        getTitleLayout().setTitle(getString(R.string.local_device_upgrading_title));
        getTitleLayout().hideLeftIcons();

        Intent intent = getIntent();
        deviceType = (DeviceType) intent.getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }

        // The animator targets circular, so views must already be bound at this point, after
        // setContentView.
        rotationAnimator = ObjectAnimator.ofFloat(circular, "rotation", 0f, 360f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(-1);
        rotationAnimator.start();

        OriginDevice upgradeDevice = (OriginDevice) getIntent().getSerializableExtra("EXTRA_DEVICE");
        // With a null device no upload starts, the spinner keeps running and nothing schedules the
        // next button.
        startUpgrade(upgradeDevice);
    }

    private void startUpgrade(final OriginDevice device) {
        if (device == null) return;
        // Records the device held in BaseConnectActivity.sOriginDevice as connected in
        // AutoConnectActivity.connectStates, keyed by its MAC address.
        if (BaseConnectActivity.sOriginDevice != null) {
            AutoConnectActivity.connectStates.put(BaseConnectActivity.sOriginDevice.system.hardware.macAddress, true);
        }
        final String assetDevice = AddDeviceUtils.describeHardware(device);
        // An empty or null asset name skips the upload entirely.
        if (!StringUtil.isEmptyOrNull(assetDevice)) {
            DeviceModel model = DeviceModel.find(device.getDeviceType());
            prepareUpload(device, assetDevice, model)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        // Runs on the main thread because of observeOn, so posting to a new
                        // Handler and touching views is allowed.
                        @Override
                        public void onSuccess(Void data) {
                            scheduleShowNextButton();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            Dialog dialog = new AlertDialogWrapper(LocalFirmwareUpgradeActivity.this).setTitle(R.string.local_device_firmware_upgrade_fail)
                                    .setMessage(null)
                                    .setPositiveButton(R.string.got_it, this::onConfirmClicked)
                                    .show();
                            // Not cancelable by back or outside touch, so the confirm button is
                            // the way out.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                        }

                        private void onConfirmClicked(DialogInterface dialog, int button) {
                            //清空 重新去配
                            AddDeviceRepository.getInstance().clearDevice();
                            finish();
                        }
                    });
        }
    }

    //发送镜像字节
    private static Observable sendFirmwareBytes(final byte[] imageBuffer, Void aVoid) {
        // aVoid is ignored; the parameter only lets this fit concatMap after the 7687 command. The
        // upload runs on the job executor scheduler.
        return Ap.getInstance()
                .uploadMt7687Image(imageBuffer)
                .compose(SchedulersCompat.jobExecutorTransformerOf());
    }


    /**
     * 预备固件上传，此处记录重试次数
     */
    protected Observable<Void> prepareUpload(final OriginDevice device, String asset, DeviceModel m) {
        // Counts attempts per MAC address: the first call stores 1, and the next call reads 1,
        // increments the local to 2 and stores 2.
        Integer v = macRetryCounts.get(device.system.hardware.macAddress);
        if (v != null) v++;
        macRetryCounts.put(device.system.hardware.macAddress, v != null ? v : 1);
        AssetManager assetMgr = getResources().getAssets();
        try {
            InputStream is = assetMgr.open(asset);
            // The buffer is sized from available() and filled by a single read before the stream
            // is closed.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // PROTOCOL_7688 uploads the whole buffer in one call; the chain stops when the
            // activity is destroyed, and retry(3) resubscribes up to three more times on error.
            if (device.protocolType() == ProtocolType.PROTOCOL_7688) {
                return Ap.getInstance()
                        .uploadFirmware(buffer)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .retry(3L);
            }
            //7687
            if (device.protocolType() == ProtocolType.PROTOCOL_7687) {
                // For PROTOCOL_7687 a preparatory command goes first, retried up to three times,
                // and only after it emits does concatMap upload the image bytes; the retry sits
                // before concatMap, so it does not repeat the image upload.
                return Ap.getInstance()
                        .sendCommand4()
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(SchedulersCompat.jobExecutorTransformerOf())
                        .retry(3L)
                        .concatMap(aVoid -> sendFirmwareBytes(buffer, aVoid));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after an IOException or when the protocol is neither 7688 nor 7687; it emits a
        // single null item and completes.
        return Observable.just(null);
    }

    @OnClick({R.id.next})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.next) {
            // Clears the pending device before starting a fresh scan, then closes this screen.
            AddDeviceRepository.getInstance().clearDevice();
            //重新扫描设备
            AddDeviceUtils.startScan(this, deviceType);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the animator and removing every handler callback keeps a pending
        // showNextButton from running after the activity is destroyed.
        if (rotationAnimator != null) rotationAnimator.cancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    //设置显示下一步
    private void showNextButton() {
        if (rotationAnimator != null) rotationAnimator.cancel();
        if (circular != null) circular.setVisibility(View.INVISIBLE);
        upgradeDone = true;
        // Stops the inset frame animation that onWindowFocusChanged started.
        if (inset.getDrawable() instanceof AnimationDrawable && upgradeDone) {
            ((AnimationDrawable) inset.getDrawable()).stop();
        }
        next.setVisibility(View.VISIBLE);
        next.setEnabled(true);
    }

    private void scheduleShowNextButton(){
        // Created lazily on the calling thread's looper, which is the main thread when called from
        // onSuccess.
        if (handler == null){
            handler = new Handler();
        }
        //间隔六十秒 显示下一步按钮
        handler.postDelayed(this::showNextButton, 60*1000);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // An AnimationDrawable is started once the window has focus rather than in initContent;
        // upgradeDone keeps it from restarting after the upgrade finishes.
        if (inset.getDrawable() instanceof AnimationDrawable && !upgradeDone){
            ((AnimationDrawable)inset.getDrawable()).start();
        }
    }

    /**
     * Left empty so the system back key cannot leave the screen during the upgrade.
     */
    @Override
    public void onBackPressed() {

    }
}
