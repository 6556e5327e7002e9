/*
 * Runs the home Wi-Fi step shared by the access point and BLE setups. initViews2 binds the views
 * with Next disabled. The subclass then calls setupViews, selectWifiFromList or prepareDevice; the
 * first two record the mode. showChoice is the only place that sets the chosen network: it fills
 * the name and any saved password and enables Next. Next writes the password into the choice,
 * stores it in installRepository and hands over to goToNextStep. createNextIntent and
 * createWifiListIntent carry the type and mode onward, and a pick from the list comes back through
 * onActivityResult.
 */
package com.dalbetix.b.ui.fastInstall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetix.b.R;
import com.dalbetix.b.data.CommonInstallRepository;
import com.dalbetix.b.ui.addDevice.BaseConnectActivity;
import com.dalbetix.b.utils.addDevice.AddDeviceUtils;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.OriginDevice;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.utils.SafeUtils;
import com.mivira.framework.utils.SharedPreferencesUtils;

import java.util.List;

import rx.Observable;

/**
 * The home Wi-Fi step: shows the network the device is to join (the phone's own network from the
 * device's scan, or one picked from the list), takes its password and hands it on. Mode 1 is the
 * access point setup, mode 2 the BLE setup.
 */
public abstract class JoinHomeWifiBaseActivity extends BaseConnectActivity {
    /**
     * Never assigned in this class, so it must be set before Next is tapped.
     */
    protected CommonInstallRepository installRepository;
    protected TextView tvError;
    private TextView tvSsid;
    private EditText etPassword;
    private Button btNext;
    /**
     * Stays 1 until setupViews or selectWifiFromList sets it; it is forwarded in both intents
     * built below.
     */
    private int mode = 1;
    /**
     * The network on show; null until one is chosen.
     */
    private LScanInfo scanInfo;

    protected abstract OriginDevice getOriginDevice2();

    protected abstract void goToNextStep();

    protected abstract void fetchMacAddress();

    protected abstract void goToManualSetup();

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        super.initViews2(savedInstanceState);
        setContentView(R.layout.activity_join_home_wifi);
        getTitleLayout().setTitle(getString(R.string.join_home_wifi_title));
        getTitleLayout().hideLeftIcons();
        tvSsid = findViewById(R.id.tv_ssid);
        etPassword = findViewById(R.id.et_password);
        tvError = findViewById(R.id.tv_error);
        btNext = findViewById(R.id.bt_next);
        // Disabled until a network is chosen, so Next cannot fire with nothing selected.
        btNext.setEnabled(false);
        btNext.setOnClickListener(this::onNextClick);
        findViewById(R.id.tv_other_wifi).setOnClickListener(v -> goToManualSetup());
        findViewById(R.id.tv_mac).setOnClickListener(v -> fetchMacAddress());
    }

    protected void setupViews(int mode) {
        this.mode = mode;
        TextView tvDevice = findViewById(R.id.tv_device);
        String deviceName = AddDeviceUtils.buildDeviceName(getOriginDevice2());
        // Falls back to the type's name resource when the device gives no name, so deviceType must
        // be set by then.
        tvDevice.setText(getString(R.string.join_home_wifi_hint, deviceName == null ? getString(deviceType.getName()) : deviceName));
    }

    /**
     * Picks the phone's current network from the device's scan, else the first one, and shows it.
     */
    protected Observable<Void> selectWifiFromList(List<LScanInfo> scanInfos, int mode) {
        this.mode = mode;
        LScanInfo chosen = null;
        // The phone's current SSID, compared with each entry's decoded SSID.
        String currentSsid = RxWifi.getSsid(this);
        if (scanInfos != null) {
            for (LScanInfo info : scanInfos) {
                // Entries without an SSID can never be chosen.
                if (TextUtils.isEmpty(info.getEncodedSsid())) {
                    continue;
                }
                // The first named entry is taken, and any entry that matches the phone's SSID
                // replaces it; e.g. a scan of [Office, Home] with the phone on Home picks Home,
                // and on neither picks Office.
                if (chosen == null || SafeUtils.decode(info.getEncodedSsid()).equals(currentSsid)) {
                    chosen = info;
                }
            }
        }
        showChoice(chosen);
        // Emits a single null so the step fits into an Observable chain.
        return Observable.just(null);
    }

    protected Observable<Void> prepareDevice() {
        // Next is enabled only once a network has been chosen.
        btNext.setEnabled(scanInfo != null);
        return Observable.just(null);
    }

    private void showChoice(LScanInfo info) {
        scanInfo = info;
        if (info == null) {
            tvSsid.setText("");
            return;
        }
        tvSsid.setText(SafeUtils.decode(info.getEncodedSsid()));
        // AlmostDoneBaseActivity.saveWifiPassword stores the password encoded under this same key,
        // so it is decoded here; when none is saved the field is left empty.
        String saved = SharedPreferencesUtils.getInstance().getString("wifiPassword" + info.getEncodedSsid(), null);
        etPassword.setText(saved == null ? "" : SafeUtils.decode(saved));
        // An open network needs no password, so the field is hidden.
        etPassword.setVisibility(info.isOpen() ? View.GONE : View.VISIBLE);
        btNext.setEnabled(true);
    }

    private void onNextClick(View v) {
        if (scanInfo == null) {
            return;
        }
        // An open network always gets an empty password, even if the field still holds text.
        scanInfo.setPassword(scanInfo.isOpen() ? "" : etPassword.getText().toString());
        installRepository.setScanInfo(scanInfo);
        goToNextStep();
    }

    protected Intent createNextIntent(Class<? extends Activity> next) {
        Intent intent = new Intent(this, next);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        intent.putExtra("mode", mode);
        // AlmostDoneBaseActivity reads "choice" to name the home network and to save its password.
        intent.putExtra("choice", scanInfo);
        return intent;
    }

    protected Intent createWifiListIntent() {
        Intent intent = new Intent(this, HomeWifiListActivity.class);
        intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
        // No choice is passed here; the list screen sends its pick back as the result.
        intent.putExtra("mode", mode);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3005 with an OK result and data is handled; the returned "choice" replaces
        // the network on show.
        if (requestCode == 3005 && resultCode == RESULT_OK && data != null) {
            showChoice((LScanInfo) data.getSerializableExtra("choice"));
        }
    }
}
