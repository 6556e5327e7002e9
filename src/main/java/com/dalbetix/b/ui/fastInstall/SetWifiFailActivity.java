/*
 * Shows the Wi-Fi setup failure screen, in one of two modes picked by the "mode" intent extra.
 * When isTypeTwo(mode) holds, it lists the MAC of every BLE device that failed to join, taken from
 * BleAddDeviceRepository. Otherwise it shows the single device's MAC from AddDeviceRepository and
 * submits that device to AnalysisManager. In both modes the MAC label is placed in a fail message,
 * made bold and followed by an info icon that copies the MAC, and the "contact us" text opens the
 * feedback list. Retry restarts the matching add flow and exit returns to MainActivity.
 */
package com.dalbetix.b.ui.fastInstall;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.R;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.AddStep3Activity;
import com.dalbetix.b.ui.addDevice.MSScanDeviceActivity;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.addDevice.ble.BleAlmostDoneActivity;
import com.dalbetix.b.ui.addDevice.ble.BleDeviceModel;
import com.dalbetix.b.ui.addDevice.ble.BleJoinHomeWifiActivity;
import com.dalbetix.b.ui.addDevice.ble.BleTypeDeviceModel;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.base.MBaseInstallActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.utils.AnalysisManager;
import com.dalbetix.feedback.FeedbackSchedulerAgent;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.utils.ClipboardUtil;
import com.mivira.framework.manager.ActivityPageManager;
import com.mivira.framework.utils.LocaleManager;
import com.mivira.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 快速安装 Activity
 */
public class SetWifiFailActivity extends MBaseActivity2 {
    /**
     * Receives the composed error text, whose clickable spans rely on the movement method set in
     * setErrorText.
     */
    @BindView(R.id.fail1)
    TextView fail1;
    @BindView(R.id.tvErrorInfo)
    TextView tvErrorInfo;

    /**
     * Never null after initViews2, since it falls back to saved state and then to
     * DeviceType.unknown; both retry paths pass it on.
     */
    private DeviceType deviceType;
    /**
     * Read from the "mode" extra with default 1; isTypeTwo(mode) picks the BLE branch for the
     * toolbar, message, back key, retry and exit.
     */
    private int mode;

    private SpannableStringBuilder makeBoldSpannable(String str, String boldStr) {
        return StringUtils.makeBold(new SpannableStringBuilder(str), boldStr);
    }

    /**
     * Builds the R.string.mac_address label, then ": " and the given text; in BLE mode that text
     * is several newline-prefixed addresses joined together.
     */
    private String formatMacLabel(String mac) {
        return String.format(Locale.ENGLISH, getString(R.string.mac_address) + ": %1$s", mac);
    }

    /**
     * The contact_us text is embedded here so setErrorText can find it later; the BLE format is
     * used only in BLE mode when LocaleManager reports language "ja", compared case-insensitively.
     */
    private String formatFailMessage(String macLabel) {
        String failMessage = String.format(getString(R.string.set_wifi_fail_message_format), macLabel, getString(R.string.contact_us));
        if (MBaseInstallActivity.isTypeTwo(mode) && "ja".equalsIgnoreCase(LocaleManager.getInstance().getLanguage2())) {
            failMessage = String.format(getString(R.string.set_wifi_fail_message_ble_format), macLabel, getString(R.string.contact_us));
        }
        return failMessage;
    }

