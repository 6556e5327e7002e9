/*
 * Copies the "uuid" string extra from DeviceLocationActivity's launch intent into its uuid field,
 * null when absent; initViews2 uses it to choose between the repository and the "EXTRA_DEVICE"
 * extra.
 */
package com.dalbetix.b.ui.deviceDetail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeviceLocationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceLocationActivity substitute = (DeviceLocationActivity)target;
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
  }
}
