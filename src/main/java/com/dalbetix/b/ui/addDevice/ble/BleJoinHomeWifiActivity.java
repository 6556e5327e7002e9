/*
 * Runs the Wi-Fi joining step for the BLE devices whose previous add-device step succeeded.
 * initViews2 reads the current type group from BleAddDeviceRepository, keeps only the devices that
 * passed, and derives deviceType from them. It then either reuses Wi-Fi networks already scanned,
 * or asks the repository to prepare the join for the first kept device; in both cases it continues
 * into selectWifiFromList in mode 2. The first kept device is the one whose Wi-Fi step is marked
 * and whose origin device is handed to the base class. Once the chain is set up, the earlier type,
 * model and step screens are closed.
 */
package com.dalbetix.b.ui.addDevice.ble;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.AddStep2Activity;
import com.dalbetix.b.ui.addDevice.AddStep3Activity;
import com.dalbetix.b.ui.addDevice.MSSelectDeviceModelActivity;
import com.dalbetix.b.ui.addDevice.MSSelectDeviceTypeActivity;
import com.dalbetix.b.ui.fastInstall.GetMacAddrActivity;
import com.dalbetix.b.ui.fastInstall.JoinHomeWifiBaseActivity;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.OriginDevice;
import com.mivira.framework.manager.ActivityPageManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleJoinHomeWifiActivity extends JoinHomeWifiBaseActivity {

    /**
     * Filtered copy of the group's devices; it stays null when initViews2 returns early, which is
     * why every reader below checks for null and empty.
     */
    private List<BleDeviceModel> deviceModels; // 配网数据集合
    private BleTypeDeviceModel typeModel; // 配网数据集合的类型

    /**
     * Returns the first device that passed the previous step, or null when none did or the list
     * was never built.
     */
    private BleDeviceModel getFirstDeviceModel() {
        if (deviceModels != null && deviceModels.size() > 0) {
            return deviceModels.get(0);
        }
        return null;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        super.initViews2(savedInstanceState);
        installRepository = BleAddDeviceRepository.getInstance();
        typeModel = BleAddDeviceRepository.getInstance().getBleTypeDevice();
        // Without a type group or any devices in it, setup stops here: no views are set up and no
        // join is started.
        if (typeModel == null || typeModel.getBleDeviceList() == null || typeModel.getBleDeviceList().size() <= 0) {
            return;
        }
        // Only devices whose previous step succeeded take part in joining; if none did, initViews2
        // returns before any view setup.
        deviceModels = new ArrayList<>();
        for (BleDeviceModel deviceModel : typeModel.getBleDeviceList()) {
            if (deviceModel.isPreStepSuccess()) {
                deviceModels.add(deviceModel);
            }
        }
        if (deviceModels.size() <= 0) {
            return;
        }
        // Takes the type of the first device that resolves to a known type. If none does,
        // deviceType keeps the last device's lookup result, so devices A and B that both resolve
        // to unknown leave it unknown, and a null lookup is turned into unknown below.
        for (BleDeviceModel deviceModel : deviceModels) {
            deviceType = DeviceUtil.findDeviceType(deviceModel.getDeviceType(), deviceModel.getSubType());
            if (deviceType != null && deviceType != DeviceType.unknown) {
                break;
            }
        }
        if (deviceType == null) {
            deviceType = DeviceType.unknown;
        }
        setupViews(2);
        Observable<Void> obs;
        // When scan results already exist, a single null item skips the prepare step and goes
        // straight to Wi-Fi selection. Otherwise prepareJoin runs for the first device under a
        // joining progress dialog, which is dismissed on item, error, completion or unsubscribe,
        // and its outcome is written to that device's Wi-Fi step.
        List<LScanInfo> scannedWifis = BleAddDeviceRepository.getInstance().getScanInfos();
        if (scannedWifis != null && scannedWifis.size() > 0) {
            obs = Observable.just(null);
        } else {
            BleJoinHomeWifiActivity activity = this;
            obs = ((BleAddDeviceRepository) installRepository).prepareJoin(getFirstDeviceModel())
                    .doOnSubscribe(() -> activity.showJoiningProgress())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(() -> activity.onJoinComplete())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext((Void aVoid) -> activity.onJoinNext(aVoid))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(throwable -> activity.onJoinError(throwable))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(() -> activity.onJoinFinished())
                    .doOnNext((Void v) -> activity.markWifiStepSuccess(v))
                    .doOnError((Throwable e) -> activity.markWifiStepFail(e));
        }
        BleJoinHomeWifiActivity activity = this;
        // The prepare step, or the shortcut item, runs on the io scheduler, and each item is
        // mapped to the Wi-Fi selection flow. Both subscriber callbacks are empty, so outcomes
        // show only through the side effects attached above and through the base class.
        addSubscription(obs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(aVoid -> activity.requestJoinWifi(aVoid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void res) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                }));
        // Closes the earlier type, model and step screens so they are not left in the back stack
        // behind this one.
        ActivityPageManager.getInstance().finishActivityOfClass(MSSelectDeviceTypeActivity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(MSSelectDeviceModelActivity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(AddStep2Activity.class);
        ActivityPageManager.getInstance().finishActivityOfClass(AddStep3Activity.class);
    }

    private void showJoiningProgress() {
        showProgressDialogById(R.string.joining_wifi);
    }

    private void onJoinComplete() {
        dismissProgressDialog();
    }

    private void onJoinNext(Void aVoid) {
        dismissProgressDialog();
    }

    private void onJoinError(Throwable throwable) {
        dismissProgressDialog();
    }

    private void onJoinFinished() {
        dismissProgressDialog();
    }

    /**
     * Only the first kept device's Wi-Fi step is updated, which is the same device prepareJoin was
     * called with.
     */
    private void markWifiStepSuccess(Void v) {
        if (deviceModels != null && deviceModels.size() > 0) {
            deviceModels.get(0).getGetWifiStep().setStepSuccess();
        }
    }

    private void markWifiStepFail(Throwable e) {
        if (deviceModels != null && deviceModels.size() > 0) {
            deviceModels.get(0).getGetWifiStep().setStepFail();
        }
    }

    /**
     * Reads the scan list from the repository when the item arrives, not when the chain was built.
     */
    private Observable requestJoinWifi(Void aVoid) {
        return selectWifiFromList(BleAddDeviceRepository.getInstance().getScanInfos(), 2);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves deviceType under the same key that MSBLESearchingActivity uses for its intent
        // extra.
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void fetchMacAddress() {
        startActivity(GetMacAddrActivity.createIntent(this, true));
    }

    @Override
    protected void goToManualSetup() {
        // Opens the Wi-Fi list in mode 2, the same mode requestJoinWifi uses; the result comes
        // back under request code 3005.
        Intent intent = createWifiListIntent();
        intent.putExtra("mode", 2);
        startActivityForResult(intent, 3005);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the error line from the repository's showError flag every time the screen
        // comes back.
        tvError.setVisibility(BleAddDeviceRepository.getInstance().showError ? View.VISIBLE : View.GONE);
    }

    @Override
    protected OriginDevice getOriginDevice2() {
        // Returns the origin device of the first kept device, or null when initViews2 stopped
        // early.
        if (deviceModels != null && deviceModels.size() > 0) {
            return deviceModels.get(0).getOriginDevice();
        }
        return null;
    }

    @Override
    protected void goToNextStep() {
        startActivity(createNextIntent(BleAlmostDoneActivity.class));
    }
}
