/*
 * ARouter injector for DeviceSettingSchedulerAgent: inject fills the agent's
 * mDeviceSettingScheduler field by navigating to the "/device/setting" route and casting the
 * returned provider.
 */
package com.dalbetix.deviceSettings;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceSettingSchedulerAgent$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceSettingSchedulerAgent substitute = (DeviceSettingSchedulerAgent)target;
    // The cast throws ClassCastException if the object registered under this path does not
    // implement DeviceSettingSchedulerI.
    substitute.mDeviceSettingScheduler = (com.dalbetix.deviceSettings.DeviceSettingSchedulerI) ARouter.getInstance().build("/device/setting").navigation();
  }
}
