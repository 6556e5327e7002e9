/*
 * Lists scanned Wi-Fi networks so the user can pick the home network for a device being installed,
 * and returns the pick to the caller as the "choice" extra with RESULT_OK. In type-two mode the
 * list starts from BleAddDeviceRepository's scan results and is refreshed after one of the
 * qualified BLE devices prepares a join. In type-one mode it is refreshed by ScanWifiEvent posts
 * on RxBus. The next button checks that the phone is on the expected network and shows a prompt if
 * it is not. Retrying from that prompt opens the system Wi-Fi settings and starts two repository
 * watches that share the connecting flag; the first watch to succeed while the app is in the
 * background posts one notification and cancels the other.
 */
package com.dalbetix.b.ui.fastInstall;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.App;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.adapter.HomeWifsAdapter;
import com.dalbetix.b.event.ScanWifiEvent;
import com.dalbetix.b.ui.addDevice.BaseConnectActivity;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.addDevice.ble.BleDeviceModel;
import com.dalbetix.b.ui.addDevice.ble.BleTypeDeviceModel;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.b.utils.NotificationUtil;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.model.local.LScanInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HomeWifiListActivity extends BaseConnectActivity {
    /**
     * Shows scanResults with a footer from createFooterView; its positions are read back from
     * scanResults in the item click listener.
     */
    private HomeWifsAdapter wifiAdapter;

    /**
     * Created once in initViews2 and then cleared and refilled in place by updateScanList. Entries
     * with an empty encoded SSID are never added.
     */
    private List<LScanInfo> scanResults;

    /**
     * Display name of the network the device expects, resolved from deviceType's SSID resource and
     * put into the switch-network prompt.
     */
    private String homeSsid;
    /**
     * Read from the "mode" extra, defaulting to 1; the isTypeOne and isTypeTwo checks on it choose
     * between the RxBus flow and the BLE join flow.
     */
    private int mode;

    /**
     * Reachability poll started by restartFlow. It is cancelled when the scan watch fires first,
     * and also in onRestart.
     */
    private Subscription wifiSubscription;
    // set once the connect notification has been shown
    private boolean connecting;

    /**
     * Network-match watch started by restartFlow. It is cancelled when the reachability watch
     * fires first, and also in onRestart.
     */
    private Subscription scanSubscription;
    @BindView(R.id.rv_wifi)
    RecyclerView mRvWifi;
    /**
     * Set in initViews2 when more than one BLE device qualified; it makes connectNextDevice move
     * to the next device before each join.
     */
    private boolean hasMultipleDevices = false;
    /**
     * Index of the device the next join uses. With two devices and hasMultipleDevices set, the
     * first call uses index 1 and the second wraps 2 back to 0.
     */
    private int deviceIndex = 0;
    /**
     * Only devices whose earlier step succeeded; null in type-one mode and when no device
     * qualified.
     */
    private List<BleDeviceModel> bleDevices;

    private void resetConnecting() {
        connecting = false;
    }

    /**
     * Clearing the flag first lets a watch notify again after an earlier notification. Settings
     * opens before the watches start, so the user can switch networks while they poll.
     */
    private void restartFlow() {
        resetConnecting();
        openWifiSettings();
        subscribeWifiState();
        subscribeScanResults();
    }

    private void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The list is cleared before the null check, so a failed scan leaves an empty list with a
     * toast instead of stale rows. The adapter is refreshed and the progress dialog dismissed on
     * both paths.
     */
    private void updateScanList(List<LScanInfo> infos) {
        scanResults.clear();
        if (infos == null) {
            showToast(getString(R.string.failed_to_get_scan_results));
        } else {
            for (LScanInfo info : infos) {
                if (!TextUtils.isEmpty(info.getEncodedSsid())) {
                    scanResults.add(info);
                }
            }
        }

        wifiAdapter.notifyDataSetChanged();

        dismissProgressDialog();
    }

    private boolean isConnecting() {
        return connecting;
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * isWifiMatching can return null when it cannot tell. Only an explicit false shows the prompt;
     * null and true both go straight to startBleFlow.
     */
    private void onNextClick(View v) {
        if (MBaseInstallActivity.isTypeOne(mode)) {
            Boolean isHomeWifi = AddDeviceUtils.isWifiMatching(deviceType, RxWifi.getCurrentWifi(BaseApplication.getContext()));
            if (isHomeWifi != null && !isHomeWifi) {
                showRouterDialog();
                return;
            }
        }

        startBleFlow();
    }

    private void onScanEvent(ScanWifiEvent scanWifiEvent) {
        updateScanList(scanWifiEvent.data);
    }

    /**
     * Runs on the main thread for each prepareJoin emission.
     */
    private void onBleStepDone(Void aVoid) {
        dismissProgressDialog();
    }

    private void onBleStepError(Throwable throwable) {
        dismissProgressDialog();
    }

    /**
     * Records on the device's get-Wi-Fi step that prepareJoin emitted, alongside the UI callbacks
     * in connectNextDevice.
     */
    private static void markStepSuccess(BleDeviceModel device, Void aVoid) {
        device.getGetWifiStep().setStepSuccess();
    }

    /**
     * Records a failed get-Wi-Fi step when prepareJoin errors.
     */
    private static void markStepFail(BleDeviceModel device, Throwable throwable) {
        device.getGetWifiStep().setStepFail();
    }

    private void onRetryClick(DialogInterface dialogInterface, int i) {
        restartFlow();
    }

    /**
     * When the match check emits null, reachability is checked instead; a true or false result is
     * passed on unchanged.
     */
    private Observable toScanObservable(Boolean isConnecting) {
        if (isConnecting == null) {
            return repository.checkDeviceReachable();
        }

        return Observable.just(isConnecting);
    }

    /**
     * The progress dialog is shown for both modes before the work starts.
     */
    private void startBleFlow() {
        showProgressDialog(getString(R.string.trying_to_connect_to_device));
        if (MBaseInstallActivity.isTypeTwo(mode)) {
            connectNextDevice();
        } else {
            waitConfigDone()
                    .subscribe(new SimpleAwesomeSubscriber<Void>() {
                        @Override
                        public void onFinished() {
                            unsubscribe();
                        }
                    });

        }
    }

    /**
     * The index advances before the bounds check, so with three devices the calls use 1, 2, then
     * wrap to 0.
     */
    private void connectNextDevice() {

        if (hasMultipleDevices) {
            deviceIndex++;
        }
        // bleDevices is null or empty when type-two setup found no device that passed its earlier
        // step, so there is nothing to join.
        if (bleDevices == null || bleDevices.isEmpty()) {
            dismissProgressDialog();
            return;
        }
        if (deviceIndex >= bleDevices.size()) {
            deviceIndex = 0;
        }

        final BleDeviceModel device = bleDevices.get(deviceIndex);
        // prepareJoin runs on the job executor, and the callbacks run on the main thread. The
        // dialog is dismissed on emission, error, completion and unsubscribe, and the device's
        // step is marked to match. On success the list is reloaded from the repository's scan
        // results.
        BleAddDeviceRepository.getInstance()
                .prepareJoin(device)
                .compose(SchedulersCompat.<Void>jobExecutorTransformerOf())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(()-> dismissProgressDialog())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onBleStepDone)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(this::onBleStepError)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(()-> dismissProgressDialog())
                .doOnNext(aVoid -> markStepSuccess(device, aVoid))
                .doOnError(throwable -> markStepFail(device, throwable))
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String message) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        updateScanList(BleAddDeviceRepository.getInstance().getScanInfos());
                    }
                });
    }

    /**
     * Builds the footer with two links, to ConfigWifiActivity and CheckRouterActivity. Each link
     * passes deviceType and mode under the same extra keys this screen reads.
     */
    public View createFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.include_not_home_wifi, null);

        TextView mConfigWifi = footerView.findViewById(R.id.tv_config_wifi);
        Button mCheckRouter = footerView.findViewById(R.id.btn_check);

        mConfigWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeWifiListActivity.this, ConfigWifiActivity.class);
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                intent.putExtra("mode", mode);
                startActivity(intent);
            }
        });

        mCheckRouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeWifiListActivity.this, com.dalbetix.b.ui.fastInstall.CheckRouterActivity.class);
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                intent.putExtra("mode", mode);
                startActivity(intent);
            }
        });

        return footerView;
    }

    private void markConnecting() {
        connecting = true;
    }

    /**
     * The dialog cannot be cancelled, so Retry is the only way out, and Retry runs restartFlow.
     */
    private void showRouterDialog() {
        new AlertDialogWrapper(this)
                .setTitle("")
                .setMessage(String.format(getString(R.string.please_switch_to_home_wifi_first), homeSsid))
                .setPositiveButton(R.string.retry, (dialogInterface, i) -> onRetryClick(dialogInterface, i))
                .show().setCancelable(false);
    }

    /**
     * Shown instead of returning a choice when the tapped network uses WEP with encryption. OK
     * only closes the dialog.
     */
    private void showWepWarning() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.wep_wireless_network_is_not_supported))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * REORDER_TO_FRONT brings the existing instance of this screen forward instead of stacking a
     * new one. The pending intent is immutable and replaces any earlier one with request code 0.
     * The returned id is registered through addNotificationId.
     */
    private void sendConnectNotification() {
        Intent intent = new Intent(this, HomeWifiListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final String appName = App.getInstance().getAppId();
        int notificationId = NotificationUtil.showNotification(this,
                2,
                getString(R.string.wireless_network_found, appName),
                getString(R.string.wireless_network_found_giveup, appName), pendingIntent, null);
        addNotificationId(notificationId);
    }

    /**
     * Null or false results are ignored and polling continues. A true result in the foreground is
     * also ignored. A true result in the background posts the notification, sets the flag, ends
     * this watch and cancels the scan watch.
     */
    private void subscribeWifiState() {
        wifiSubscription = repository.pollDeviceReachable()
                .compose(SchedulersCompat.<Boolean>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isReachable) {
                        if (null == isReachable || !isReachable) {
                            return;
                        }
                        if (com.dalbetix.b.App.isInBackground() && !isConnecting()) {
                            sendConnectNotification();
                            markConnecting();
                            unsubscribe();
                            cancelScanWatch();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
        addSubscription(wifiSubscription);
    }

    /**
     * Mirrors subscribeWifiState. The flatMap turns an undecided match result into a reachability
     * check before the same background test runs.
     */
    private void subscribeScanResults() {
        scanSubscription = repository.isWifiMatching(deviceType)
                .flatMap(HomeWifiListActivity.this::toScanObservable)
                .compose(SchedulersCompat.<Boolean>jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isMatching) {
                        if (null == isMatching || !isMatching) {
                            return;
                        }
                        if (com.dalbetix.b.App.isInBackground() && !isConnecting()) {
                            sendConnectNotification();
                            markConnecting();
                            unsubscribe();
                            cancelWifiWatch();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
        addSubscription(scanSubscription);
    }

    /**
     * The null check covers calls, such as from onRestart, made before restartFlow has ever run.
     */
    private void cancelWifiWatch() {
        if (wifiSubscription != null && !wifiSubscription.isUnsubscribed()) {
            wifiSubscription.unsubscribe();
        }
    }

    private void cancelScanWatch() {
        if (scanSubscription != null && !scanSubscription.isUnsubscribed()) {
            scanSubscription.unsubscribe();
        }
    }

    /**
     * Sets up the title bar actions. For type two it collects the qualified BLE devices, then
     * builds the list, its footer, dividers and click handling.
     */
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        super.initViews2(savedInstanceState);
        setContentView(R.layout.activity_home_wifi_list);

        Intent intent = getIntent();
        mode = intent.getIntExtra("mode", 1);

        getTitleLayout().setLeftIconResource(R.drawable.nav_back, this::onBackClick);
        getTitleLayout().setTitle(getString(R.string.wireless_networks));
        getTitleLayout().setRightIcon(R.drawable.nav_right, this::onNextClick);
        if(MBaseInstallActivity.isTypeTwo(mode)) {
            BleTypeDeviceModel virtualModel = BleAddDeviceRepository.getInstance().getBleTypeDevice();
            if (virtualModel != null) {
                List<BleDeviceModel> devices = virtualModel.getBleDeviceList();
                if (devices != null && devices.size() > 0) {
                    bleDevices = new ArrayList<>();
                    for (BleDeviceModel device : devices) {
                        if (device.isPreStepSuccess()) {
                            bleDevices.add(device);
                        }
                    }

                }
            }
            // In type-two mode with no qualified device, setup stops here, before homeSsid, the
            // list and the adapter are created.
            if (bleDevices == null || bleDevices.size() <= 0) {
                return;
            }
        }

        homeSsid = getString(deviceType.getSsid());

        scanResults = new ArrayList<>();

        // Only type two starts with earlier scan results; type one starts empty and waits for
        // ScanWifiEvent.
        List<LScanInfo> infos = null;
        if(MBaseInstallActivity.isTypeTwo(mode)) {
            infos = BleAddDeviceRepository.getInstance().getScanInfos();
        }
        if (infos != null && infos.size() > 0) {
            for (LScanInfo info : infos) {
                if (!TextUtils.isEmpty(info.getEncodedSsid())) {
                    scanResults.add(info);
                }
            }
        }

        wifiAdapter = new HomeWifsAdapter(R.layout.item_wifi, scanResults);
        wifiAdapter.addFooterView(createFooterView());

        mRvWifi.setHasFixedSize(true);
        mRvWifi.setLayoutManager(new LinearLayoutManager(this));

        mRvWifi.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.DimenConstant_32, R.dimen.DimenConstant_0)
                .sizeResId(R.dimen.DimenConstant_1)
                .colorResId(R.color.div)
                .build());

        mRvWifi.setAdapter(wifiAdapter);

        // WEP is compared by ordinal with the int values LScanInfo returns. An open WEP network is
        // still accepted; only encrypted WEP is refused.
        mRvWifi.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                LScanInfo lScanInfo = scanResults.get(position);
                if (lScanInfo.getCipher() == LScanInfo.Cipher.WEP.ordinal()
                        && lScanInfo.getEncryption() != LScanInfo.Encryption.OPEN.ordinal()) {
                    showWepWarning();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("choice", (Serializable) scanResults.get(position));
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });

        // The bus subscription is bound to the lifecycle, so events stop when the screen's
        // lifecycle ends it.
        if (MBaseInstallActivity.isTypeOne(mode)) {
            RxBus.getInstance().toObservable(ScanWifiEvent.class)
                    .compose(HomeWifiListActivity.this.<ScanWifiEvent>bindToLifecycle())
                    .subscribe(this::onScanEvent);
        }else if(MBaseInstallActivity.isTypeTwo(mode)) {
            if (bleDevices != null && bleDevices.size() > 1) {
                hasMultipleDevices = true;
            }
        }
    }

    /**
     * Returning to this screen, for example from Wi-Fi settings or the notification, stops both
     * watches.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        cancelWifiWatch();
        cancelScanWatch();
    }

    /**
     * deviceType is stored under the same key that the footer's intents use for it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }
}
