/*
 * Keeps the current device in the base class's data LiveData and turns its stored weekly schedule
 * into send requests through Mts960Repository. onDataLoaded records the uuid, fetches the device
 * again to refresh that LiveData, and starts a schedule fetch. The three save methods read the
 * LiveData value, so they do nothing until a device has been posted. Schedule sends and the
 * schedule fetch all pass the same gate first: an empty uuid returns silently, a device that
 * DeviceUtils does not report as controllable posts true to the empty LiveData, and online status
 * 3 posts true to the loading LiveData. In each of these cases no request is made.
 */
package com.dalbetix.b.ui.bhm;

import android.text.TextUtils;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.dialog.ScheduleSelectorDialogFragment;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.Mts960Repository;
import com.dalbetix.data.device.utils.DeviceUtils;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ScheduleB;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.mivira.framework.base.rx.SchedulersCompat;

import java.util.ArrayList;
import java.util.List;

public class MSMTS960ScheduleMainViewModel extends MSMTS960BaseViewModel<ValveMts960> {

  /**
   * Builds a fresh ScheduleB that holds only the given day on channel 0, so the other days of the
   * stored schedule are not part of the request.
   */
  public void saveDay(int index) {
    if (TextUtils.isEmpty(uuid)) {
      return;
    }
    ValveMts960 dataDevice = getDataLiveData().getValue();
    if (dataDevice == null) {
      return;
    }
    if (!DeviceUtils.isControllable(dataDevice)) {
      getEmptyLiveData().postValue(true);
      return;
    }

    // Status 3 stops here after posting true to the loading LiveData; this method never posts
    // false itself.
    if (dataDevice.getOnlineStatus() == 3) {
      getLoading().postValue(true);
      return;
    }

    ScheduleB schedule = dataDevice.getSchedule();
    if (schedule == null) {
      return;
    }
    // A day without periods goes out with an empty list; every other period of that
    // day is dropped from the request.
    List<Integer[]> scheduleList = schedule.getDayData(index);
    List<Integer[]> group = new ArrayList<>();
    if (scheduleList != null && !scheduleList.isEmpty()) {
      group.add(scheduleList.get(0));
    }
    ScheduleB data = new ScheduleB();
    data.setDayData(index, group);
    data.setChannel(0);
    // The request reports progress through the base class's loadingListener. A failure posts the
    // response message for display.
    Mts960Repository.getInstance()
        .sendSchedule(uuid, data, loadingListener)
        .compose(SchedulersCompat.jobExecutorTransformerOf())
        .subscribe(new AwesomeSubscriber<Void>() {
          @Override
          public void onSuccess(Void data) {

          }

          @Override
          public void onFailure(int status, String respMsg) {
            MSMTS960ScheduleMainViewModel.this.postMessage(respMsg);
          }
        });
  }


  /**
   * Sends days 1 through 7 in one request on channel 0, each trimmed to its first period. If only
   * day 1 holds periods [p1, p2], the request carries day 1 = [p1], and days 2 to 7 go out as
   * empty lists instead of being left out.
   */
  public void saveAllDays() {
    if (TextUtils.isEmpty(uuid)) {
      return;
    }
    ValveMts960 dataDevice = getDataLiveData().getValue();
    if (dataDevice == null) {
      return;
    }
    if (!DeviceUtils.isControllable(dataDevice)) {
      getEmptyLiveData().postValue(true);
      return;
    }

    if (dataDevice.getOnlineStatus() == 3) {
      getLoading().postValue(true);
      return;
    }

    ScheduleB schedule = dataDevice.getSchedule();
    if (schedule == null) {
      return;
    }
    ScheduleB data = new ScheduleB();
    for (int day = 1; day <= 7; day++) {
      List<Integer[]> scheduleList = schedule.getDayData(day);
      List<Integer[]> group = new ArrayList<>();
      // A day with no periods goes out with an empty list.
      if (scheduleList != null && !scheduleList.isEmpty()) {
        group.add(scheduleList.get(0));
      }
      data.setDayData(day, group);
    }
    data.setChannel(0);
    Mts960Repository.getInstance()
        .sendSchedule(uuid, data, loadingListener)
        .compose(SchedulersCompat.jobExecutorTransformerOf())
        .subscribe(new AwesomeSubscriber<Void>() {
          @Override
          public void onSuccess(Void data) {
          }

          @Override
          public void onFailure(int status, String respMsg) {
            MSMTS960ScheduleMainViewModel.this.postMessage(respMsg);
          }
        });
  }

