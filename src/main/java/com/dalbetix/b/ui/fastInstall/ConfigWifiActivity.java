/*
 * Manual Wi-Fi entry screen. The user types an SSID and a password and picks one of four security
 * tabs. Every input is written into a single LScanInfo, and on Next that object goes to the BLE or
 * Wi-Fi repository and the next screen, depending on mode. SSID text, password text and tab
 * selection each feed a stream, and combineLatest joins the three to enable Next. The validators
 * and the tab handler write into scanInfo as a side effect, so scanInfo follows the latest input
 * rather than only the values at click time.
 */
package com.dalbetix.b.ui.fastInstall;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.R;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.addDevice.ble.BleAlmostDoneActivity;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.model.local.LScanInfo;
import com.google.android.material.tabs.TabLayout;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.mivira.framework.utils.ClickUtils;
import com.mivira.framework.utils.SafeUtils;

import rx.Observable;

public class ConfigWifiActivity extends MBaseActivity2 {
    @BindView(R.id.tabConfigWifi)
    TabLayout tabConfigWifi;
    @BindView(R.id.etSsid)
    EditText etSsid;
    @BindView(R.id.etPassWd)
    EditText etPassWd;
    @BindView(R.id.btNext)
    Button btNext;
    @BindView(R.id.cbEye)
    CheckBox cbEye;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    private int mode;
    private DeviceType deviceType;
    /**
     * Shared, mutable result of this screen; it is filled by validateSsid, validatePassword and
     * the tab handler, then sent as the "choice" extra.
     */
    private LScanInfo scanInfo;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_wifi);
        getTitleBar().setTitle(getString(R.string.config_wifi_title));
        getTitleBar().setLeftIconResource(R.drawable.ic_close, this::closeActivity);
        // Created before any stream is subscribed, because the stream callbacks write into it.
        scanInfo = new LScanInfo();
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 1 when absent.
            mode = intent.getIntExtra("mode", 1);
            deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        }

        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }

        // Tab order is load-bearing: the doOnNext switch maps positions 0 to 3, and
        // validatePassword checks position 1, so inserting or reordering tabs changes both.
        tabConfigWifi.addTab(tabConfigWifi.newTab().setText(getString(R.string.wifi_security_none)));
        tabConfigWifi.addTab(tabConfigWifi.newTab().setText(getString(R.string.wifi_security_wep)));
        tabConfigWifi.addTab(tabConfigWifi.newTab().setText(getString(R.string.wifi_security_wpa)));
        tabConfigWifi.addTab(tabConfigWifi.newTab().setText(getString(R.string.wifi_security_wpa2)));

        // The password starts visible: the eye box is checked and the plain single-line
        // transformation is used, matching the checked branch of the listener below.
        etPassWd.setTypeface(Typeface.DEFAULT);
        etPassWd.setTransformationMethod(new SingleLineTransformationMethod());
        cbEye.setChecked(true);

        // Swaps between visible and masked text when the eye box changes, then puts the cursor
        // back at the end of the text.
        RxCompoundButton.checkedChanges(cbEye).compose(this.bindToLifecycle()).subscribe(checked -> {
            if (checked) {
                etPassWd.setTransformationMethod(new SingleLineTransformationMethod());
            } else {
                etPassWd.setTransformationMethod(new PasswordTransformationMethod());
            }
            etPassWd.setSelection(etPassWd.getText().length());
        });

        // Emits true while the first tab (no password) is selected
        final Observable<Boolean> selectTabSub =
                Observable.create(new TabLayoutSelectionSubscriber(tabConfigWifi))
                        .compose(bindToLifecycle())
                        .doOnNext(tab -> {
                            // Position 0 means an open network and clears the stored password.
                            // Position 1 keeps OPEN encryption with the WEP cipher. Position 2
                            // uses WPA1PSK with TKIP, and position 3 uses WPA2PSK with AES. The
                            // values are stored as enum ordinals. Case 0 sets no cipher.
                            switch (tab.getPosition()) {
                                case 0:
                                    tvEmpty.setVisibility(View.VISIBLE);
                                    scanInfo.setEncryption(LScanInfo.Encryption.OPEN.ordinal());
                                    // Only scanInfo is cleared; the password field keeps its text.
                                    // Leaving the open tab later writes the text back, because the
                                    // combiner re-runs validatePassword.
                                    scanInfo.setPassword("");
                                    break;
                                case 1:
                                    tvEmpty.setVisibility(View.INVISIBLE);
                                    scanInfo.setEncryption(LScanInfo.Encryption.OPEN.ordinal());
                                    scanInfo.setCipher(LScanInfo.Cipher.WEP.ordinal());
                                    break;
                                case 2:
                                    tvEmpty.setVisibility(View.INVISIBLE);
                                    scanInfo.setEncryption(LScanInfo.Encryption.WPA1PSK.ordinal());
                                    scanInfo.setCipher(LScanInfo.Cipher.TKIP.ordinal());
                                    break;
                                case 3:
                                    tvEmpty.setVisibility(View.INVISIBLE);
                                    scanInfo.setEncryption(LScanInfo.Encryption.WPA2PSK.ordinal());
                                    scanInfo.setCipher(LScanInfo.Cipher.AES.ordinal());
                                    break;
                                default:
                                    break;
                            }
                        }).map(tab -> tab.getPosition() == 0);

        // validateSsid runs on every SSID change and also stores the Base64 form of the text in
        // scanInfo.
        final Observable<Boolean> isNameValid =
                RxTextView.textChanges(etSsid)
                        .map(this::validateSsid);

        // This stream mainly re-triggers the combiner when the password is typed; the combiner
        // ignores the value it emits.
        final Observable<Boolean> isPasswordValid =
                RxTextView.textChanges(etPassWd)
                        .map(this::validatePassword);

        // Next keeps its layout enabled state until all three streams have emitted. The combiner
        // re-runs validatePassword on the current text, so a tab switch re-checks the password
        // length without any typing. Example: SSID "home" with the WEP tab and "abcde" is enabled
        // (5 ≥ 5). Switching to WPA2 disables Next (5 < 8). Switching to the open tab enables it
        // again whatever the password is.
        Observable.combineLatest(
                isNameValid, isPasswordValid, selectTabSub,
                (name, password, open) -> combineValidity(
                        name, open || validatePassword(etPassWd.getText()), open)
        ).compose(bindToLifecycle()).subscribe(this::setNextEnabled);
    }


    @Override
    protected int getStatusBarColor() {
        return getColor(R.color.bg);
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * Runs once per SSID keystroke. An empty name is still encoded and stored, but returns false.
     */
    private Boolean validateSsid(CharSequence name) {
        scanInfo.setEncodedSsid(SafeUtils.base64EncodeString(name.toString()));
        return !TextUtils.isEmpty(name);
    }

    /**
     * Stores the raw password, then checks its length against the selected tab. Position 1 needs
     * at least 5 characters. Any other position needs at least 8, including -1, which is what
     * getSelectedTabPosition returns when no tab is selected.
     */
    private Boolean validatePassword(CharSequence password) {
        scanInfo.setPassword(password.toString());
        int selectedTabPosition = tabConfigWifi.getSelectedTabPosition();
        if (selectedTabPosition == 1) {
            return !TextUtils.isEmpty(password) && password.length() >= 5;
        } else {
            return !TextUtils.isEmpty(password) && password.length() >= 8;
        }
    }

    /**
     * When selectTab is true (open network), only the SSID decides, and the password result is
     * ignored.
     */
    private static Boolean combineValidity(
            Boolean nameValidity,
            Boolean passwordValidity,
            Boolean selectTab) {
        if (selectTab) {
            return nameValidity;
        } else {
            return nameValidity && passwordValidity;
        }
    }

    private void setNextEnabled(Boolean enabled) {
        btNext.setEnabled(enabled);
    }

    @OnClick(R.id.btNext)
    public void onClick() {
        if (ClickUtils.isNotFastClick()) {
            Intent intent;
            // Type-two mode hands scanInfo to the BLE repository and opens BleAlmostDoneActivity;
            // otherwise it goes to the Wi-Fi repository and AlmostDoneActivity.
            if (MBaseInstallActivity.isTypeTwo(mode)) {
                BleAddDeviceRepository.getInstance().setScanInfo(scanInfo);
                intent = new Intent(this, BleAlmostDoneActivity.class);
            } else {
                AddDeviceRepository.getInstance().setScanInfo(scanInfo);
                intent = new Intent(this, AlmostDoneActivity.class);
            }
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
            // BSSID and channel are set to empty and 0 on the same object that was just given to
            // the repository, then the object is put as the "choice" extra.
            scanInfo.setBssid("");
            scanInfo.setChannel(0);
            intent.putExtra("choice", scanInfo);
            // This screen is not finished, so back returns to the filled-in form.
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the device type is saved; mode is read from the intent again, and scanInfo is
        // rebuilt from the views' streams.
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }
}
