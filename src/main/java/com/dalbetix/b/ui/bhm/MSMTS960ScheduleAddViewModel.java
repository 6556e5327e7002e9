/*
 * Supplies the add screen with its valve and sends a schedule that inserts one new entry into each
 * chosen day. loadDevice must run first: it records the uuid and posts the cached device from
 * DeviceRepository when that device is a ValveMts960. applySchedule later reads that posted valve
 * back as the base for the new schedule. Results reach the activity through the empty, loading,
 * message and complete live data inherited from MSMTS960BaseViewModel.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.Collections;
import java.util.List;

public class MSMTS960ScheduleAddViewModel extends MSMTS960BaseViewModel<ValveMts960> {

    /**
     * Created lazily by its getter. It holds the valve posted by loadDevice, and applySchedule
     * builds its new schedule from that valve.
     */
    private MutableLiveData<ValveMts960> valveLiveData;

    public MutableLiveData<ValveMts960> getValveLiveData() {
        if (valveLiveData == null) {
            valveLiveData = new MutableLiveData<>();
        }
        return valveLiveData;
    }

    /**
     * When the device is missing or is another type, nothing is posted. The activity then stays
     * unbound, and applySchedule returns at its null-valve check.
     */
    public void loadDevice(String uuid) {
        this.uuid = uuid;
        OriginDevice original = DeviceRepository.getInstance().getDevice(uuid);
        ValveMts960 valve = null;
        if (original instanceof ValveMts960) {
            valve = (ValveMts960) original;
        }
        if (valve == null) return;

        getValveLiveData().postValue(valve);
    }

    /**
     * Returns without sending when there is no uuid, no days, no valve or no base schedule. A
     * valve that is not controllable posts true to the empty live data, and an online status of 3
     * posts true to loading; neither case sends anything.
     */
    public void applySchedule(List<Integer> days, int minutes, float temperature) {
        if (TextUtils.isEmpty(uuid) || days == null || days.isEmpty()) {
            return;
        }
        ValveMts960 valve = getValveLiveData().getValue();
        if (valve == null) {
            return;
        }
        if (!DeviceUtils.isControllable(valve)) {
            getEmptyLiveData().postValue(true);
            return;
        }
        if (valve.getOnlineStatus() == 3) {
            getLoading().postValue(true);
            return;
        }
        ScheduleB schedule = valve.getSchedule();
        if (schedule == null) {
            return;
        }
        // The outgoing schedule carries only the chosen days. For each day it holds the existing
        // entries plus the new entry at minutes, sorted by their natural order and turned back
        // into duration pairs under index day + 1. An entry that already exists at the same
        // minutes is not removed here; the add screen's canSave keeps that case from reaching this
        // point.
        ScheduleB result = new ScheduleB();
        for (Integer day : days) {
            List<MSMTSUtils.ScheduleMode> scheduleMode = MSMTSUtils.fromDurationPairs(schedule.getDayData(day + 1));
            MSMTSUtils.ScheduleMode newMode = new MSMTSUtils.ScheduleMode();
            newMode.startMinute = minutes;
            newMode.value = temperature;
            scheduleMode.add(newMode);
            Collections.sort(scheduleMode);

            List<Integer[]> scheduleData = MSMTSUtils.toDurationPairs(scheduleMode);
            result.setDayData(day + 1, scheduleData);
        }
        result.setChannel(0);
        // Runs on the executor given by SchedulersCompat. A failure posts the error text to the
        // message live data, and success posts true to complete, which closes the add screen.
        Mts960Repository.getInstance().sendSchedule(uuid, result, loadingListener).compose(SchedulersCompat.jobExecutorTransformerOf()).subscribe(new AwesomeSubscriber<Void>() {
            @Override
            public void onFailure(int e_code, String e_message) {
                postMessage(e_message);
            }

            @Override
            public void onSuccess(Void response) {
                getCompleteLiveData().postValue(true);
            }
        });
    }
}
