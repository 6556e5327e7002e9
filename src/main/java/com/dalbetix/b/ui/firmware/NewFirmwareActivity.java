/*
 * Lists firmware-update device types with how many present devices have new firmware, and lets the
 * user start every pending update at once. initView combines the device stream with the update
 * configurations and hands each pair to onDevicesLoaded. That method stores devices and configs in
 * fields, rebuilds the type rows and sets the bottom bar and progress arrow. onClick reads those
 * fields to group upgradable devices by configuration and send them; after the first successful
 * request, observeUpgrades shows a dialog for upgrade events with status 3 or 4. Tapping a row
 * opens the detail screen for that type.
 */
package com.dalbetix.b.ui.firmware;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.EmailDialogUtil;
import com.dalbetix.b.widget.UpgradingArrow;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.data.update.UpdateRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.remote.RUpdateConfig;
import com.dalbetix.push.event.UpgradeEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ClickUtils;
import com.socks.library.KLog;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class NewFirmwareActivity extends MBaseActivity2 {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.updateAll)
    Button updateAll;
    @BindView(R.id.upgrading)
    UpgradingArrow upgrading;
    @BindView(R.id.updateBottom)
    RelativeLayout updateBottom;

    /**
     * items is replaced on every load and onItemClick indexes into it, so it must match the data
     * last given to the adapter.
     */
    BaseQuickAdapter<Item, BaseViewHolder> adapter;
    List<Item> items = new ArrayList<>();
    /**
     * Hold the last non-null configuration list and the last non-empty device list for onClick and
     * the event handler.
     */
    List<RUpdateConfig> updateConfigs = new ArrayList<>();
    List<OriginDevice> devices = new ArrayList<>();
    /**
     * Set when the bus subscription starts, so at most one subscription is made per activity.
     */
    boolean observingUpgrades = false;
    /**
     * Kept so a later event does not stack a second dialog over one still showing.
     */
    AlertDialog dialog;

    @Override
    protected void initView(Bundle bundle) {
        setTitleBarEnabled(true);
        setContentView(R.layout.activity_new_firmware);
        getTitleBar().setTitle(getString(R.string.firmware_update_title));
        getTitleBar().setLeftIconResource(R.drawable.ic_back, this::onBackClick);
        (adapter = new BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_new_firmware) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Item item) {
                baseViewHolder.setText(R.id.deviceTypeName, getString(item.deviceType.getDefaultName()));
                // The singular format is used only when count is exactly 1. Example: count 0 gives
                // the many format with 0, count 1 the one format, count 3 the many format with 3.
                baseViewHolder.setText(R.id.newVersion, String.format(getString(item.count <= 1 && item.count != 0 ? R.string.firmware_update_one_format : R.string.firmware_update_many_format), item.count));
            }
        }).setOnItemClickListener(this::onItemClick);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setBackgroundResource(R.drawable.bg_item_selected);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        Observable<List<OriginDevice>> devicesRequest = MSDeviceCommonRepository.getInstance()
                .observeDevicesWithCurrent()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(KLog::h);
        Observable<List<RUpdateConfig>> configRequest = UpdateRepository.getInstance()
                .loadUpdatesOnce()
                .subscribeOn(SchedulersCompat.jobExecutorScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(KLog::h);
        // Each emission of either source recomputes the rows from the latest of both; the
        // subscription ends at DESTROY, so views are not touched after that.
        Observable.combineLatest(devicesRequest, configRequest, (devices, updates) -> {
            return this.onDevicesLoaded(devices, updates);
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        KLog.a();
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        KLog.b(s);
                    }
                });

    }

    /**
     * Returns null as a Void only because combineLatest needs a value; the work is done through
     * fields and views.
     */
    private Void onDevicesLoaded(List<OriginDevice> devices, List<RUpdateConfig> configs) {
        // 업그레이드 가능 상태인지 확인하고 업그레이드 가능 목록을 작성한다.
        KLog.h(devices);
        KLog.h(configs);
        // A null configuration list keeps the previous one, so onClick still has configurations to
        // match against.
        if (configs != null) {
            this.updateConfigs = configs;
        }
        // With no devices the bar is hidden and the previous devices and items are left as they
        // were.
        if (devices == null || devices.size() == 0) {
            updateBottom.setVisibility(View.INVISIBLE);
            return null;
        }
        this.devices = devices;
        updateBottom.setVisibility(View.VISIBLE);
        items = new ArrayList<>();
        Map<DeviceType, Item> typeAndCount = new HashMap<>();
        boolean noNewFirmware = true;
        boolean allUpdateInProgress = true;
        for (OriginDevice d : NewFirmwareActivity.this.devices) {
            final DeviceType firmwareUpdateType = DeviceType.findFirmwareUpdateType(d.getDeviceType(), d.getSubType());
            // Devices with an unknown firmware type or not present count toward no row and do not
            // affect the flags.
            if (DeviceType.unknown.equals(firmwareUpdateType)) {
                continue;
            }
            if (!DeviceUtils.isDevicePresent(d)) {
                continue;
            }
            Item value = typeAndCount.get(firmwareUpdateType);
            // Turns false as soon as any counted device is not upgrading, whether or not that
            // device has new firmware.
            allUpdateInProgress = allUpdateInProgress && d.isUpgrading();
            // newFw is set once per device even when several configurations apply, so each device
            // adds at most 1 to its row. Example: two devices of one type, only one with an
            // applicable configuration, give a count of 1.
            boolean newFw = false;
            if (configs != null) {
                for (RUpdateConfig config : configs) {
                    if (DeviceUtils.isUpgradeApplicable(d, config)) {
                        noNewFirmware = false;
                        newFw = true;
                    }
                }
            }
            if (value == null) {
                typeAndCount.put(firmwareUpdateType, new Item(firmwareUpdateType, newFw ? 1 : 0));
            } else {
                if (newFw) {
                    value.count = value.count + 1;
                }
            }
        }
        // Rows follow HashMap value order, which is unspecified, not device order.
        items.addAll(typeAndCount.values());
        if (noNewFirmware) {
            updateBottom.setVisibility(View.INVISIBLE);
        } else {
            updateBottom.setVisibility(View.VISIBLE);
        }
        adapter.setNewData(items);

        // The arrow replaces the button text only when some update exists and every counted device
        // is already upgrading.
        if (allUpdateInProgress && !noNewFirmware) {
            // 모든 장비의 펌웨어 업데이트가 진행 중인 경우
            upgrading.setVisibility(View.VISIBLE);
            updateAll.setText("");
        } else {
            upgrading.setVisibility(View.GONE);
            updateAll.setText(getString(R.string.update_all));
        }
        return null;
    }

    @OnClick(R.id.updateAll)
    public void onClick(View view) {
        // Ignores quick repeat taps, and does nothing until a load has produced rows and devices.
        if (ClickUtils.isDoubleClick()) {
            return;
        }
        if (this.items == null || this.items.size() <= 0) {
            return;
        }
        if (this.devices == null || this.devices.size() <= 0) {
            return;
        }
        Map<RUpdateConfig, List<OriginDevice>> configDevices = new HashMap<>();
        boolean allUpdated = true;
        boolean allNonController = true;
        for (OriginDevice d : this.devices) {
            if (DeviceUtils.isControllable(d)) {
                allNonController = false;
            }
            // A device is queued under every configuration that applies unless it is already
            // upgrading, so one device can appear under several configurations.
            for (RUpdateConfig u : updateConfigs) {
                if (DeviceUtils.isUpgradeApplicable(d, u) && !d.isUpgrading()) {
                    List<OriginDevice> devices = configDevices.get(u);
                    if (devices == null) {
                        devices = new ArrayList<>();
                    }
                    devices.add(d);
                    configDevices.put(u, devices);
                    allUpdated = false;
                }
            }
        }
        // Nothing is sent when no applicable device is left that is not already upgrading.
        if (allUpdated) {
            // 모두 업데이트 된 경우
            return;
        }
        boolean finalAllNonController = allNonController;
        // When no device is controllable, a dialog is shown instead of sending the request.
        if (finalAllNonController) {
            // 컨트롤러가 없는 경우, 업데이트 요청을 정상적으로 처리할 수 없다. 경고 메시지로 처리
            showNoControllerDialog();
            return;
        }
        if (configDevices.size() > 0) {
            // The loading dialog is hidden on both success and failure; only success starts the
            // event subscription, and only the first time.
            showLoadingDialog();
            DeviceRepository.getInstance()
                    .upgradeDevices(configDevices)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(SchedulersCompat.jobExecutorTransformerOf())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AwesomeSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            hideLoadingDialog();
                            if (!observingUpgrades) {
                                observeUpgrades();
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            hideLoadingDialog();
                        }
                    });
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // position indexes items, the list last given to the adapter.
        Item item = items.get(position);
        // goto firmware detail
        Intent i = new Intent(this, NewFirmwareDetailActivity.class);
        // The detail screen receives the row's DeviceType under this key.
        i.putExtra("EXTRA_UPDATE_CONFIG", item.deviceType);
        startActivity(i);
    }

    private void observeUpgrades() {
        observingUpgrades = true;
        RxBus.getInstance()
                .toObservable(UpgradeEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AwesomeSubscriber<UpgradeEvent>() {
                    @Override
                    public void onSuccess(UpgradeEvent event) {
                        if (event == null) {
                            return;
                        }
                        // Status 3 or 4 triggers a lookup by uuid among the last loaded devices;
                        // events for devices not in that list show nothing.
                        if (event.upgradeInfo.status == 3 || event.upgradeInfo.status == 4) {
                            // show dialog
                            OriginDevice d = null;
                            for (OriginDevice device : devices) {
                                if (device.uuid.equals(event.deviceId)) {
                                    d = device;
                                    break;
                                }
                            }
                            if (d != null) {
                                // A dialog already showing absorbs further events.
                                if (dialog != null && dialog.isShowing()) {
                                    return;
                                }
                                dialog = EmailDialogUtil.createEmailDialog(NewFirmwareActivity.this, d.devName, true, null);
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
    }

    /**
     * One row: a firmware-update type and how many present devices of that type have at least one
     * applicable configuration.
     */
    static class Item implements Serializable {
        DeviceType deviceType;
        Integer count;

        public Item(DeviceType deviceType, Integer count) {
            this.deviceType = deviceType;
            this.count = count;
        }
    }
}
