/*
 * Loads an MTS960 valve from the device cache, refreshes its control range from the device, and
 * writes new limits while keeping dependent temperatures inside them. The activity calls
 * loadDevice, then refreshDevice; both publish through the shared device LiveData, and failures go
 * to the message LiveData. applyTempLimits sends the range, then clamps the cached schedule
 * points, thermostat target and presets in place and stores the device. When presets moved, it
 * uploads them before completion is posted. Limits arrive as integer Celsius hundredths from the
 * activity, and the cached values are compared against them directly.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ControlRange;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.TempPreset;
import com.dalbetix.model.protocol.mts960.ThermostatModeB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

public class MSMTS960ControlRangeViewModel extends MSMTS960BaseViewModel<ValveMts960> {

    /**
     * Created lazily by getDeviceLiveData; use that accessor, since the field is null until its
     * first call.
     */
    private MutableLiveData<ValveMts960> dataLiveData;

    /**
     * 定义onFetchStart方法来显示进度
     */
    private static void onFetchStart(MSMTS960ControlRangeViewModel viewModel) {
        viewModel.showProgress();
    }

    /**
     * 定义onFetchEnd方法来隐藏进度
     */
    private static void onFetchEnd(MSMTS960ControlRangeViewModel viewModel) {
        viewModel.hideProgress();
    }

    /**
     * 定义onSaveStart方法来显示进度
     */
    private static void onSaveStart(MSMTS960ControlRangeViewModel viewModel) {
        viewModel.showProgress();
    }

    /**
     * 定义onSaveEnd方法来隐藏进度
     */
    private static void onSaveEnd(MSMTS960ControlRangeViewModel viewModel) {
        viewModel.hideProgress();
    }

    /**
     * Ends the save flow. Completion is posted on empty input, on success and on failure alike, so
     * the screen closes even if the upload fails; progress shows from subscribe until unsubscribe.
     */
    private void saveTempPresets(List<TempPreset.Preset> presets) {
        // 检查uuid是否为空，或者presets是否为null或空
        if (TextUtils.isEmpty(uuid) || presets == null || presets.isEmpty()) {
            // 如果任一条件为真，则发送true到完成LiveData并返回
            getCompleteLiveData().postValue(true);
            return;
        }
        Mts960Repository.getInstance().uploadTempPresets(uuid, presets)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> onSaveStart(MSMTS960ControlRangeViewModel.this))
                .doOnUnsubscribe(() -> onSaveEnd(MSMTS960ControlRangeViewModel.this))
                .subscribe(new AwesomeSubscriber<TempPreset.Preset>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        getCompleteLiveData().postValue(true);
                    }

                    @Override
                    public void onSuccess(TempPreset.Preset data) {
                        getCompleteLiveData().postValue(true);
                    }
                });
    }

    public boolean isOutOfRange(int newMin, int newMax) {
        // Checks against the device last posted to LiveData; before any device is posted it
        // returns false and nothing is flagged.
        ValveMts960 device = getDeviceLiveData().getValue();
        if (device != null) {
            ScheduleB schedule = device.getSchedule();
            if (schedule != null) {
                // Day indexes 1 to 7 are queried; in each entry, index 1 holds the temperature
                // compared, and entries with null there are skipped.
                for (int weekIndex = 1; weekIndex < 8; weekIndex++) {
                    List<Integer[]> weekList = schedule.getDayData(weekIndex);
                    if (weekList != null && !weekList.isEmpty()) {
                        for (Integer[] intA : weekList) {
                            // Bounds are inclusive: with min 500 and max 3000, a point at 3000
                            // passes, while 3001 returns true at once.
                            if (intA[1] != null && (intA[1] < newMin || intA[1] > newMax)) {
                                return true;
                            }
                        }
                    }
                }
            }
            TempPreset tempPresetList = device.getTempPresetList();
            if (tempPresetList != null) {
                List<TempPreset.Preset> presets = tempPresetList.getPresets();
                if (presets != null && !presets.isEmpty()) {
                    for (TempPreset.Preset item : presets) {
                        // Presets use the same inclusive bounds, and the first preset outside them
                        // stops the scan.
                        if (item.temperature < newMin || item.temperature > newMax) {
                            return true;
                        }
                    }
                }
            }
            ThermostatModeB thermostatModeB = device.getThermostatModeB();
            if (thermostatModeB != null) {
                // The thermostat target is checked last, and only when it is set.
                if (thermostatModeB.getTargetTemp() != null && (thermostatModeB.getTargetTemp() < newMin || thermostatModeB.getTargetTemp() > newMax)) {
                    return true;
                }
            }
        }
        return false;
    }

    public MutableLiveData<ValveMts960> getDeviceLiveData() {
        if (dataLiveData == null) {
            dataLiveData = new MutableLiveData<>();
        }
        return dataLiveData;
    }

    public void loadDevice(String uuid) {
        // Stores the uuid for refreshDevice and applyTempLimits, which both return early while it
        // is empty.
        this.uuid = uuid;
        // 获取设备信息
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(uuid);
        ValveMts960 device = null;
        // A cached device of any other type, or none at all, posts nothing, and the activity stays
        // unbound.
        if (originDevice instanceof ValveMts960) {
            device = (ValveMts960) originDevice;
        }
        // 检查设备是否为null
        if (device == null) {
            return;
        }
        // 发送设备信息
        getDeviceLiveData().postValue(device);
    }

    public void refreshDevice() {
        // 检查uuid是否为空
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // 获取设备信息
        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(uuid);

        ValveMts960 device = null;
        if (originDevice instanceof ValveMts960) {
            device = (ValveMts960) originDevice;
        }
        // 检查设备是否为null
        if (device == null) {
            return;
        }
        // 检查设备是否可控
        if (!DeviceUtils.isControllable(device)) {
            // 如果设备不可控，发送空数据
            getEmptyLiveData().postValue(true);
            return;
        }

        // 检查设备是否离线
        if (device.getOnlineStatus() == 3) {
            // 如果设备离线，发送加载数据
            getLoading().postValue(true);
            // Status value 3 ends the refresh with the loading flag set, which the activity turns
            // into an error dialog.
            return;
        }

        // Progress shows while the fetch runs. On success the fetched range itself is not used:
        // loadDevice re-reads the cached device and posts it again so the activity rebinds.
        Mts960Repository.getInstance()
                .fetchControlRange(uuid)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(() -> onFetchStart(MSMTS960ControlRangeViewModel.this))
                .doOnUnsubscribe(() -> onFetchEnd(MSMTS960ControlRangeViewModel.this))
                .subscribe(new AwesomeSubscriber<ControlRange>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(ControlRange data) {
                        loadDevice(uuid);
                    }
                });
    }

    /**
     * Preconditions match refreshDevice, except that the device comes from LiveData rather than
     * the repository; min and max are integer hundredths and are sent as given.
     */
    public void applyTempLimits(int min, int max) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        OriginDevice data = getDeviceLiveData().getValue();
        if (data == null) {
            return;
        }
        // 检查设备是否可控
        if (!DeviceUtils.isControllable(data)) {
            // 如果设备不可控，发送空数据
            getEmptyLiveData().postValue(true);
            return;
        }
        // 检查设备是否离线
        if (data.getOnlineStatus() == 3) {
            // 如果设备离线，发送加载数据
            getLoading().postValue(true);
            return;
        }
        // This request passes loadingListener instead of using the doOnSubscribe progress hooks
        // that the fetch and the preset upload use.
        Mts960Repository.getInstance()
                .sendControlRange(uuid, min, max, loadingListener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        postMessage(msg);
                    }

                    @Override
                    public void onSuccess(Void data) {
                        // Re-reads the cached device after the write, so clamping edits the object
                        // the repository returns.
                        OriginDevice originDevice = DeviceRepository.getInstance().getDevice(uuid);
                        boolean changed = false;
                        ValveMts960 valve = null;
                        if (originDevice instanceof ValveMts960) {
                            valve = (ValveMts960) originDevice;
                        }
                        List<TempPreset.Preset> presets = new ArrayList<>();
                        if (valve != null) {
                            ScheduleB schedule = valve.getSchedule();
                            if (schedule != null) {
                                for (int weekIndex = 1; weekIndex < 8; weekIndex++) {
                                    List<Integer[]> weekList = schedule.getDayData(weekIndex);
                                    if (weekList != null && !weekList.isEmpty()) {
                                        for (Integer[] intA : weekList) {
                                            // Schedule points are clamped in place: with limits
                                            // 500 to 3000, 200 becomes 500 and 3500 becomes 3000.
                                            // These edits alone do not set changed.
                                            if (intA[1] != null) {
                                                if (intA[1] < min) {
                                                    intA[1] = min;
                                                } else if (intA[1] > max) {
                                                    intA[1] = max;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The thermostat target is clamped the same way, and it likewise does
                            // not trigger a preset upload.
                            ThermostatModeB thermostatModeB = valve.getThermostatModeB();
                            if (thermostatModeB != null) {
                                if (thermostatModeB.getTargetTemp() != null) {
                                    if (thermostatModeB.getTargetTemp() < min) {
                                        thermostatModeB.setTargetTemp(min);
                                    } else if (thermostatModeB.getTargetTemp() > max) {
                                        thermostatModeB.setTargetTemp(max);
                                    }
                                }
                            }
                            TempPreset tempPresetList = valve.getTempPresetList();
                            if (tempPresetList != null) {
                                presets = tempPresetList.getPresets();
                                if (presets != null && !presets.isEmpty()) {
                                    for (TempPreset.Preset item : presets) {
                                        // Only preset clamps set changed, and presets are the only
                                        // values uploaded below.
                                        if (item.temperature < min) {
                                            item.temperature = min;
                                            changed = true;
                                        } else if (item.temperature > max) {
                                            item.temperature = max;
                                            changed = true;
                                        }
                                    }
                                }
                            }
                            // Stores the clamped device and notifies listeners before completion
                            // or the preset upload is posted.
                            DeviceRepository.getInstance().updateDevice(valve);
                            DeviceRepository.getInstance().notifyDeviceChanged(uuid);
                        }
                        // With no preset moved the flow ends here; otherwise completion waits for
                        // saveTempPresets, which posts it on success or failure.
                        if (!changed) {
                            getCompleteLiveData().postValue(true);
                        } else {
                            saveTempPresets(presets);
                        }
                    }
                });
    }
}
