/*
 * Copies the "uuid" string extra from the launching Intent into a RenameDeviceActivity's uuid
 * field when ARouter injects it.
 */
package com.dalbetix.b.ui.deviceDetail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RenameDeviceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RenameDeviceActivity substitute = (RenameDeviceActivity)target;
    // A missing extra gives null here.
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
  }
}
