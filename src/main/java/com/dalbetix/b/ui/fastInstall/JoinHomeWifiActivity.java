/*
 * Drives the default install step that puts the device on the home network. It waits for a sticky
 * ScanWifiEvent and hands the scanned list to selectWifiFromList. It then clears the device's
 * stored Wi-Fi and runs prepareDevice. An empty first scan triggers one rescan, and the wait fails
 * after 15 seconds without an event. The hooks it overrides send the user to AlmostDoneActivity,
 * the MAC address screen or the Wi-Fi list.
 */
package com.dalbetix.b.ui.fastInstall;

import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.event.ScanWifiEvent;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.utils.TraceManager;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.config.Trace;
import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.reaper.rxwifi.RxWifi;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JoinHomeWifiActivity extends JoinHomeWifiBaseActivity {

    /**
     * Counts rescans requested in filterScanEvent; since the check is for zero, at most one is
     * made.
     */
    private int scanRetries = 0;

    /**
     * The sticky subscription still receives an event posted before this point. The 15000 ms
     * timeout errors if nothing arrives. take(1) ends the stream after the first event the filter
     * lets through.
     */
    private Observable<ScanWifiEvent> createScanObservable() {
        return RxBus.getInstance().toObservableSticky(ScanWifiEvent.class)
                .timeout(15 * 1000, TimeUnit.MILLISECONDS)
                .compose(JoinHomeWifiActivity.this.<ScanWifiEvent>bindToLifecycle())
                .flatMap(JoinHomeWifiActivity.this::filterScanEvent)
                .take(1);
    }

    /**
     * The first empty or null event starts a rescan and emits nothing, so take(1) keeps waiting.
     * The event after that passes even if it is empty too.
     */
    private Observable filterScanEvent(ScanWifiEvent evt) {
        List<LScanInfo> scanInfos = evt.data;
        if ((scanInfos == null || scanInfos.size() == 0) && scanRetries == 0) {
            WifiInfo wifiInfo = RxWifi.getConnectionInfo(BaseApplication.getContext());
            final String ssid = wifiInfo.getSSID();
            final String bssid = wifiInfo.getBSSID();
            if (TextUtils.isEmpty(ssid)
                    || "<unknown ssid>".equals(ssid)) {
                AddDeviceUtils.buildDeviceName(AddDeviceRepository.getInstance().getDevice());
            }

            // Started from the main looper, once the scan that posted this event has ended, so the
            // rescan is not refused as still running.
            AndroidSchedulers.mainThread().createWorker().schedule(AddDeviceRepository.getInstance()::startWifiScan);
            scanRetries++;
            return Observable.empty();
        } else {
            return Observable.just(evt);
        }
    }

    /**
     * Shows the scanning progress dialog; it runs from doOnSubscribe when the chain starts.
     */
    private void showScanError() {
        showProgressDialogById(R.string.scanning_wireless_networks);
    }

    private void onScanTimeout() {
        dismissProgressDialog();
    }

    private void onScanResult(ScanWifiEvent evt) {
        dismissProgressDialog();
    }

    private void onScanError(Throwable error) {
        dismissProgressDialog();
    }

    private void onScanComplete() {
        dismissProgressDialog();
    }

    /**
     * The argument is ignored. The dialog shown on subscribe is dismissed on a result, error,
     * completion or unsubscribe, all on the main thread.
     */
    private Observable<ScanWifiEvent> buildScanChain(Object o) {
        return createScanObservable()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(JoinHomeWifiActivity.this::showScanError)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(this::onScanTimeout)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onScanResult)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(this::onScanError)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(this::onScanComplete);
    }

    /**
     * Shows tvError when the current trace recorded a password error. It then passes the scanned
     * list to selectWifiFromList with mode 1.
     */
    private Observable<Void> handleScanEvent(ScanWifiEvent evt) {
        Trace trace = TraceManager.getInstance().getTrace();
        if (trace != null && trace.isPasswordError()) {
            tvError.setVisibility(View.VISIBLE);
        }

        List<LScanInfo> scanResults = evt.data;
        return selectWifiFromList(scanResults, 1);
    }

    private Observable<Void> fetchDeviceInfo(Void aVoid) {
        return fetchAddDeviceResult();
    }

    private Observable<Void> fetchNextStep(Void aVoid) {
        return prepareDevice();
    }

    /**
     * deviceType comes from the intent and falls back to saved state after recreation. The chain
     * runs in order: scan, pick a network, clear the device Wi-Fi, then prepareDevice. Its
     * subscriber takes no action on success or failure.
     */
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        super.initViews2(savedInstanceState);

        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (null == deviceType && null != savedInstanceState) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        installRepository = AddDeviceRepository.getInstance();
        setupViews(1);

        addSubscription(Observable.just(null).flatMap(JoinHomeWifiActivity.this::buildScanChain)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(JoinHomeWifiActivity.this::handleScanEvent)
                .flatMap(JoinHomeWifiActivity.this::fetchDeviceInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(JoinHomeWifiActivity.this::fetchNextStep)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onFailure(int code, String message) {
                    }

                    @Override
                    public void onSuccess(Void aVoid) {

                    }
                })
        );
    }

    /**
     * A failed clear becomes a null emission, so prepareDevice still runs after it.
     */
    protected Observable<Void> fetchAddDeviceResult() {
        return ((AddDeviceRepository)installRepository).clearDeviceWifi()
                .onErrorReturn(e -> null)
                .subscribeOn(Schedulers.io());
    }



    @Override
    protected OriginDevice getOriginDevice2() {
        return ((AddDeviceRepository)installRepository).getDevice();
    }

    @Override
    protected void goToNextStep() {
        startActivity(createNextIntent(AlmostDoneActivity.class));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }

    @Override
    protected void fetchMacAddress() {
        startActivity(GetMacAddrActivity.createIntent(this, false));
    }

    @Override
    protected void goToManualSetup() {
        // Opens the Wi-Fi list for a result under request code 3005.
        startActivityForResult(createWifiListIntent(), 3005);
    }
}