    /**
     * True only for a non-empty list where every entry isJoinFail; a null model or a null or empty
     * list gives false. Example: 3 devices with 2 failed gives sum 2 against max 3, so false.
     */
    private boolean allDevicesJoinFailed(BleTypeDeviceModel model) {
        boolean isAllFail = false;
        if (null != model && null != model.getBleDeviceList() && model.getBleDeviceList().size() > 0) {
            final List<BleDeviceModel> leftList = model.getBleDeviceList();
            final int max = leftList.size();
            int sum = 0;
            for (int i = 0; i < max; i++) {
                if (leftList.get(i).isJoinFail()) {
                    sum++;
                }
            }
            isAllFail = max == sum;
        }
        return isAllFail;
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Reached from the contact_us span made clickable in setErrorText.
     */
    private void onFeedbackClick(View v) {
        FeedbackSchedulerAgent.getInstance().getDeviceSettingScheduler().openFeedbackList(this);
    }

    /**
     * Runs when the info icon after a MAC is tapped and copies that MAC's text.
     */
    private static void copyMacAddress(String addressText, View view) {
        ClipboardUtil.copyToClipboard(addressText, false);
    }

    /**
     * Each level of device.system.hardware.macAddress is null-checked; any null leaves mac empty.
     * The label then shows no address, and appendMacLink puts the icon at indexOf("") + 0 = 0, the
     * start of the text.
     */
    private void showSingleDeviceError() {
        final OriginDevice device = AddDeviceRepository.getInstance().getDevice();
        String mac = "";
        if (device != null && device.system != null && device.system.hardware != null && device.system.hardware.macAddress != null) {
            mac = device.system.hardware.macAddress;
        }
        String macAddressStr = formatMacLabel(mac);
        String failMessage = formatFailMessage(macAddressStr);
        SpannableStringBuilder macAddressString = makeBoldSpannable(failMessage, macAddressStr);
        macAddressString = appendMacLink(macAddressString, failMessage, mac, 0);
        setErrorText(macAddressString);
    }

    @RequiresApi(api = 18)
    private void showBleErrors() {
        // Each entry starts with "\n", so the joined label shows one address per line; the same
        // strings later locate each icon.
        List<String> macs = new ArrayList<>();
        StringBuffer macAddressStr = new StringBuffer();
        final BleTypeDeviceModel model = BleAddDeviceRepository.getInstance().getBleTypeDevice();
        if (null != model && null != model.getBleDeviceList()
                && model.getBleDeviceList().size() > 0) {
            for (BleDeviceModel bleDeviceModel : model.getBleDeviceList()) {
                // Lists only devices that failed to join and have a non-empty MAC; if none
                // qualify, the label carries an empty address.
                if (bleDeviceModel.isJoinFail() && !TextUtils.isEmpty(bleDeviceModel.getMac())) {
                    macs.add("\n" + bleDeviceModel.getMac());
                }
            }
            if (macs.size() > 0) {
                for (String mac : macs) {
                    macAddressStr.append(mac);
                }
            }
        }
        String macAddressText = formatMacLabel(macAddressStr.toString());
        String failMessage = formatFailMessage(macAddressText);
        // Bolding runs on the plain message before any icon is inserted, so the bold range matches
        // the unmodified text.
        SpannableStringBuilder macAddressString = makeBoldSpannable(failMessage, macAddressText);
        // The i-th icon goes after the i-th MAC's end in failMessage plus i*5. Example: the second
        // MAC (i=1), found at 40 with length 18, gets its icon at 40+18+5=63.
        for (int i = 0; i < macs.size(); i++) {
            macAddressString = appendMacLink(macAddressString, failMessage, macs.get(i), i);
        }
        setErrorText(macAddressString);
        onErrorsShown();
    }

    private void onErrorsShown() {

    }

    /**
     * Makes the first contact_us occurrence a colorAccent link that opens feedback;
     * LinkMovementMethod lets the TextView pass taps to its ClickableSpans.
     */
    private void setErrorText(SpannableStringBuilder str) {
        SpannableStringBuilder spannableStringBuilder = StringUtils.applyClickSpanByResourceFirst(this, str, R.string.contact_us, R.color.colorAccent, view -> onFeedbackClick(view));
        fail1.setText(spannableStringBuilder);
        fail1.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Insertion index is failMessage.indexOf(linkText) + linkText length + offset*5, and a null
     * linkText adds no length. The index is taken from the unmodified failMessage, not from
     * strBuilder.
     */
    private SpannableStringBuilder appendMacLink(SpannableStringBuilder strBuilder, String failMessage, String linkText, int offset) {
        return StringUtils.insertClickableImage(this, strBuilder, R.drawable.ic_info_inline,
                failMessage.indexOf(linkText) + (null != linkText ? linkText.length() : 0) + offset * 5,
                v -> SetWifiFailActivity.copyMacAddress(linkText, v));
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_wifi_fail);
        // mode and deviceType are read before the toolbar and message are set, because both depend
        // on them.
        mode = getIntent().getIntExtra("mode", 1);
        deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_DEVICE_TYPE");
        if (deviceType == null && savedInstanceState != null) {
            deviceType = (DeviceType) savedInstanceState.getSerializable("EXTRA_DEVICE_TYPE");
        }
        if (deviceType == null) {
            deviceType = DeviceType.unknown;
        }
        getToolbar().setTitle(getString(R.string.set_wifi_fail_title));//设置活动标签
        // In BLE mode the back icon shows only if at least one device did not fail; if all failed,
        // or the list is null or empty, it stays hidden. In the default mode it is always hidden.
        if (MBaseInstallActivity.isTypeTwo(mode)) {// ble
            if (allDevicesJoinFailed(BleAddDeviceRepository.getInstance().getBleTypeDevice())) {
                getToolbar().hideLeftIcons();
            } else {
                getToolbar().setLeftIconResource(R.drawable.ic_back, this::onCloseClick);
            }
        } else {
            getToolbar().hideLeftIcons();
        }
        if (MBaseInstallActivity.isTypeTwo(mode)) {// ble
            showBleErrors();
        } else {// 默认
            showSingleDeviceError();
            // Only the default path submits the device, passing false.
            AnalysisManager.getInstance().submitDevice(AddDeviceRepository.getInstance().getDevice(), false);
        }
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryColor));
    }

    /**
     * The back key works only in BLE mode; in the default mode it is swallowed, leaving retry or
     * exit.
     */
    @Override
    public void onBackPressed() {
        if (MBaseInstallActivity.isTypeTwo(mode)) {// ble
            super.onBackPressed();
        }
    }

    @OnClick({R.id.bt_retry, R.id.tvExit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_retry:
                // Opens BLE device type selection, then finishes the BLE join, almost-done and
                // scan screens so that retry starts from a fresh stack.
                if (MBaseInstallActivity.isTypeTwo(mode)) {// ble
                    BleAddDeviceRepository.getInstance().openDeviceTypeSelect(this, deviceType);
                    ActivityPageManager.getInstance().finishActivityOfClass(BleJoinHomeWifiActivity.class);
                    ActivityPageManager.getInstance().finishActivityOfClass(BleAlmostDoneActivity.class);
                    ActivityPageManager.getInstance().finishActivityOfClass(MSScanDeviceActivity.class);
                } else {// 默认
                    // Starts AddStep3Activity with deviceType, then finishes the name, head and
                    // join screens and any SetWifiFailActivity instance.
                    Intent intent = new Intent(this, AddStep3Activity.class);
                    intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                    startActivity(intent);
                    ActivityPageManager.getInstance().finishActivityOfClass(NameDeviceActivity.class);
                    ActivityPageManager.getInstance().finishActivityOfClass(HeadDeviceActivity.class);
                    ActivityPageManager.getInstance().finishActivityOfClass(JoinHomeWifiActivity.class);
                    ActivityPageManager.getInstance().finishActivityOfClass(SetWifiFailActivity.class);
                }
                finish();
                break;
            case R.id.tvExit:
                if (MBaseInstallActivity.isTypeTwo(mode)) {// ble
                    // The BLE repository is shut down before returning to the main screen.
                    BleAddDeviceRepository.getInstance().shutdown();
                }
                openActivity(MainActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets initViews2 restore deviceType when the activity is recreated without the intent
        // extra.
        outState.putSerializable("EXTRA_DEVICE_TYPE", deviceType);
    }
}
