/*
 * Runs the control screen for one MTS960 valve device. It reads the "uuid" extra, finds the cached
 * device and connects the view model's LiveData to UI handlers. Each device update goes to
 * applyDevice, which derives powerState, workMode and mode from the device's ThermostatModeB and
 * shows exactly one of three fragments in the container: work mode, timer, or a cover while
 * powered off. It also refreshes the three tab indicators. Tab taps either switch fragments
 * locally or ask the view model to send a command, and timerRequested carries the user's timer
 * choice across later device updates.
 */
package com.dalbetix.b.ui.bhm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingThermostatMts960Activity;
import com.dalbetix.b.ui.dialog.SelectorDialogFragment;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.theme.ThemeResourceUtils;
import com.mivira.framework.utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class MSMTS960MainActivity extends MBaseActivity2 {
    private MSMTS960MainViewModel viewModel;
    private FragmentManager fragmentManager;

    /**
     * Filled from the "uuid" extra in loadDevice; getStringExtra may return null when the extra is
     * absent, which TextUtils.isEmpty also treats as empty.
     */
    private String deviceUuid = "";

    private LinearLayout workModeLayout, powerLayout, timerLayout;

    private ImageView modeIcon, timerIcon, workModeIcon;
    private TextView modeLabel, timerLabel, workModeLabel;

    // 1 = on, 2 = off
    private int powerState;
    /**
     * Holds 1 or 2, taken from the device's working field. Value 1 pairs with setModeTwoUi
     * (system_mode_m0) and value 2 with setModeOneUi (system_mode_m1), here and in the selector
     * item order.
     */
    private int workMode = 1;
    /**
     * Set to 3 only when applyDevice sees device mode 3; onTabClick then asks for confirmation
     * before leaving the timer view for work mode.
     */
    private int mode = 1;
    /**
     * Set by the timer tab and cleared by the work-mode tab, the power tab and manual
     * confirmation; while true, applyDevice keeps the timer fragment for a powered-on device.
     */
    private boolean timerRequested = false;

    /**
     * A true state gives the "on" colour and icon, and false gives the "off" pair; the label text
     * is the same for both.
     */
    private void setModeOneUi(boolean state) {
        modeLabel.setText(getString(R.string.system_mode_m1));
        modeLabel.setTextColor(getStateColor(state));
        modeIcon.setImageResource(state ? R.drawable.ic_bhm_mode_heat_on : R.drawable.ic_bhm_mode_heat_off);
    }

    private void setModeTwoUi(boolean state) {
        modeLabel.setText(getString(R.string.system_mode_m0));
        modeLabel.setTextColor(getStateColor(state));
        modeIcon.setImageResource(state ? R.drawable.bhm_mode_cool_on : R.drawable.ic_bhm_mode_cool_off);
    }

    private void setWorkModeIndicator(boolean state) {
        workModeLabel.setText(getString(state ? R.string.text_manual : R.string.text_auto));
        workModeIcon.setImageResource(state ? R.drawable.bhm_hand : R.drawable.bhm_auto);
    }

    private void setTimerIndicator(boolean state) {
        timerLabel.setTextColor(getStateColor(state));
        timerIcon.setImageResource(state ? R.drawable.bhm_time_set_on : R.drawable.bhm_time_set_off);
    }

    /**
     * Taps that ClickUtils reports as too fast are dropped. On the work-mode tab, if the work-mode
     * fragment is already visible the selector opens. If the device is in mode 3 a confirmation
     * dialog opens. Otherwise the work-mode view is shown, but only while powered on. The timer
     * tab does nothing when the timer fragment is already visible.
     */
    private void onTabClick(View clickedTab) {
        if (!ClickUtils.isNotFastClick()) {
            return;
        }

        if (clickedTab.getId() == R.id.mts960_main_work_mode_tab) {
            if (getVisibleFragment() != null && getVisibleFragment() instanceof MSMTS960WorkModeFragment) {
                showWorkModeSelector();
            } else {
                if (mode == 3) {
                    showManualModeDialog();
                } else {
                    // The flag is cleared even when power is off, so the next update after
                    // power-on opens the work-mode view, not the timer.
                    timerRequested = false;
                    if (powerState == 1) {
                        setTimerIndicator(false);
                        if (workMode == 1) {
                            setModeTwoUi(true);
                        } else {
                            setModeOneUi(true);
                        }
                        showWorkModeFragment();
                    }
                }
            }
        } else if (clickedTab.getId() == R.id.mts960_main_power_tab) {
            // viewModel stays null when loadDevice returned early, so the power tab does nothing
            // on such a screen.
            if (viewModel != null) {
                timerRequested = false;
                viewModel.togglePower();
            }
        } else if (clickedTab.getId() == R.id.mts960_main_timer_tab) {
            if (getVisibleFragment() == null || !(getVisibleFragment() instanceof MSMTS960TimerFragment)) {
                // Set before the power check, so that if the device is off now, the first update
                // reporting it on makes applyDevice open the timer view.
                timerRequested = true;
                if (powerState == 1) {
                    setTimerIndicator(true);
                    if (workMode == 1) {
                        setModeTwoUi(false);
                    } else {
                        setModeOneUi(false);
                    }
                    showTimerFragment();
                }
            }
        }
    }

    /**
     * Returns the first fragment, in FragmentManager order, that reports itself visible, or null
     * when none does.
     */
    private Fragment getVisibleFragment() {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private int getStateColor(boolean state) {
        return getResources().getColor(state ? R.color.thermostat_state_on_v2 : R.color.thermostat_state_off_v2, null);
    }

    /**
     * Each early return leaves viewModel null: missing uuid, no cached device, or a cached device
     * that is not a ValveMts960. Observers map progress to the progress dialog, empty to
     * showNormalDialog, message to a toast and loading to showErrorDialog.
     */
    private void loadDevice() {
        Intent intent = getIntent();
        if (intent != null) {
            deviceUuid = intent.getStringExtra("uuid");
        }
        if (TextUtils.isEmpty(deviceUuid)) return;
        OriginDevice cache = DeviceRepository.getInstance().getCachedDevice(deviceUuid);
        if (cache == null) return;
        ValveMts960 mts960 = cache instanceof ValveMts960 ? (ValveMts960) cache : null;
        if (mts960 == null) return;
        viewModel = new ViewModelProvider(this).get(MSMTS960MainViewModel.class);
        viewModel.initData(mts960).observe(this, this::applyDevice);
        viewModel.getProgressLiveData().observe(this, this::onPowerChanged);
        viewModel.getEmptyLiveData().observe(this, this::onOfflineChanged);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getLoading().observe(this, this::onBusyChanged);
    }

    /**
     * Also sets fragmentManager, which every fragment switch depends on.
     */
    private void initViews() {
        getTitleLayout().setLeftIconResource(R.drawable.common_icon_back, this::onBackClicked);
        getTitleLayout().setRightIcon(R.drawable.common_icon_more, this::onSettingsClicked);

        workModeLayout = findViewById(R.id.mts960_main_work_mode_tab);
        powerLayout = findViewById(R.id.mts960_main_power_tab);
        timerLayout = findViewById(R.id.mts960_main_timer_tab);

        modeIcon = findViewById(R.id.thermostat_main_timer_icon);
        timerIcon = findViewById(R.id.mts960_main_timer_icon);
        workModeIcon = findViewById(R.id.mts960_main_work_mode_icon);

        modeLabel = findViewById(R.id.thermostat_main_timer_label);
        timerLabel = findViewById(R.id.mts960_main_timer_label);
        workModeLabel = findViewById(R.id.mts960_main_work_mode_label);

        // All three tabs share one listener, which tells them apart by view id.
        workModeLayout.setOnClickListener(this::onTabClick);
        powerLayout.setOnClickListener(this::onTabClick);
        timerLayout.setOnClickListener(this::onTabClick);

        fragmentManager = getSupportFragmentManager();
    }

    private void onPowerChanged(Boolean progress) {
        if (progress) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void onOfflineChanged(Boolean offline) {
        if (offline) {
            showNormalDialog();
        }
    }

    private void onBusyChanged(Boolean busy) {
        if (busy) {
            showErrorDialog();
        }
    }

    /**
     * Back icon in the title bar.
     */
    private void onBackClicked(View v) {
        finish();
    }


    /**
     * Passes deviceUuid, which can be empty or null if loading failed.
     */
    private void onSettingsClicked(View view) {
        Intent intent = DeviceSettingThermostatMts960Activity.createIntent(this, deviceUuid);
        startActivity(intent);
    }

    private static void dismissDialog(DialogInterface d, int w) {
        d.dismiss();
    }

    /**
     * Clears the timer flag so that the update reporting mode 1 leads applyDevice to the work-mode
     * fragment.
     */
    private void onManualConfirmed(DialogInterface d, int w) {
        timerRequested = false;
        viewModel.switchToManualMode();
    }

    /**
     * Index 0 maps to workMode 1 and any other index to 2, matching the item order built in
     * showWorkModeSelector. The field changes at once, before the device confirms the change.
     */
    private void onWorkModeSelected(SelectorDialogFragment.PublicSelectItem clicked, int selIdx) {
        if (selIdx == 0) {
            workMode = 1;
        } else {
            workMode = 2;
        }
        if (viewModel != null) {
            viewModel.setWorkMode(workMode);
        }
    }

    /**
     * Cancel only dismisses the dialog; confirm clears the timer flag and sends the manual-mode
     * command.
     */
    private void showManualModeDialog() {
        new AlertDialog
                .Builder(this)
                .setTitle(getString(R.string.thermostat_change_to_manual_work_mode_title))
                .setMessage(getString(R.string.thermostat_change_to_manual_work_mode_content))
                .setNegativeButton(getString(R.string.common_btn_text_cancel), MSMTS960MainActivity::dismissDialog)
                .setPositiveButton(R.string.common_btn_text_confirm, this::onManualConfirmed)
                .show()
                .show();
    }

    /**
     * The first item stands for workMode 1 and the second for 2, and the current workMode is
     * marked selected. The explanation text, prefixed with "*", follows the current workMode.
     */
    private void showWorkModeSelector() {
        if (getVisibleFragment() != null && getVisibleFragment() instanceof MSMTS960WorkModeFragment) {
            ArrayList<SelectorDialogFragment.PublicSelectItem> items = new ArrayList<>();
            SelectorDialogFragment.PublicSelectItem autoItem = new SelectorDialogFragment.PublicSelectItem();
            autoItem.src = R.drawable.ic_bhm_mode_cool_off;
            autoItem.title = getResources().getString(R.string.system_mode_m0);
            autoItem.select = workMode == 1 ? true : false;
            items.add(autoItem);

            SelectorDialogFragment.PublicSelectItem manualItem = new SelectorDialogFragment.PublicSelectItem();
            manualItem.src = R.drawable.ic_bhm_mode_heat_off;
            manualItem.title = getResources().getString(R.string.system_mode_m1);
            manualItem.select = workMode == 2 ? true : false;
            items.add(manualItem);

            SelectorDialogFragment selectorFragment = SelectorDialogFragment.newInstance(getString(R.string.mts960_work_mode_title),
                    "*" + getString(workMode == 1 ? R.string.working_mode_m0_explain : R.string.working_mode_m1_explain), items);
            selectorFragment.setOnSelectedListener(this::onWorkModeSelected);
            selectorFragment.show(getSupportFragmentManager(), "SelectorDialogFragment");
        }
    }

    /**
     * Hides every fragment the manager holds, then shows the given one if it is already added, or
     * adds it under the tag, so only one stays visible. Callers pass the instance found by tag
     * when there is one, which makes the contains check succeed.
     */
    private void showFragment(@NonNull Fragment fragment, @NonNull String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment item : fragments) {
            transaction.hide(item);
        }
        if (fragments.contains(fragment)) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.activity_thermostat_main_container, fragment, tag);
        }
        transaction.commit();
    }

    private void showWorkModeFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag("MSMTS960WorkModeFragment");
        if (fragment == null) fragment = MSMTS960WorkModeFragment.newInstance(deviceUuid);
        showFragment(fragment, "MSMTS960WorkModeFragment");
    }

    /**
     * Used while the device is off; all indicators are set to their inactive look, and the mode
     * label follows workMode.
     */
    private void showCoverFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag("MSMTS960CoverFragment");
        if (fragment == null) fragment = MSMTS960CoverFragment.newInstance();
        showFragment(fragment, "MSMTS960CoverFragment");

        setWorkModeIndicator(false);
        if (workMode == 2) {
            setModeOneUi(false);
        } else {
            setModeTwoUi(false);
        }
        setTimerIndicator(false);
    }

    /**
     * The tag string must be the same in the lookup and in showFragment, or a second timer
     * fragment would be added.
     */
    private void showTimerFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag("ThermostatTimerFragment");
        if (fragment == null)
            fragment = MSMTS960TimerFragment.newInstance(deviceUuid);
        showFragment(fragment, "ThermostatTimerFragment");
    }

    /**
     * A null device closes the screen. Power counts as on only when onoff is 1, and any other
     * value or missing info counts as off. workMode is 2 only when working is 2. Example: onoff 1,
     * working 2, device mode 3, timerRequested false gives mode 3, timer icon on, an inactive
     * mode-one label and the timer fragment.
     */
    private void applyDevice(ValveMts960 mts960) {
        if (mts960 == null) {
            finish();
            return;
        }
        getTitleLayout().setTitle(mts960.getDevName());
        ThermostatModeB info = mts960.getThermostatModeB();
        if (info != null && info.getOnoff().intValue() == 1) {
            powerState = 1;
        } else {
            powerState = 2;
        }
        if (info != null && info.getWorking() != null && info.getWorking().intValue() == 2) {
            workMode = 2;
        } else {
            workMode = 1;
        }

        if (powerState == 1) {
            setWorkModeIndicator(true);
            if (timerRequested) {
                // Keeps the device's mode, defaulting to 1, so a later work-mode tap knows whether
                // mode 3 needs confirmation.
                mode = info.getMode() != null ? info.getMode() : 1;
                setTimerIndicator(true);
                if (workMode == 2) {
                    setModeOneUi(false);
                } else {
                    setModeTwoUi(false);
                }
                showTimerFragment();
            } else if (info.getMode() != null && info.getMode() == 3) {
                mode = 3;
                setTimerIndicator(true);
                if (workMode == 2) {
                    setModeOneUi(false);
                } else {
                    setModeTwoUi(false);
                }
                showTimerFragment();
            } else {
                // Any device mode other than 3 is stored as 1 here.
                mode = 1;
                setTimerIndicator(false);
                if (workMode == 2) {
                    setModeOneUi(true);
                } else {
                    setModeTwoUi(true);
                }
                showWorkModeFragment();
            }
        } else {
            showCoverFragment();
        }
    }

    /**
     * initViews runs first because the observers registered in loadDevice call handlers that use
     * the views and fragmentManager.
     */
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mts960_main);
        initViews();
        loadDevice();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Title bar colour comes from the current theme's colorPrimary40 attribute.
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorPrimary40));
    }
}
