/*
 * Shows the devices of one device type with their available firmware, grouped into sections, and
 * starts upgrades for one device or for all of them. The view model's section list flows through
 * onDevicesChanged, which sets each row's first/last flags and then hands the list to the adapter,
 * whose convert draws each row from those flags and the row's device and update config. Row taps
 * on the checkbox or action button come back through onItemChildClick, and the bottom button runs
 * upgradeAll; both build a map from update config to devices and pass it to the view model.
 * initViews must run before observeViewModel, because the observers write to the views it looks
 * up.
 */
package com.dalbetix.b.ui.firmware;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.AlertDialogWrapper;
import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.EmailDialogUtil;
import com.dalbetix.b.widget.UpgradingArrow;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.remote.RUpdateConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFirmwareDetailActivity extends MBaseActivity2 {

    /**
     * Set to VISIBLE when at least one row has an applicable upgrade and to INVISIBLE otherwise,
     * so the bar keeps its layout space even while hidden.
     */
    RelativeLayout bottomBar;

    /**
     * Created on first use by showEmailDialog and then reused, so later calls show the dialog
     * built with the first device number.
     */
    AlertDialog dialog;

    private MSFirmwareUpdateViewModel viewModel;
    private BaseSectionQuickAdapter<SectionEntityItem, BaseViewHolder> sectionAdapter;
    private TextView statusText;
    private UpgradingArrow upgradingArrow;
    private Button actionButton;

    /**
     * Kept as a field so the same listener instance is passed to the adapter in initViews.
     */
    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = this::onItemChildClick;

    /**
     * One device row: selected is flipped by the row checkbox, and first and last are set by
     * updateEdgeFlags to choose the row background.
     */
    public static class Entity {
        OriginDevice device;
        RUpdateConfig updateConfig;
        boolean selected = false;
        boolean first = false;
        boolean last = false;

        public Entity(OriginDevice device, RUpdateConfig updateConfig) {
            this.device = device;
            this.updateConfig = updateConfig;
        }

        public void setLast(boolean last) {
            this.last = last;
        }

        public void setFirst(boolean first) {
            this.first = first;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Entity))
                return false;
            if (this == obj)
                return true;
            // Equality looks only at the device, so two entities with the same device but
            // different update configs compare equal.
            return this.device.equals(((Entity) obj).device);
        }
    }

    /**
     * Header rows carry only the header text; content rows carry an Entity in t, which the other
     * methods read only after checking isHeader.
     */
    public static class SectionEntityItem extends SectionEntity<Entity> {
        public SectionEntityItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public SectionEntityItem(Entity item) {
            super(item);
        }
    }

    /**
     * Returns without action when there is no list or a batch upgrade is already scheduled;
     * otherwise it checks online and upgrading state before grouping devices by update config.
     */
    private void upgradeAll() {
        List<SectionEntityItem> list = viewModel.getSectionItems().getValue();
        if (list == null) {
            return;
        }
        boolean upgrading = viewModel.getScheduled();
        if (upgrading) {
            return;
        }
        // Both flags stay true only if every content row passes, so a single online row clears
        // allOffline and a single idle row clears allUpdating.
        boolean allOffline = true;
        boolean allUpdating = true;
        for (SectionEntityItem entity : list) {
            if (entity.isHeader) {
                continue;
            }
            OriginDevice device = entity.t.device;
            if (DeviceUtils.isOnline(device)) {
                allOffline = false;
            }
            if (!device.isUpgrading()) {
                allUpdating = false;
            }
        }
        if (allOffline) {
            showNormalDialog();
            return;
        }

        // Nothing is left to start when every device is already upgrading.
        if (allUpdating) {
            return;
        }
        SectionEntityItem victim = null;
        for (SectionEntityItem entity : list) {
            if (!entity.isHeader) {
                victim = entity;
                break;
            }
        }

        // Reached only when the list holds headers alone, and the method then returns.
        if (victim == null) {
            return;
        }

        OriginDevice firstDevice = victim.t.device;
        // Devices sharing an update config key end up in the same list, so the view model gets one
        // job per config.
        Map<RUpdateConfig, List<OriginDevice>> jobs = new HashMap<>();
        int needUpgradeCount = 0;
        int offlineCount = 0;
        for (SectionEntityItem sectionEntity : list) {
            if (sectionEntity.isHeader) {
                continue;
            }
            if (sectionEntity.t.updateConfig != null) {
                needUpgradeCount += 1;
                if (DeviceUtils.isOffline(sectionEntity.t.device)) {
                    offlineCount += 1;
                }
                List<OriginDevice> devices = jobs.get(sectionEntity.t.updateConfig);
                // A device joins a job only if the upgrade applies to it and its online status
                // equals 1; rows with no config are never counted. Example: A (config X, online,
                // applicable), B (config X, offline) and C (no config) give needUpgradeCount 2,
                // offlineCount 1 and jobs {X: [A]}.
                if (DeviceUtils.isUpgradeApplicable(sectionEntity.t.device,
                        sectionEntity.t.updateConfig)
                        && sectionEntity.t.device.getOnlineStatus() == 1) {

                    if (devices == null) {
                        devices = new ArrayList<>();
                        jobs.put(sectionEntity.t.updateConfig, devices);
                    }
                    devices.add(sectionEntity.t.device);
                }
            }
        }
        // When every row that has a config is offline, the offline dialog is shown in place of
        // starting an upgrade.
        if (needUpgradeCount != 0 && needUpgradeCount == offlineCount) {
            showNormalDialog();
            return;
        }
        if (needUpgradeCount != 0 && needUpgradeCount == 0) {
            showErrorDialog("");
            return;
        }
        // startUpgrade is called only when at least one device qualified.
        if (jobs.size() > 0) {
            viewModel.startUpgrade(jobs);
        }
    }


    /**
     * Reads the repository's cached device instead of the row's own object, and returns false for
     * an empty uuid or a device that is not cached.
     */
    private boolean isDeviceUpgrading(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            OriginDevice device = DeviceRepository.getInstance().getCachedDevice(uuid);
            if (device != null) {
                return device.isUpgrading();
            }
        }
        return false;
    }

    // Marks each item as first or last within its section, used to pick the item background.
    private void updateEdgeFlags(List<SectionEntityItem> data) {
        // A null or empty list leaves every flag unchanged.
        if (data == null || data.isEmpty()) {
            return;
        }
        // Forward pass: a row is first when the item just before it is a header, so a content row
        // at index 0 is never marked first. Example: [H, A, B, H, C] marks A and C first.
        boolean lastHeader = false;
        for (int i = 0; i < data.size(); i++) {
            SectionEntityItem item = data.get(i);
            if (!item.isHeader) {
                if (item.t != null) {
                    item.t.setFirst(lastHeader);
                }
            }
            lastHeader = item.isHeader;
        }

        // Backward pass starting with true: a row is last when the item after it is a header or it
        // ends the list, so in [H, A, B, H, C] rows B and C are last.
        lastHeader = true;
        int size = data.size();
        for (int i = size - 1; i >= 0; i--) {
            SectionEntityItem item = data.get(i);
            if (!item.isHeader) {
                if (item.t != null) {
                    item.t.setLast(lastHeader);
                }
            }
            lastHeader = item.isHeader;
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onUpgradeClick(View view) {
        upgradeAll();
    }

    /**
     * The checkbox works as a single selection: the tapped row is toggled and every other content
     * row is cleared. The action button upgrades only that row.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<SectionEntityItem> entityList = adapter.getData();
        if (view.getId() == R.id.check) {
            SectionEntityItem item = entityList.get(position);
            for (SectionEntityItem entity : entityList) {
                if (entity.isHeader) {
                    continue;
                }
                if (entity == item) {
                    entity.t.selected = !entity.t.selected;
                } else {
                    entity.t.selected = false;
                }
            }
            // Handing the same list back to the adapter redraws each row with its new selected
            // state.
            refreshItems(entityList);
        }
        if (view.getId() == R.id.action) {
            SectionEntityItem item = entityList.get(position);
            if (item.isHeader || item.t == null) {
                return;
            }
            // A device whose online status equals 2 gets the offline dialog without an upgrade
            // attempt.
            if (item.t.device.getOnlineStatus() == 2) {
                showNormalDialog();
                return;
            }
            upgradeSingle(entityList.get(position));
        }
    }

    /**
     * Used as the positive-button listener of the error dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Counts rows with an applicable upgrade and rows already upgrading. Example: 3 applicable and
     * 3 upgrading shows the arrow with a blank button; 2 applicable and 1 upgrading, with no batch
     * scheduled, hides the arrow and shows the upgrade-all text.
     */
    private void refreshItems(List<SectionEntityItem> data) {
        sectionAdapter.setNewData(data);
        int firewareCount = 0;
        int updatingCount = 0;
        for (SectionEntityItem item : data) {
            if (item.isHeader) {
                continue;
            }
            if (item.t.device.isUpgrading()) {
                updatingCount += 1;
            }
            if (DeviceUtils.isUpgradeApplicable(item.t.device, item.t.updateConfig)) {
                firewareCount += 1;
            }
        }

        if (firewareCount > 0) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.INVISIBLE);
        }
        boolean all = viewModel.getScheduled();
        // Requiring firewareCount above zero keeps a list with no applicable upgrades from
        // counting as all upgrading.
        if (all || (firewareCount > 0 && firewareCount == updatingCount)) {
            upgradingArrow.setVisibility(View.VISIBLE);
            actionButton.setText("");
        } else {
            upgradingArrow.setVisibility(View.GONE);
            actionButton.setText(getString(R.string.firmware_btn_upgrade_all));
        }
    }

    private void onDevicesChanged(List<SectionEntityItem> data) {
        updateEdgeFlags(data);
        refreshItems(data);
    }

    /**
     * Called by the device-name observer; the dialog is shown only if it is not already on screen.
     */
    private void showEmailDialog(String device_number) {
        if (dialog == null) {
            dialog = EmailDialogUtil.createEmailDialog(this, device_number, true, null);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * The given number is inserted into the formatted failure message string.
     */
    private void showErrorDialog(String device_general_number) {
        new AlertDialogWrapper(this).setMessage(String.format(
                getString(R.string.ota_upgrade_failure_reconfirm), device_general_number))
                .setPositiveButton(R.string.com_tt_determine, NewFirmwareDetailActivity::dismissDialog)
                .show();

    }

    /**
     * Checks three things in order: the device is online, it is not already upgrading in the
     * cache, and no batch is scheduled. Only then does it send a one-entry job map.
     */
    private void upgradeSingle(SectionEntityItem entity) {
        if (!DeviceUtils.isOnline(entity.t.device)) {
            showNormalDialog();
            return;
        }

        boolean isUpgrading = isDeviceUpgrading(entity.t.device.uuid);
        if (isUpgrading) {
            return;
        }
        boolean upgrading = viewModel.getScheduled();
        if (upgrading) {
            return;
        }

        List<OriginDevice> devices = new ArrayList<>();
        devices.add(entity.t.device);
        Map<RUpdateConfig, List<OriginDevice>> jobs = new HashMap<>();
        jobs.put(entity.t.updateConfig, devices);
        viewModel.startUpgrade(jobs);
    }

    /**
     * The DeviceType is read from the intent extra with that key, and the observers are registered
     * before upgrade events are observed and loading begins. setArrowVisible and updateButtonText
     * write to the same arrow and button as refreshItems, so whichever of them runs last decides
     * what is shown.
     */
    public void observeViewModel() {
        DeviceType deviceType = (DeviceType) getIntent().getSerializableExtra("EXTRA_UPDATE_CONFIG");
        statusText.setText(getString(R.string.settings_g_firmware_detail_current_firmware));
        viewModel = new ViewModelProvider(this).get(MSFirmwareUpdateViewModel.class);
        viewModel.getProgressLiveData().observe(this, this::onLoadingChanged);
        viewModel.getTipLiveData().observe(this, this::onUpgradeRequested);
        viewModel.getMessageLiveData().observe(this, this::showToast);
        viewModel.getUpgrading().observe(this, this::setArrowVisible);
        viewModel.getUpdateEnabled().observe(this, this::updateButtonText);
        viewModel.getSectionItems().observe(this, this::onDevicesChanged);
        viewModel.getDeviceName().observe(this, this::showEmailDialog);
        viewModel.observeUpgradeEvents();
        viewModel.loadUpdates(deviceType);
    }

    /**
     * Shows the default progress dialog while loading is true and dismisses it when loading is
     * false.
     */
    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showDefaultProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * A true value shows the same dialog as the offline checks; false is ignored.
     */
    private void onUpgradeRequested(Boolean requested) {
        if (requested) {
            showNormalDialog();
        }
    }

    private void setArrowVisible(Boolean visible) {
        if (visible) {
            upgradingArrow.setVisibility(View.VISIBLE);
        } else {
            upgradingArrow.setVisibility(View.GONE);
        }
    }

    /**
     * True sets the upgrade-all text and false clears the button text.
     */
    private void updateButtonText(Boolean visible) {
        if (visible) {
            actionButton.setText(getString(R.string.firmware_btn_upgrade_all));
        } else {
            actionButton.setText("");
        }
    }

    /**
     * The adapter is created with no data and is filled later by refreshItems; the item layout
     * comes first and the header layout second.
     */
    public void initViews() {
        getTitleLayout().setTitle(getString(R.string.firmware_update_detail_title));
        getTitleLayout().setLeftIconResource(R.drawable.ic_title_back, this::onBackClick);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        bottomBar = findViewById(R.id.bottom_bar_container);
        actionButton = findViewById(R.id.btn_upgrade_all);
        statusText = findViewById(R.id.status_view);
        upgradingArrow = findViewById(R.id.upgrading_arrow);
        sectionAdapter = new FirmUpdateAdapter(R.layout.item_status, R.layout.item_detail, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sectionAdapter);
        sectionAdapter.setOnItemChildClickListener(itemChildClickListener);
        actionButton.setOnClickListener(this::onUpgradeClick);
    }

    /**
     * setContentView must come before initViews so findViewById can find the layout's views.
     */
    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_firmware_detail);
        initViews();
        observeViewModel();
    }

    /**
     * An inner class, so convert can read the activity's viewModel to find out whether a batch is
     * scheduled.
     */
    private class FirmUpdateAdapter extends BaseSectionQuickAdapter<SectionEntityItem, BaseViewHolder> {
        public FirmUpdateAdapter(int layoutResId, int sectionHeadResId, List<SectionEntityItem> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SectionEntityItem item) {
            if (item.t.first) {
                if (item.t.last) {
                    helper.setBackgroundRes(R.id.container, R.drawable.bg_item_single);
                } else {
                    helper.setBackgroundRes(R.id.container, R.drawable.bg_item_top);
                }
            } else if (item.t.last) {
                helper.setBackgroundRes(R.id.container, R.drawable.bg_item_bottom);
            } else {
                helper.setBackgroundRes(R.id.container, R.drawable.bg_item_normal);
            }
            helper.setText(R.id.device_name, item.t.device.devName);
            if (item.t.updateConfig != null) {
                boolean hasFirmware = DeviceUtils.isUpgradeApplicable(item.t.device, item.t.updateConfig);
                if (hasFirmware) {
                    helper.setText(R.id.status_view, item.t.updateConfig.description);
                    helper.setText(R.id.current_firmware, DeviceUtils.getUpdateVersionLabel(item.t.device, item.t.updateConfig));
                    // In this adapter library setGone with true makes the view VISIBLE and with
                    // false makes it GONE.
                    helper.setGone(R.id.check, true);
                    helper.setGone(R.id.action, true);
                    helper.setGone(R.id.firmware_container, false);
                    boolean all = viewModel.getScheduled();
                    boolean upgrading = item.t.device.isUpgrading();
                    // While a batch is scheduled or this device is upgrading, the row shows its
                    // arrow and a blank action button in place of the upgrade text.
                    if (all || upgrading) {
                        helper.setGone(R.id.upgrading_arrow, true);
                        helper.setText(R.id.action, "");
                    } else {
                        helper.setGone(R.id.upgrading_arrow, false);
                        helper.setText(R.id.action, getString(R.string.firmware_btn_upgrade));
                    }
                    // A checked row shows its firmware view, and an unchecked row hides it.
                    if (item.t.selected) {
                        helper.setGone(R.id.firmware, true);
                        helper.setImageResource(R.id.check, R.drawable.ic_firmware_checkbox_on);
                    } else {
                        helper.setImageResource(R.id.check, R.drawable.ic_firmware_checkbox_off);
                        helper.setGone(R.id.firmware, false);
                    }
                    // Registering these child ids is what routes taps on them to onItemChildClick.
                    helper.addOnClickListener(R.id.check);
                    helper.addOnClickListener(R.id.action);
                } else {
                    helper.setGone(R.id.upgrading_arrow, false);
                    helper.setGone(R.id.firmware_container, true);
                    helper.setGone(R.id.action, false);
                    helper.setGone(R.id.check, false);
                    helper.setGone(R.id.firmware, false);
                }
            } else {
                // A row with no update config gets the same layout as a row whose upgrade does not
                // apply.
                helper.setGone(R.id.upgrading_arrow, false);
                helper.setGone(R.id.firmware_container, true);
                helper.setGone(R.id.action, false);
                helper.setGone(R.id.check, false);
                helper.setGone(R.id.firmware, false);
            }
        }

        /**
         * Header rows show only their header text.
         */
        @Override
        protected void convertHead(BaseViewHolder helper, SectionEntityItem item) {
            helper.setText(R.id.head_status, item.header);
        }
    }
}
