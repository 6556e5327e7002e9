/*
 * Edits one day of a ValveMts960 schedule. loadDevice stores the uuid and posts the cached device,
 * then deleteItem or updateItem read that posted value, rebuild the chosen day's slots and send a
 * ScheduleB holding just that day through Mts960Repository. Both edits run the same guards in the
 * same order and report back through the base class's LiveData: completion on success and the
 * error text on failure. Until loadDevice has run and its post has been delivered, both edits
 * return without sending.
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

/**
 * 编辑
 */
public class MSMTS960ScheduleEditViewModel extends MSMTS960BaseViewModel<ValveMts960> {

    private MutableLiveData<ValveMts960> scheduleLiveData;
    /**
     * The day's duration pairs become ScheduleMode items, the one at position is dropped, and the
     * rest become pairs again. position must be a valid index, or List.remove throws.
     */
    public void deleteItem(final int day, int position) {
        if(TextUtils.isEmpty(uuid)) return;
        ValveMts960 data = getScheduleLiveData().getValue();
        if(data == null) return;
        // An uncontrollable device posts true to the empty LiveData and nothing is sent. Online
        // status 3 likewise stops the send, posting true on the loading LiveData.
        if (!DeviceUtils.isControllable(data)) {
            getEmptyLiveData().postValue(true);
            return;
        }
        if (data.getOnlineStatus() == 3) {
            getLoading().postValue(true);
            return;
        }
        ScheduleB schedule = data.getSchedule();
        if(schedule == null) return;
        List<Integer[]> list = schedule.getDayData(day);
        List<MSMTSUtils.ScheduleMode> scheduleItems = MSMTSUtils.fromDurationPairs(list);
        scheduleItems.remove(position);
        list = MSMTSUtils.toDurationPairs(scheduleItems);
        ScheduleB scheduleB = new ScheduleB();
        scheduleB.setDayData(day, list);
        // This sets the channel on the new scheduleB that is sent, not on the cached schedule.
        scheduleB.setChannel(0);
        Mts960Repository.getInstance()
                .sendSchedule(uuid, scheduleB, loadingListener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onFailure(int i, String s) {
                        postMessage(s);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        getCompleteLiveData().postValue(true);
                    }
                });
    }

    /**
     * Changes one slot's start minute and value, then sorts by ScheduleMode's own ordering so the
     * edited slot can move to a new place before the list becomes duration pairs again. Guards,
     * sending and result handling match deleteItem.
     */
    public void updateItem(int day, int position, int startOffset, float targetTemp) {
        if(TextUtils.isEmpty(uuid)) return;
        ValveMts960 data = getScheduleLiveData().getValue();
        if(data == null) return;
        if (!DeviceUtils.isControllable(data)) {
            getEmptyLiveData().postValue(true);
            return;
        }
        if (data.getOnlineStatus() == 3) {
            getLoading().postValue(true);
            return;
        }
        ScheduleB schedule = data.getSchedule();
        if(schedule == null) return;
        List<Integer[]> list = schedule.getDayData(day);

        List<MSMTSUtils.ScheduleMode> scheduleItems = MSMTSUtils.fromDurationPairs(list);
        MSMTSUtils.ScheduleMode scheduleItem = scheduleItems.get(position);
        scheduleItem.startMinute = startOffset;
        scheduleItem.value = targetTemp;
        Collections.sort(scheduleItems);
        list = MSMTSUtils.toDurationPairs(scheduleItems);
        ScheduleB scheduleB = new ScheduleB();
        scheduleB.setDayData(day, list);
        scheduleB.setChannel(0);
        Mts960Repository.getInstance()
                .sendSchedule(uuid, scheduleB, loadingListener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {

                    @Override
                    public void onFailure(int i, String s) {
                        postMessage(s);
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        getCompleteLiveData().postValue(true);
                    }
                });
    }

    /**
     * Created on first use, so every caller shares one instance whose value stays null until
     * loadDevice's post is delivered.
     */
    public MutableLiveData<ValveMts960> getScheduleLiveData(){
        if(scheduleLiveData == null){
            scheduleLiveData = new MutableLiveData<>();
        }
        return scheduleLiveData;
    }

    /**
     * uuid is kept even when the lookup finds no ValveMts960 and nothing is posted. postValue
     * hands the device over on the main thread later, so an edit called straight after this may
     * still read null.
     */
    public void loadDevice(String uuid) {
        this.uuid = uuid;
        OriginDevice device = DeviceRepository.getInstance().getDevice(uuid);
        ValveMts960 mts960 = null;
        if (device instanceof ValveMts960) {
            mts960 = (ValveMts960) device;
        }
        if (mts960 == null) return;
        getScheduleLiveData().postValue(mts960);
    }
}
