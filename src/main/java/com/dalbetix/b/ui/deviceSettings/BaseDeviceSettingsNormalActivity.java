/*
 * Builds a device-settings screen from the OriginDevice that DeviceRepository caches under the
 * uuid passed in the intent, laying rows into several LinearLayout sections. initView reads the
 * uuid, adds rows from cached data with populateItems, styles the row backgrounds, and then starts
 * background loads (LED or DND state, over-temperature, manual and voice-control links, WiFi
 * signal and SSID) that add or refresh rows when they return. A device-status stream calls
 * populateItems again on each emission until the activity is destroyed. All rows are added through
 * operator objects that share one itemViews map, with the row title as the lookup key. Row clicks
 * open other activities or dialogs, and delete goes through a confirmation dialog, a repository
 * delete and a jump to MainActivity.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.deviceDetail.ChangeTimeActivity;
import com.dalbetix.b.ui.deviceDetail.DeviceLocationActivity;
import com.dalbetix.b.ui.deviceDetail.LedActivity;
import com.dalbetix.b.ui.deviceDetail.PoorWifiSignalActivity;
import com.dalbetix.b.ui.deviceDetail.RenameDeviceActivity;
import com.dalbetix.b.ui.deviceDetail.power.MSPowerConsumptionActivity;
import com.dalbetix.b.ui.homekit.HomeKitQueryActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.protector.ChangeChannelNameActivity;
import com.dalbetix.b.utils.DeviceUtil;
import com.dalbetix.b.utils.OverTempUtil;
import com.dalbetix.b.utils.TimeUtil;
import com.dalbetix.b.widget.ScrollChildSwipeRefreshLayout;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.enums.ToggleStatus;
import com.dalbetix.model.RuntimeResponse;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.extrainfo.DevExtraInfo;
import com.dalbetix.model.protocol.extrainfo.VoiceControl;
import com.dalbetix.model.protocol.system.OverTemp;
import com.dalbetix.tcp.Tcp;
import com.dalbetix.theme.ThemeResourceUtils;
import com.dalbetix.unbind.UnBindToHomeUtils;
import com.dalbetix.utils.DeviceLocationUtils;
import com.dalbetix.utils.DeviceTimeZoneUtils;
import com.dalbetix.utils.StringUtil;
import com.dalbetix.widget.LoadingSwitch;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.manager.ActivityPageManager;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Abstract base that subclasses extend for a concrete device screen; subclasses can reuse
 * populateItems, loadAsyncInfo, applyBackgroundDrawables and addPowerConsumptionItem on their own
 * containers.
 */
public abstract class BaseDeviceSettingsNormalActivity extends MBaseActivity2 {

    /**
     * Set by readDeviceUuid before any row is built; every repository lookup in this class uses it
     * to fetch the current cached device rather than keeping a device reference.
     */
    protected String deviceUuid;

    @BindView(R.id.lyt_delete)
    LinearLayout lytDelete;

    @BindView(R.id.lyt_device_info)
    LinearLayout lytDeviceInfo;
    @BindView(R.id.lyt_device_time)
    LinearLayout lytDeviceTime;
    @BindView(R.id.lyt_power)
    LinearLayout lytPower;

    @BindView(R.id.scroll_view)
    ScrollView sv;
    @BindView(R.id.swipe_refresh)
    ScrollChildSwipeRefreshLayout srl;
    @BindView(R.id.lyt_extra_1)
    LinearLayout lytExtra1;
    @BindView(R.id.lyt_extra_2)
    LinearLayout lytExtra2;
    @BindView(R.id.lyt_base_normal)
    LinearLayout lytBaseNormal;
    @BindView(R.id.lyt_base_notify)
    LinearLayout lytBaseNotify;
    @BindView(R.id.lyt_base_extra_1)
    LinearLayout lytBaseExtra1;
    @BindView(R.id.lyt_base_extra_2)
    LinearLayout lytBaseExtra2;
    @BindView(R.id.lyt_base_usermanual)
    LinearLayout lytBaseUsermanual;
    @BindView(R.id.lyt_icon)
    LinearLayout lytIcon;


    /**
     * Backing store shared by all six operators below; rows are found again by their title string,
     * so two rows with the same title share a key, and insertion order is kept.
     */
    protected final LinkedHashMap<String, View> itemViews = new LinkedHashMap<>();

    /**
     * Field initializers run before initView, so these operators and their shared map exist before
     * populateItems first adds rows.
     */
    protected NormalOperator normalOperator = new NormalOperator(itemViews);
    protected DivOperator divOperator = new DivOperator(itemViews);
    protected HeaderOperator headerOperator = new HeaderOperator(itemViews);
    protected IconOperator iconOperator = new IconOperator(itemViews);
    protected PowerOperator powerOperator = new PowerOperator(itemViews);
    protected DeleteOperator deleteOperator = new DeleteOperator(itemViews);