  /**
   * Copies the whole period list of srcWeekday, not just its first period, onto each selected day
   * and sends only those days. If srcWeekday is 2 and the selection holds days 4 and 6, the
   * request sets days 4 and 6 to day 2's list. A null or empty selection returns before any other
   * check.
   */
  public void applyToSelectedDays(List<ScheduleSelectorDialogFragment.PublicWeekItem> list,
      int srcWeekday) {
    if (TextUtils.isEmpty(uuid) || list == null || list.isEmpty()) {
      return;
    }
    ValveMts960 dataDevice = getDataLiveData().getValue();
    if (dataDevice == null) {
      return;
    }
    if (!DeviceUtils.isControllable(dataDevice)) {
      getEmptyLiveData().postValue(true);
      return;
    }

    if (dataDevice.getOnlineStatus() == 3) {
      getLoading().postValue(true);
      return;
    }

    ScheduleB schedule = dataDevice.getSchedule();
    if (schedule == null) {
      return;
    }
    ScheduleB data = new ScheduleB();
    List<Integer[]> scheduleList = schedule.getDayData(srcWeekday);
    for (ScheduleSelectorDialogFragment.PublicWeekItem item : list) {
      data.setDayData(item.day, scheduleList);
    }
    Mts960Repository.getInstance()
        .sendSchedule(uuid, data, loadingListener)
        .compose(SchedulersCompat.jobExecutorTransformerOf())
        .subscribe(new AwesomeSubscriber<Void>() {
          @Override
          public void onSuccess(Void data) {
          }

          @Override
          public void onFailure(int status, String respMsg) {
            MSMTS960ScheduleMainViewModel.this.postMessage(respMsg);
          }
        });
  }

  /**
   * Checks the device passed in, not the LiveData value. showProgress runs on subscribe and
   * hideProgress on unsubscribe, so the progress indicator brackets the request.
   */
  public void loadSchedule(ValveMts960 dataDevice) {
    if (TextUtils.isEmpty(uuid)) {
      return;
    }
    if (!DeviceUtils.isControllable(dataDevice)) {
      getEmptyLiveData().postValue(true);
      return;
    }

    if (dataDevice.getOnlineStatus() == 3) {
      getLoading().postValue(true);
      return;
    }
    Mts960Repository.getInstance().fetchSchedule(uuid)
        .compose(SchedulersCompat.jobExecutorTransformerOf())
        .doOnSubscribe(this::showProgress)
        .doOnUnsubscribe(this::hideProgress)
        .subscribe(
            new AwesomeSubscriber<ScheduleB>() {
              @Override
              public void onSuccess(ScheduleB data) { }

              @Override
              public void onFailure(int status, String respMsg) {
                MSMTS960ScheduleMainViewModel.this.postMessage(respMsg);
              }
            });
  }

  /**
   * Sets uuid first because every other method returns early while it is empty. The refetched
   * device is cast and posted for the save methods, and a failed refetch is ignored. loadSchedule
   * runs at once with the device given here and does not wait for that fetch.
   */
  @Override
  protected void onDataLoaded(ValveMts960 dataDevice) {
    this.uuid = dataDevice.uuid;
    MSDeviceCommonRepository.getInstance().fetchDevice(dataDevice.getUuid())
        .compose(SchedulersCompat.jobExecutorTransformerOf())
        .subscribe(new AwesomeSubscriber<OriginDevice>() {
          @Override
          public void onSuccess(OriginDevice data) {
            ValveMts960 dataDevice = (ValveMts960) data;
            dataLiveData.postValue(dataDevice);
          }

          @Override
          public void onFailure(int status, String respMsg) { }
        });
    loadSchedule(dataDevice);
  }

}
