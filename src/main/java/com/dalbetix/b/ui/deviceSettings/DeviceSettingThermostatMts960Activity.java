/*
 * Shows the settings screen for one thermostat valve, chosen by the "uuid" intent extra.
 * populateItems takes the cached device and, only when it is a ValveMts960, adds a child lock
 * switch row and tappable rows under two headers, each row tagged with its localized label. Taps
 * open a follow-up screen for the same uuid, or, for the temperature unit, open a picker whose
 * choice is sent to the device. loadAsyncInfo then fetches the live child lock state and sets the
 * switch found by that same label. Both methods do nothing device-specific while valve is null.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.MTSUIUtils;
import com.dalbetix.b.ui.bhm.MSMTS960CalibrationActivity;
import com.dalbetix.b.ui.bhm.MSMTS960ControlRangeActivity;
import com.dalbetix.b.ui.bhm.MSMTS960HistoryActivity;
import com.dalbetix.b.ui.bhm.MSMTS960ScheduleMainActivity;
import com.dalbetix.b.ui.bhm.MSMTS960TemperaturePresetActivity;
import com.dalbetix.b.ui.bhm.SwitchDiffActivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.OnLoadingReqListener;
import com.dalbetix.data.device.OnLoadingReqSimpleListener;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.ceilingfan.ChannelOnOff;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.mts960.TempUnit;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.widget.LoadingSwitch;
import com.mivira.framework.base.rx.SchedulersCompat;

import rx.android.schedulers.AndroidSchedulers;

public class DeviceSettingThermostatMts960Activity extends BaseDeviceSettingsNormalActivity {

    /**
     * Device uuid taken from the "uuid" extra in populateItems; every navigation handler checks
     * that it is non-empty before starting a screen.
     */
    private String deviceUuid3;
    /**
     * Set only when the cached device is a ValveMts960. While it is null, populateItems adds no
     * device rows and loadAsyncInfo skips the child lock fetch.
     */
    private ValveMts960 valve;
    /**
     * Shared loading callbacks: a local start or a cloud retry shows the default progress dialog,
     * and both ends dismiss it.
     */
    public OnLoadingReqListener loadingListener = new OnLoadingReqSimpleListener() {
        @Override
        public void onLocalLoadingEnd() {
            dismissProgressDialog();
        }

        @Override
        public void onLocalLoadingStart() {
            showDefaultProgressDialog();
        }

        @Override
        public void onCloudLoadingStart() {
            showDefaultProgressDialog();
        }

        @Override
        public void onCloudLoadingEnd() {
            dismissProgressDialog();
        }
    };

    /**
     * Stores the uuid under the same "uuid" key that populateItems reads back.
     */
    public static Intent createIntent(Context context, String deviceUuid) {
        Intent intent = new Intent(context, DeviceSettingThermostatMts960Activity.class);
        intent.putExtra("uuid", deviceUuid);
        return intent;
    }

    private static void showLoading(LoadingSwitch loadingSwitch) {
        loadingSwitch.setLoadingVisible(true);
    }

    private static void hideLoading(LoadingSwitch loadingSwitch) {
        loadingSwitch.setLoadingVisible(false);
    }

    /**
     * Handles a tap on the child lock switch without flipping it locally: the request asks for the
     * opposite of the current state, and the switch only changes once the request succeeds. The
     * switch's loading indicator shows on subscribe and hides when the subscription ends.
     * bindToLifecycle ties the request to this screen's lifecycle. On failure the switch keeps its
     * old state and the message is shown as a toast.
     */
    private void onPowerToggle(LoadingSwitch loadingSwitch) {
        // Example: an unchecked switch gives isOn true, so Toggle.OPEN is sent and a success sets
        // the switch checked; a checked switch sends Toggle.CLOSE instead.
        boolean isOn = ! loadingSwitch.isChecked();
        DeviceRepository.getInstance().setChildLock(deviceUuid3, isOn ? Toggle.OPEN : Toggle.CLOSE, null)
                .compose(bindToLifecycle())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> showLoading(loadingSwitch))
                .doOnUnsubscribe(() -> hideLoading(loadingSwitch))
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        loadingSwitch.setChecked(isOn);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Each open handler below starts the matching screen for deviceUuid3 and ignores the tap when
     * the uuid is null or empty.
     */
    private void openSwitchDiff(View v) {
        if (!TextUtils.isEmpty(deviceUuid3)) {
            startActivity(SwitchDiffActivity.createIntent(this, deviceUuid3));
        }
    }

    private void openScheduleMain(View v) {
        if (!TextUtils.isEmpty(deviceUuid3)) {
            startActivity(MSMTS960ScheduleMainActivity.newIntent(this, deviceUuid3));
        }
    }

    private void openTemperaturePreset(View v) {
        if (!TextUtils.isEmpty(deviceUuid3)) {
            startActivity(MSMTS960TemperaturePresetActivity.createIntent(this, deviceUuid3));
        }
    }

    /**
     * The picker gets the valve's cached TempUnit, and its choice comes back through setTempUnit.
     */
    private void onTempUnitClick(View v) {
        if (! TextUtils.isEmpty(deviceUuid3)) {
            TempUnit tempUnit = valve.getTempUnit();
            showTempUnitPicker(tempUnit);
        }
    }

    private void openControlRange(View v) {
        if (! TextUtils.isEmpty(deviceUuid3)) {
            startActivity(MSMTS960ControlRangeActivity.createIntent(this, deviceUuid3));
        }
    }

    private void openCalibration(View v) {
        if (! TextUtils.isEmpty(deviceUuid3)) {
            startActivity(MSMTS960CalibrationActivity.newIntent(this, deviceUuid3));
        }
    }

    private void openHistory(View v) {
        if (! TextUtils.isEmpty(deviceUuid3)) {
            startActivity(MSMTS960HistoryActivity.createIntent(this, deviceUuid3));
        }
    }

    /**
     * Sends a new unit for channel 0: isF true sends unit value 1, and false sends 2.
     * loadingListener shows and dismisses the progress dialog around the request. Success needs no
     * further UI work here, and failure is shown as a toast. This method does not change the
     * cached valve.
     */
    private void setTempUnit(boolean isF) {
        TempUnit tempUnit = new TempUnit();
        tempUnit.setChannel(0);
        tempUnit.setTempUnit(isF ? 1 : 2);
        Mts960Repository.getInstance().sendTempUnit(deviceUuid3, tempUnit, loadingListener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onSuccess(Void result) {}

                    @Override
                    public void onFailure(int code, String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * The dialog calls setTempUnit with its boolean choice.
     */
    private void showTempUnitPicker(TempUnit tempUnit) {
        MTSUIUtils.showTempUnitDialog(getSupportFragmentManager(), tempUnit, this::setTempUnit
        );
    }

    /**
     * Builds every row once. updateLocale and the base items come first, and the device rows are
     * added only after valve has been resolved.
     */
    @Override
    protected void populateItems() {
        updateLocale();
        super.populateItems();

        deviceUuid3 = getIntent().getStringExtra("uuid");

        // If the cached device is missing or of another type, valve stays null and the method
        // returns after the base items.
        OriginDevice device = DeviceRepository.getInstance().getCachedDevice(deviceUuid3);
        if (device instanceof ValveMts960) {
            valve = (ValveMts960) device;
        }
        if (valve == null) {
            return;
        }
        Resources resources = getResources();

        // region child lock (lock)
        String strLabel = resources.getString(R.string.ms_device_child_lock_label);
        // A valve with no cached child lock shows the switch unchecked until loadAsyncInfo reports
        // the real state.
        boolean checked = valve.getChildLock() != null
                && valve.getChildLock().getOnoff() == Toggle.OPEN;
        // Every row below follows the same pattern: first a divider tagged divTag(label), then the
        // row itself, tagged by its label because NormalItem copies the name into its title. Later
        // lookups by label, such as findSwitch and getView, depend on that tag.
        divOperator.addDivider(
                lytBaseNormal,
                divTag(strLabel)
        );
        // createWithSwitch leaves subtitle and detail null, so NormalOperator inflates the plain
        // switch layout, which holds the sw_item_switch view that findSwitch needs. showDivider
        // false hides the row's own divider.
        normalOperator.addItem2(
                lytBaseNormal,
                NormalItem.createWithSwitch(
                        strLabel,
                        checked,
                        false));
        normalOperator.findSwitch(strLabel).setOnSwitchClickListener(this::onPowerToggle);
        // endregion

        // region extra (header)
        String strExtraHeader = resources.getString(R.string.ms_device_extra);
        headerOperator.addHeader2(
                lytBaseExtra2,
                HeaderItem.createHeader(
                        strExtraHeader,
                        headerTag(strExtraHeader)
                )
        );
        // endregion
        // region switch differential (simple)
        String strSwitchDiff = resources.getString(R.string.switch_differential);
        divOperator.addDivider(
                lytBaseExtra2,
                divTag(strSwitchDiff)
        );
        // createSimple sets no switch, subtitle or detail, so each of these rows uses the simple
        // layout with its divider visible.
        normalOperator.addItem2(
                lytBaseExtra2,
                NormalItem.createSimple(
                        strSwitchDiff,
                        true));
        // The click listener is set on the view stored under the label just added, not on a child
        // widget.
        normalOperator.getView(strSwitchDiff).setOnClickListener(this::openSwitchDiff);
        // endregion
        // region scheduling (simple)
        String strSchedule = resources.getString(R.string.ms_schedule);
        divOperator.addDivider(
                lytBaseExtra2,
                divTag(strSchedule)
        );
        normalOperator.addItem2(
                lytBaseExtra2,
                NormalItem.createSimple(strSchedule, true));
        normalOperator.getView(strSchedule).setOnClickListener(this::openScheduleMain);
        // endregion
        // region temperature presets (simple)
        String strTempPreset = resources.getString(R.string.ms_mts960_temperature_presets);
        divOperator.addDivider(
                lytBaseExtra2,
                divTag(strTempPreset)
        );
        normalOperator.addItem2(
                lytBaseExtra2,
                NormalItem.createSimple(strTempPreset, true));
        normalOperator.getView(strTempPreset).setOnClickListener(this::openTemperaturePreset);
        // endregion
        // region temperature unit (simple)
        String strTempUnit = resources.getString(R.string.ms_settings_label_temperature_unit);
        divOperator.addDivider(
                lytBaseExtra2,
                divTag(strTempUnit)
        );
        normalOperator.addItem2(
                lytBaseExtra2,
                NormalItem.createSimple(strTempUnit, true));
        normalOperator.getView(strTempUnit).setOnClickListener(this::onTempUnitClick);
        // endregion
        // region control range (simple)
        String strControlRange = resources.getString(R.string.ms_setting_control_range_label);
        divOperator.addDivider(
                lytBaseExtra2,
                divTag(strControlRange)
        );
        normalOperator.addItem2(
                lytBaseExtra2,
                NormalItem.createSimple(strControlRange, true));
        normalOperator.getView(strControlRange).setOnClickListener(this::openControlRange);
        // endregion

        // region calibration (header)
        String strCalibrationHeader = resources.getString(R.string.ms_calibration);
        headerOperator.addHeader2(
                lytBaseExtra2,
                HeaderItem.createHeader(
                        strCalibrationHeader,
                        headerTag(strCalibrationHeader)
                )
        );
        // endregion
        // region calibrator (simple)
        String strCalibrator = resources.getString(R.string.ms_mts960_valve_cali_title);
        divOperator.addDivider(
                lytBaseExtra2,
                divTag(strCalibrator)
        );
        normalOperator.addItem2(
                lytBaseExtra2,
                NormalItem.createSimple(
                        strCalibrator,
                        true));
        normalOperator.getView(strCalibrator).setOnClickListener(this::openCalibration);
        // endregion

        // region History
        String strHistory = resources.getString(R.string.ms_mts960_history);
        divOperator.addDivider(
                lytBaseExtra2,
                divTag(strHistory)
        );
        normalOperator.addItem2(
                lytBaseExtra2,
                NormalItem.createSimple(
                        strHistory,
                        true));
        normalOperator.getView(strHistory).setOnClickListener(this::openHistory);
        // endregion

        if (DeviceUtils.isBhm110xByUuid(deviceUuid3) && DeviceUtils.isBhm110xModelByUuid(deviceUuid3)) {
            addPowerConsumptionItem(lytBaseExtra2);
        }
    }

    /**
     * This relies on populateItems having set valve. If the device was not a ValveMts960,
     * only the base class info is loaded.
     */
    @Override
    protected void loadAsyncInfo() {
        updateLocale();
        super.loadAsyncInfo();
        if (valve == null) {
            return;
        }
        Resources resources = getResources();
        // Uses the cached valve's uuid and moves back to the main thread before onSuccess, which
        // touches views. A null result leaves the switch as populateItems set it. Failures are
        // ignored, so the cached state stays on screen.
        DeviceRepository.getInstance().fetchChildLock(valve.uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<ChannelOnOff>() {
                    @Override
                    public void onSuccess(ChannelOnOff result) {
                        if (result != null) {
                            String strLabel = resources.getString(R.string.ms_device_child_lock_label);
                            // The label must match the one used when the switch row was added,
                            // since findSwitch looks the row up by that tag.
                            normalOperator.findSwitch(strLabel).setChecked(
                                    result.getOnoff() == Toggle.OPEN
                            );
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

}
