/*
 * ARouter injector for FeedbackSchedulerAgent. inject fetches the serialization service and sets
 * mDeviceSettingScheduler to the provider registered at "/pub/feedback", cast to
 * FeedbackSchedulerI.
 */
package com.dalbetix.feedback;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FeedbackSchedulerAgent$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FeedbackSchedulerAgent substitute = (FeedbackSchedulerAgent)target;
    substitute.mDeviceSettingScheduler = (com.dalbetix.feedback.FeedbackSchedulerI) ARouter.getInstance().build("/pub/feedback").navigation();
  }
}