    /**
     * 弹出删除确认对话框
     */
    private void showDeleteDialog() {
        // Cancel only dismisses; confirm routes through onDeleteConfirmed to deleteDevice. The
        // positive button's text colour is taken from the theme's colorAderlyAlert attribute.
        new AlertDialogWrapper(this)
                .setTitle(getString(R.string.device_unbind_title))
                .setMessage(getString(R.string.device_unbind_body))
                .setNegativeButton(getString(R.string.global_cancel), null)
                .setPositiveButton(R.string.confirm, this::onDeleteConfirmed)
                .show()
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getColor(ThemeResourceUtils.getThemeResourceId(this.getTheme(), R.attr.colorAderlyAlert)));
    }

    /**
     * Adds every synchronous row from the cached device. It runs once from initView and again on
     * each refreshDeviceStatus emission, so the same titles are added repeatedly, and the WiFi
     * rows read their earlier text back to keep values that loadAsyncInfo filled in.
     */
    protected void populateItems() {
        // A missing cached device stops the whole build, so no row (delete included) is added for
        // an unknown uuid.
        final OriginDevice cacheDevice = DeviceRepository.getInstance().getDevice(this.deviceUuid);
        if (cacheDevice == null) {
            KLog.d("cacheDevice为null");
            return;
        }
        final Resources res = getResources();

        String title = res.getString(R.string.device_settings_label_name);
        String subtitle = cacheDevice.getDevName();
        divOperator.addDivider(lytBaseNormal, divTag(title));
        // The name row opens rename; its subtitle is the device name from the cache at this
        // moment.
        normalOperator.addItem2(lytBaseNormal, NormalItem.createWithSubtitle(title, subtitle, true));
        normalOperator.getView(title).setOnClickListener(req -> openRename(cacheDevice, req));

        if (cacheDevice.hasLedMode()) {
            title = res.getString(R.string.led_mode_title);
            subtitle = DeviceUtil.getLedModeName(this, cacheDevice.ledMode);
            divOperator.addDivider(lytBaseNormal, divTag(title));
            normalOperator.addItem2(lytBaseNormal, NormalItem.createWithSubtitle(title, subtitle, true));
            normalOperator.getView(title).setOnClickListener(req -> openLedSetting(cacheDevice, req));
        } else if (cacheDevice.hasDNDMode()) {
            title = res.getString(R.string.led_mode_title);
            // The switch is on when DND is OFF, so a checked switch means the LED is lit;
            // toggleDnd keeps the same mapping when it writes back.
            boolean isChecked = cacheDevice.dndMode == ToggleStatus.OFF.value;
            divOperator.addDivider(lytBaseNormal, divTag(title));
            //设置状态
            normalOperator.addItem2(lytBaseNormal, NormalItem.createWithSwitch(title, isChecked, false));
            // findSwitch looks the switch up by the same title the row was just added under, so it
            // must run after addItem2.
            LoadingSwitch lst = normalOperator.findSwitch(title);
            lst.setOnSwitchClickListener(req -> toggleDnd(cacheDevice, req));
        }

        // Placed after the LED/DND row so the over-temperature row lands below it in
        // lytBaseNormal; it adds nothing for devices without over-temperature support.
        addOverTempItem(cacheDevice);

        //时间
        divOperator.addDivider(lytDeviceTime, divTag(title));
        title = res.getString(R.string.device_settings_header_time);
        headerOperator.addHeader2(lytDeviceTime, HeaderItem.createHeader(title, headerTag(title)));

        //时区
        title = res.getString(R.string.timezone);
        // Timezone string is shown as stored on the device's system.time block; tapping opens
        // ChangeTimeActivity.
        subtitle = cacheDevice.system.time.timezone;
        divOperator.addDivider(lytDeviceTime, divTag(title));
        normalOperator.addItem2(lytDeviceTime, NormalItem.createWithSubtitle(title, subtitle, true));
        normalOperator.getView(title).setOnClickListener(req -> openChangeTime(cacheDevice, req));

        //时间
        title = res.getString(R.string.device_settings_label_time);
        // Formatted in 12- or 24-hour style to match the phone's setting; this row gets no click
        // listener.
        subtitle = DeviceUtils.formatDate(this, cacheDevice, TimeUtil.is24HourFormat(this));
        divOperator.addDivider(lytDeviceTime, divTag(title));
        normalOperator.addItem2(lytDeviceTime, NormalItem.createWithSubtitle(title, subtitle, false));

        //定位
        if (cacheDevice.hasPosition()) {
            title = res.getString(R.string.device_location);
            divOperator.addDivider(lytDeviceTime, divTag(title));
            normalOperator.addItem2(lytDeviceTime, NormalItem.createWithSubtitle(title, null, true));
            normalOperator.getView(title).setOnClickListener(req -> openLocation(cacheDevice, req));
        }

        //设备信息
        divOperator.addDivider(lytDeviceInfo, divTag(title));
        title = res.getString(R.string.device_settings_header_info);
        headerOperator.addHeader2(lytDeviceInfo, HeaderItem.createHeader(title, headerTag(title)));

        //Home Kit 设置码，仅在设备支持时显示
        if (cacheDevice.supportHomekitSetupcode()) {
            // HomeKit row appears only when the device reports setup-code support; it is added
            // with addDividerItem rather than addDivider.
            title = res.getString(R.string.home_kit);
            divOperator.addDividerItem(lytDeviceInfo, divTag(title), null, true);
            normalOperator.addItem2(lytDeviceInfo, NormalItem.createWithSubtitle(title, null, true));
            normalOperator.getView(title).setOnClickListener(req -> openHomeKit(cacheDevice, req));
        }

        //WiFi 信号栏位，若已显示过真实值则沿用，否则显示默认文案
        title = res.getString(R.string.wifi_signal);
        // Start from the not-available text. If a signal row already exists and shows something
        // else (for example "82%" from an earlier runtime load), that text is reused so a refresh
        // does not blank the loaded value.
        String subtitleSignal = res.getString(R.string.device_info_not_available);
        TextView viewSignalSubtitle = normalOperator.findSubtitleView(title);
        if (viewSignalSubtitle != null) {
            String subtitleSignalOld = viewSignalSubtitle.getText().toString();
            if (!subtitleSignal.equals(subtitleSignalOld)) {
                subtitleSignal = subtitleSignalOld;
            }
        }

        divOperator.addDivider(lytDeviceInfo, divTag(title));
        normalOperator.addItem2(lytDeviceInfo, NormalItem.createWithSubtitle(title, subtitleSignal, false));

        //WiFi 名称栏位，若已显示过真实值则沿用，否则显示默认文案
        title = res.getString(R.string.wifi_name);
        // Same keep-previous rule as the signal row: an existing SSID such as a real network name
        // survives a repeated populateItems.
        String subtitleWifiName = res.getString(R.string.device_info_not_available);
        TextView viewWifiNameSubtitle = normalOperator.findSubtitleView(title);
        if (viewWifiNameSubtitle != null) {
            String subtitleWifiNameOld = viewWifiNameSubtitle.getText().toString();
            if (!subtitleWifiName.equals(subtitleWifiNameOld)) {
                subtitleWifiName = subtitleWifiNameOld;
            }
        }

        divOperator.addDivider(lytDeviceInfo, divTag(title));
        normalOperator.addItem2(lytDeviceInfo, NormalItem.createWithSubtitle(title, subtitleWifiName, false));

        //型号
        title = res.getString(R.string.device_model);
        // Model, firmware, hardware and MAC rows are read-only; they get no click listener.
        subtitle = cacheDevice.getDeviceType();

        divOperator.addDivider(lytDeviceInfo, divTag(title));
        normalOperator.addItem2(lytDeviceInfo, NormalItem.createWithSubtitle(title, subtitle, false));

        //固件版本
        title = res.getString(R.string.device_firmware_version);
        subtitle = DeviceUtils.getFullFirmwareVersion(cacheDevice);

        divOperator.addDivider(lytDeviceInfo, divTag(title));
        normalOperator.addItem2(lytDeviceInfo, NormalItem.createWithSubtitle(title, subtitle, false));

        //硬件版本
        title = res.getString(R.string.device_hardware_version);
        subtitle = DeviceUtils.getHardwareVersionCompat(cacheDevice);

        divOperator.addDivider(lytDeviceInfo, divTag(title));
        normalOperator.addItem2(lytDeviceInfo, NormalItem.createWithSubtitle(title, subtitle, false));

        //MAC 地址
        title = res.getString(R.string.mac_address);

        subtitle = cacheDevice.system.hardware.macAddress;

        divOperator.addDivider(lytDeviceInfo, divTag(title));
        normalOperator.addItem2(lytDeviceInfo, NormalItem.createWithSubtitle(title, subtitle, false));

        //删除
        title = res.getString(R.string.device_delete_btn);
        // addDeleteItem is used instead of addItem2, so the delete row lives in its own container
        // without a divider.
        deleteOperator.addDeleteItem(lytDelete, DeleteItem.create(title));
        // Delete click first checks for an ongoing upgrade in onDeleteClicked before any
        // confirmation dialog.
        deleteOperator.getView(title).setOnClickListener(req -> onDeleteClicked(cacheDevice, req));
    }

    /**
     * Shared by populateItems and onOverTempLoaded; returns without adding anything when the
     * device has no over-temperature support.
     */
    private void addOverTempItem(OriginDevice cacheDevice) {
        if (!cacheDevice.hasOverTemp()) {
            return;
        }
        Resources res = getResources();
        String title;
        String subtitle;
        title = res.getString(R.string.over_temp_settings_title);
        // The status text comes from OverTempUtil for the given device object; tapping the row
        // opens the over-temperature settings for that same device.
        subtitle = OverTempUtil.getOverTempStatus(cacheDevice, this);
        divOperator.addDivider(lytBaseNormal, divTag(title));
        normalOperator.addItem2(lytBaseNormal, NormalItem.createWithSubtitle(title, subtitle, true));
        normalOperator.getView(title).setOnClickListener(v -> showOverTempDetail(cacheDevice, v));
    }


    private void goToMainActivity() {
        ActivityPageManager.getInstance().startActivity(MainActivity.class);
    }

    /**
     * Only these four containers are restyled; rows added later by the async loads are not
     * restyled unless this runs again.
     */
    protected void updateBackgrounds() {
        applyBackgroundDrawables(lytBaseNormal);
        applyBackgroundDrawables(lytBaseExtra2);
        applyBackgroundDrawables(lytDeviceTime);
        applyBackgroundDrawables(lytDeviceInfo);
    }

    /**
     * Returns early when the device is missing or when isTimeZoneSynced reports false; only a true
     * result starts a sync.
     */
    private void syncTimeZone() {
        OriginDevice cacheDevice = DeviceRepository.getInstance().getDevice(this.deviceUuid);
        if (cacheDevice == null) {
            KLog.d("cacheDevice为null");
            return;
        }
        if (!DeviceTimeZoneUtils.isTimeZoneSynced(this.deviceUuid)) {
            return;
        }

        // Fire-and-forget: the result is consumed by a SimpleAwesomeSubscriber and nothing on
        // screen changes here.
        DeviceTimeZoneUtils
                .syncTimeZone(this.deviceUuid)
                .subscribe(new SimpleAwesomeSubscriber<>());

    }

    /**
     * Deletes the device remotely and leaves this screen on success; called only after the user
     * confirms the dialog.
     */
    private void deleteDevice() {
        final OriginDevice cacheDevice = DeviceRepository.getInstance().getDevice(this.deviceUuid);
        if (cacheDevice == null) {
            KLog.d("cacheDevice为null");
            return;
        }

        // Non-cancelable so the user cannot leave the screen while the delete request is in
        // flight.
        showProgressDialog(getString(R.string.loading)).setCancelable(false);

        // Bound to the activity lifecycle, so the callbacks are dropped if the screen goes away
        // before the repository answers.
        DeviceRepository.getInstance().deleteDevice(this.deviceUuid)
                .compose(bindToLifecycle())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        showToast(errMsg);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(Void v) {
                        dismissProgressDialog();
                        // After a successful delete, this device's screens have nothing to show,
                        // so the flow returns to MainActivity through ActivityPageManager.
                        goToMainActivity();
                    }
                });
    }

    /**
     * Starts independent background loads; each one adds or replaces rows by title when it
     * succeeds and leaves the screen unchanged on failure.
     */
    protected void loadAsyncInfo() {
        final OriginDevice cacheDevice = DeviceRepository.getInstance().getDevice(this.deviceUuid);
        if (cacheDevice == null) {
            KLog.d("cacheDevice为null");
            return;
        }

        final Resources res = getResources();

        if (cacheDevice.hasLedMode()) {
            // LED devices are queried over TCP, while DND devices use fetchLedMode; only one of
            // the two branches runs, matching the choice in populateItems.
            DeviceRepository.getInstance().fetchLedModeTcp(cacheDevice.uuid)
                    .compose(bindToLifecycle())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .subscribe(new AwesomeSubscriber<Integer>() {
                        @Override
                        public void onSuccess(Integer ledMode) {
                            // The row text is rebuilt from the repository's device for this uuid,
                            // read again inside the callback; if that device is gone by then,
                            // nothing is added.
                            final OriginDevice d = DeviceRepository.getInstance().getDevice(BaseDeviceSettingsNormalActivity.this.deviceUuid);
                            if (d == null) {
                                return;
                            }
                            String title;
                            String subtitle;
                            title = res.getString(R.string.led_mode_title);
                            subtitle = DeviceUtil.getLedModeName(BaseDeviceSettingsNormalActivity.this, d.ledMode);
                            divOperator.addDivider(lytBaseNormal, divTag(title));
                            normalOperator.addItem2(lytBaseNormal, NormalItem.createWithSubtitle(title, subtitle, true));
                            normalOperator.getView(title).setOnClickListener(v -> {
                                // Same request code 3 as openLedSetting, so the result of
                                // LedActivity arrives the same way whichever listener opened it.
                                BaseDeviceSettingsNormalActivity.this.startActivityForResult(LedActivity.createIntent(BaseDeviceSettingsNormalActivity.this, d.uuid), 3);
                            });
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                        }
                    });
        } else if (cacheDevice.hasDNDMode()) {
            DeviceRepository.getInstance().fetchLedMode(cacheDevice.uuid)
                    .compose(bindToLifecycle())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AwesomeSubscriber<Integer>() {
                        @Override
                        public void onSuccess(Integer ledMode) {
                            final OriginDevice d = DeviceRepository.getInstance().getDevice(BaseDeviceSettingsNormalActivity.this.deviceUuid);
                            if (d == null) {
                                return;
                            }
                            String title;
                            boolean isChecked;
                            title = res.getString(R.string.led_mode_title);
                            // Re-derives the switch state with the same OFF-means-checked rule as
                            // populateItems; no switch click listener is attached in this
                            // callback.
                            isChecked = d.dndMode == ToggleStatus.OFF.value;
                            divOperator.addDivider(lytBaseNormal, divTag(title));
                            //设置状态
                            normalOperator.addItem2(lytBaseNormal, NormalItem.createWithSwitch(title, isChecked, false));
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                        }
                    });
        }

        //加载过温告警信息
        if (cacheDevice.hasOverTemp()) {
            // Each emitted OverTemp triggers onOverTempLoaded, which rebuilds the over-temperature
            // row; the subscriber itself does nothing more.
            DeviceRepository.getInstance().fetchOverTemp(deviceUuid)
                    .compose(bindToLifecycle())
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .doOnNext(over->{
                        onOverTempLoaded(cacheDevice,over);
                    }).subscribe(new SimpleAwesomeSubscriber<>());
        }

        //加载用户手册信息
        DeviceRepository.getInstance().fetchExtraInfo()
                .compose(bindToLifecycle())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<DevExtraInfo>() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // ignore
                    }

                    @Override
                    public void onSuccess(DevExtraInfo devExtraInfo) {
                        // A null result adds nothing; the manual and voice-control rows are each
                        // added only when their own fields are non-empty.
                        if (devExtraInfo == null) {
                            return;
                        }

                        //用户手册
                        String userManualUrl = devExtraInfo.getUserManualUrl(cacheDevice.getDeviceType(), cacheDevice.getSubType());
                        // The manual link is looked up by device type and sub-type; an empty or
                        // missing URL means no row.
                        if (!StringUtil.isEmptyOrNull(userManualUrl)) {
                            String title = res.getString(R.string.user_manual);
                            divOperator.addDivider(lytBaseUsermanual, divTag(title));
                            normalOperator.addItem2(lytBaseUsermanual, NormalItem.createSimple(title, true));
                            normalOperator.getView(title).setOnClickListener(v -> showExtraUrl(userManualUrl, v));
                        }

                        //语音控制
                        VoiceControl voiceModelUrl = devExtraInfo.getVoiceModelUrl(cacheDevice.getDeviceType(), cacheDevice.getSubType());
                        // A voice-control row needs both a display name and a URL; that display
                        // name is also the row title and key.
                        if (null != voiceModelUrl && !StringUtil.isEmptyOrNull(voiceModelUrl.getShowName()) && !StringUtil.isEmptyOrNull(voiceModelUrl.getUrl())) {
                            String title = voiceModelUrl.getShowName();
                            divOperator.addDivider(lytBaseUsermanual, divTag(title));
                            normalOperator.addItem2(lytBaseUsermanual, NormalItem.createSimple(title, true));
                            normalOperator.getView(title).setOnClickListener(v -> showExtraUrl(voiceModelUrl, v));
                        }
                    }
                });

        //加载 WiFi 信号, WiFi SSID
        Tcp.getInstance().getRuntime(this.deviceUuid)
                .flatMap(resp -> fetchWifiSsid(cacheDevice, resp))
                .compose(SchedulersCompat.computationTransformerOf())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<RuntimeResponse>() {
                    // Runs on the main thread because of observeOn; a null response, such as the
                    // one fetchWifiSsid emits for a null runtime reply, adds nothing.
                    @Override
                    public void onSuccess(RuntimeResponse runtimeResponse) {
                        if (runtimeResponse == null) {
                            return;
                        }

                        int signal = runtimeResponse.getSignal();
                        String title;
                        String subtitle;

                        title = res.getString(R.string.wifi_signal);

                        // Locale.ENGLISH keeps Latin digits; a signal of 45 becomes "45%".
                        subtitle = String.format(Locale.ENGLISH, "%d%%", signal);
                        divOperator.addDivider(lytDeviceInfo, divTag(title));
                        // Signals from 1 to 69 count as weak: for example 45 gets the offline
                        // colour and a tap opens PoorWifiSignalActivity. A signal of 0 or of 70
                        // and above gets the primary colour and no listener.
                        if (signal > 0 && signal < 70) {
                            NormalItem normalItem = NormalItem.createWithSubtitle(title, subtitle, true);
                            normalOperator.addItem2(lytDeviceInfo, normalItem);
                            // The subtitle view is looked up after addItem2, so it refers to the
                            // row just added under this title.
                            normalOperator.findSubtitleView(title).setTextColor(res.getColor(R.color.colorDeviceOffline));
                            normalOperator.getView(title).setOnClickListener(req -> openActivity(PoorWifiSignalActivity.class));
                        } else {
                            NormalItem normalItem = NormalItem.createWithSubtitle(title, subtitle, false);
                            normalOperator.addItem2(lytDeviceInfo, normalItem);
                            normalOperator.findSubtitleView(title).setTextColor(res.getColor(R.color.colorDeviceTextPrimary));
                        }

                        String valueSsid = runtimeResponse.getSsid();

                        //WiFi 名称栏位，无 SSID 时显示默认文案
                        title = res.getString(R.string.wifi_name);
                        // An empty or null SSID falls back to the not-available text, which
                        // populateItems later treats as not yet loaded.
                        subtitle = StringUtil.isEmptyOrNull(valueSsid) ? res.getString(R.string.device_info_not_available) : valueSsid;
                        // Unlike the signal row, no divider is added for the SSID row here.
                        normalOperator.addItem2(lytDeviceInfo, NormalItem.createWithSubtitle(title, subtitle, false));
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }
                });
    }

    /**
     * Must run before any row is built, because every lookup depends on deviceUuid.
     */
    protected void readDeviceUuid(Bundle savedInstanceState) {
        this.deviceUuid = getIntent().getStringExtra("uuid");
        // The saved state is consulted only when the intent has no uuid at all; an empty string
        // from the intent is not replaced.
        if (this.deviceUuid == null && savedInstanceState != null) {
            deviceUuid = savedInstanceState.getString("uuid");
        }

        // An empty or null uuid finishes the activity, but the method does not return early, so
        // the caller carries on.
        if (TextUtils.isEmpty(this.deviceUuid)) {
            KLog.d("uuid为null，退出页面");
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before the bound views are used by readDeviceUuid's callers and
        // populateItems.
        setContentView(R.layout.activity_device_settings);
        getTitleBar().setTitle(getString(R.string.device_details_btn));
        getTitleBar().setLeftIconResource(R.drawable.ic_action_back_20, this::onBackClicked);

        readDeviceUuid(savedInstanceState);
        // Pull-to-refresh is disabled; the scroll view is only registered as the child whose
        // scroll position the layout checks.
        srl.setEnabled(false);
        srl.setScrollUpChild(sv);
        //填充所有项目
        populateItems();
        // Backgrounds need the rows that populateItems just added, so this must follow it.
        updateBackgrounds();
        // 加载异步项目
        loadAsyncInfo();
        // 刷新设备状态
        refreshDeviceStatus();
        // 同步时区
        syncTimeZone();
        // 更新地理位置
        DeviceLocationUtils.updateLocation(DeviceRepository.getInstance().getCachedDevice(this.deviceUuid), false);
        // 提示解绑
        UnBindToHomeUtils.unBind(this, this.deviceUuid);
    }

    /**
     * Called by subclasses with the container they want; the row appears only when both uuid
     * checks pass.
     */
    protected void addPowerConsumptionItem(LinearLayout powerItemContainer) {
        if (DeviceUtils.isBhm110xByUuid(this.deviceUuid) && DeviceUtils.isBhm110xModelByUuid(this.deviceUuid)) {
            Resources res = getResources();
            String title = res.getString(R.string.device_settings_title_power_consumption);
            divOperator.addDivider(powerItemContainer, divTag(title));
            normalOperator.addItem2(powerItemContainer, NormalItem.createSimple(title, true));
            normalOperator.getView(title).setOnClickListener(req -> openPowerConsumption(req));
        }
    }

    /**
     * A long-lived stream, kept until DESTROY rather than the default lifecycle binding, that
     * rebuilds rows whenever the repository reports the device.
     */
    private void refreshDeviceStatus() {
        MSDeviceCommonRepository
                .getInstance()
                .observeDeviceOrCurrent(this.deviceUuid)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        showToast(errMsg);
                    }

                    @Override
                    public void onSuccess(OriginDevice originDevice) {
                        if (originDevice == null) {
                            return;
                        }
                        // Rebuilding through populateItems re-adds rows by title, which is why the
                        // WiFi rows read their earlier text back instead of resetting it.
                        populateItems();
                    }
                });
    }

    private void openPowerConsumption(View req) {
        // An empty uuid does nothing instead of opening the power screen.
        if (!TextUtils.isEmpty(this.deviceUuid)) {
            startActivity(MSPowerConsumptionActivity.createIntent(this, this.deviceUuid));
        }
    }

    /**
     * "Name" becomes "Name-div"; applyBackgroundDrawables skips any child whose tag contains
     * "-div".
     */
    protected String divTag(String title) {
        return String.format("%s-div", title);
    }

    /**
     * "Time" becomes "Time-header"; applyBackgroundDrawables passes the presence of "-header" in a
     * tag into BackgroundItem.
     */
    protected String headerTag(String title) {
        return String.format("%s-header", title);
    }

    /**
     * Styles a container in three passes over its tagged, non-GONE children: one marks selected,
     * one marks enabled, and one applies one of four drawables to each item whose visible flag is
     * false.
     */
    protected void applyBackgroundDrawables(LinearLayout lyt) {
        if (lyt == null) {
            return;
        }

        final int childCount = lyt.getChildCount();
        if (childCount == 0) {
            return;
        }

        List<BackgroundItem> items = new ArrayList<>();

        for (int i = 0; i < childCount; ++i) {
            View child = lyt.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Children with no tag (nothing to classify) and divider children are left out of the
            // item list entirely.
            String tag = (String) child.getTag();
            if (tag == null || tag.contains("-div")) {
                continue;
            }
            items.add(new BackgroundItem(child, tag.contains("-header")));
        }

        // 设置 selected
        boolean lastVisible = false;
        // Forward pass: an item whose visible flag is false becomes selected when it is first or
        // follows an item whose visible flag is true.
        for (int i = 0; i < items.size(); ++i) {
            BackgroundItem item = items.get(i);
            if (item.visible) {
                lastVisible = true;
            } else {
                // Example with items [H, A, B, C] where only H has visible true: A is selected
                // because H precedes it, while B and C are not selected.
                item.selected = (i == 0) || lastVisible;
                lastVisible = false;
            }
        }

        // 设置 enabled
        lastVisible = true;
        // Backward pass, starting as if a visible item followed the end: a non-visible item is
        // enabled when it is last or precedes a visible item.
        for (int i = items.size() - 1; i >= 0; --i) {
            BackgroundItem item = items.get(i);
            if (item.visible) {
                lastVisible = true;
            } else {
                // Continuing [H, A, B, C]: C is enabled because it is last, while B and A are not.
                // The result is A = selected_disabled, B = disabled and C = normal. A lone
                // non-visible item at index 0 is both selected and enabled.
                item.enabled = lastVisible;
                lastVisible = false;
            }
        }

        // Items whose visible flag is true keep their existing background; the others get one of
        // four drawables from the two flags.
        for (BackgroundItem item : items) {
            if (item.visible) {
                continue;
            }
            if (item.selected) {
                if (item.enabled) {
                    item.view.setBackgroundResource(R.drawable.bg_item_selected);
                } else {
                    item.view.setBackgroundResource(R.drawable.bg_item_selected_disabled);
                }
            } else {
                if (item.enabled) {
                    item.view.setBackgroundResource(R.drawable.bg_item_normal);
                } else {
                    item.view.setBackgroundResource(R.drawable.bg_item_disabled);
                }
            }
        }
    }

    /**
     * The view argument only fits the click-listener signature; the device decides which settings
     * open.
     */
    private void showOverTempDetail(OriginDevice cacheDevice, View v) {
        OverTempUtil.openOverTempSettings(cacheDevice,this);
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(this.getTheme(), R.attr.colorAderlyPrimary));
    }

    /**
     * 后退按钮
     */
    private void onBackClicked(View req) {
        finish();
    }

    /**
     * 打开修改名字界面
     */
    private void openRename(OriginDevice cacheDevice, View req) {
        // The device is sent as the EXTRA_DEVICE extra whichever screen opens.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DEVICE", cacheDevice);
        // Multi-channel devices get a fresh intent to ChangeChannelNameActivity carrying the
        // device again; single-channel devices reuse the first intent with RenameDeviceActivity
        // set as the target.
        if (cacheDevice.isMultiChannel()) {
            // 如果是多口设备，则打开修改设备频道名称界面
            intent = new Intent(this, ChangeChannelNameActivity.class);
            intent.putExtra("EXTRA_DEVICE", cacheDevice);
        } else {
            intent.setClass(this, RenameDeviceActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 点击删除
     */
    private void onDeleteClicked(OriginDevice cacheDevice, View req) {
        // Deleting is blocked while the device is upgrading; an error dialog appears instead of
        // the confirmation.
        if (cacheDevice.isUpgrading()) {
            showErrorDialog();
        } else {
            showDeleteDialog();
        }
    }

    private void openLedSetting(OriginDevice cacheDevice, View req) {
        // Request code 3 is shared with the listener attached in loadAsyncInfo.
        startActivityForResult(LedActivity.createIntent(this, cacheDevice.uuid), 3);
    }

    /**
     * Checks controllability first; a device that cannot be controlled shows a dialog and sends
     * nothing.
     */
    private void toggleDnd(OriginDevice cacheDevice, LoadingSwitch lst) {
        if (!DeviceUtils.isControllable(cacheDevice)) {
            showNormalDialog();
            return;
        }
        // The target state is the opposite of what the switch shows now. Checked sends OFF and
        // unchecked sends ON, matching the OFF-means-checked rule used when the row was built.
        final boolean isChecked = !lst.isChecked();
        DeviceRepository
                .getInstance()
                .setDndMode(cacheDevice.uuid, (isChecked) ? ToggleStatus.OFF : ToggleStatus.ON)
                .compose(bindToLifecycle())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showLoading(lst))
                .doOnUnsubscribe(() -> hideLoading(lst))
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        showToast(errMsg);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        // The switch changes only after the device confirms; on failure it keeps
                        // its old state and a toast shows the error.
                        lst.setChecked(isChecked);
                    }
                });
    }

    /**
     * Shown when the DND request is subscribed and hidden on unsubscribe, so the spinner clears
     * after success, failure or lifecycle unbinding.
     */
    private static void showLoading(LoadingSwitch lst) {
        lst.setLoadingVisible(true);
    }

    private static void hideLoading(LoadingSwitch lst) {
        lst.setLoadingVisible(false);
    }

    /**
     * 打开修改时间界面
     */
    private void openChangeTime(OriginDevice cacheDevice, View req) {
        // The cached device goes along as EXTRA_DEVICE; ChangeTimeActivity works from that copy.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DEVICE", cacheDevice);
        intent.setClass(this, ChangeTimeActivity.class);
        startActivity(intent);
    }


    private void openLocation(OriginDevice cacheDevice, View req) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_DEVICE", cacheDevice);
        intent.setClass(this, DeviceLocationActivity.class);
        startActivity(intent);
    }

    private void openHomeKit(OriginDevice cacheDevice, View req) {
        String uuid = cacheDevice.uuid;
        // A device without a uuid cannot open the HomeKit query screen, so the tap does nothing.
        if (uuid == null) {
            return;
        }
        startActivity(HomeKitQueryActivity.createIntent(this, uuid));
    }

    /**
     * The emitted OverTemp value is not read here; the row is rebuilt through addOverTempItem,
     * which gets its status text from OverTempUtil with the device passed in.
     */
    private void onOverTempLoaded(OriginDevice cacheDevice,OverTemp over){
        addOverTempItem(cacheDevice);
    }

    /**
     * Copies network.ssid from the device-info JSON into the runtime response and returns that
     * same object. For example, {"network":{"ssid":"HomeNet"}} sets the SSID to "HomeNet".
     */
    private static RuntimeResponse withSsidFromNetwork(RuntimeResponse resp, JSONObject netInfo) {
        if (netInfo != null) {
            try {
                JSONObject network = netInfo.getJSONObject("network");
                if (network != null) {
                    String ssid = network.getString("ssid");
                    // An empty SSID in the device info leaves any existing value untouched.
                    if (!StringUtil.isEmptyOrNull(ssid)) {
                        resp.setSsid(ssid);
                    }
                }
            } catch (Exception e) {
                // Keep the original Runtime response when the fallback info is missing.
            }
        }
        return resp;
    }

    /**
     * Gives the runtime response an SSID, asking fetchDeviceInfo only when the runtime reply has
     * none.
     */
    private static Observable<RuntimeResponse> fetchWifiSsid(OriginDevice cacheDevice, RuntimeResponse resp) {
        if (resp == null) {
            // A null runtime reply is passed on as null, and the subscriber in loadAsyncInfo then
            // returns without adding rows.
            return Observable.just(null);
        }

        String ssid = resp.getSsid();
        // True only when the runtime SSID is null or empty; a present SSID skips the extra
        // device-info request.
        if (StringUtil.isEmptyOrNull(!StringUtil.isEmptyOrNull(ssid) ? ssid : null)) {
            return DeviceRepository.getInstance()
                    .fetchDeviceInfo(cacheDevice.uuid)
                    .map(netInfo -> withSsidFromNetwork(resp, netInfo));
        }
        return Observable.just(resp);
    }

    /**
     * Manual pages open in the web view under the user_manual title; an empty URL does nothing.
     */
    private void showExtraUrl(String url, View req) {
        if (!StringUtil.isEmptyOrNull(url)) {
            openWebView(getString(R.string.user_manual), translate(url));
        }
    }

    /**
     * Voice-control pages use their own display name as the web-view title; a missing name or URL
     * does nothing, the same rule that decided whether the row was added.
     */
    private void showExtraUrl(VoiceControl voiceControl, View req) {

        if (null == voiceControl || StringUtil.isEmptyOrNull(voiceControl.getShowName()) || StringUtil.isEmptyOrNull(voiceControl.getUrl())) {
            return;
        }

        openWebView(voiceControl.getShowName(), translate(voiceControl.getUrl()));
    }

    /**
     * Bridge from the dialog's positive-button callback signature to deleteDevice; the dialog and
     * button index are not used.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteDevice();
    }
}
