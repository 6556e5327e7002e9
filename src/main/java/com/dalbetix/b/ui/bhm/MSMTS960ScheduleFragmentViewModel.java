package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

public class MSMTS960ScheduleFragmentViewModel extends MSMTS960BaseViewModel<ValveMts960> {

    /**
     * 删除一条计划
     * @param day 星期几
     * @param position 在day里的index
     */
    public void deleteAndMerge(final int day, int position) {
        if(TextUtils.isEmpty(uuid)) return;
        ValveMts960 data = getDataLiveData().getValue();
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
        List<Integer[]> dayData = schedule.getDayData(day);
        // Out-of-range or first positions are ignored without any feedback.
        if(dayData == null || dayData.isEmpty()
                || position >= dayData.size() || position <= 0){
            return;
        }
        // This edits a copy of the day list and of the slot before, so the cached schedule changes
        // only when the device takes it. The removed slot's duration is added to the one before
        // it, so the day's total stays the same. Example: durations 360, 120, 960 with position 1
        // give 480, 960.
        dayData = new ArrayList<>(dayData);
        Integer[] remove = dayData.remove(position);
        Integer[] before = dayData.get(position - 1).clone();
        dayData.set(position - 1, before);
        before[0] += remove[0];
        ScheduleB scheduleB = new ScheduleB();
        scheduleB.setDayData(day, dayData);
        scheduleB.setChannel(0);
        Mts960Repository.getInstance()
                .sendSchedule(uuid, scheduleB, loadingListener)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<Void>() {

                    // Success posts nothing here; the screen refreshes through the device observer
                    // set up in onDataLoaded.
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailure(int i, String s) {
                        postMessage(s);
                    }
                });
    }

    @Override
    protected void onDataLoaded(ValveMts960 valveMts960) {
        // Each pushed device update is cast to ValveMts960, so the observed uuid must belong to
        // that type.
        this.uuid = valveMts960.uuid;
        // 实时更新
        addSubscription(MSDeviceCommonRepository.getInstance()
                .observeDeviceOrCurrent(valveMts960.getUuid())
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .subscribe(new AwesomeSubscriber<OriginDevice>() {
                    @Override
                    public void onSuccess(OriginDevice originDevice) {
                        ValveMts960 valveMts960 = (ValveMts960) originDevice;
                        dataLiveData.postValue(valveMts960);
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                }));
    }

    /**
     * 每天的计划项
     */
    public static class ScheduleItem {
        /**
         * 时间
         */
        public String time;
        /**
         * 温度
         */
        public String temperature;
        /**
         * 从0:00到当前项的结束时间位置
         */
        public int endOffset;
    }
}
