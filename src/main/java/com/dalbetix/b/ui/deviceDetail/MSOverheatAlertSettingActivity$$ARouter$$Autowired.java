/*
 * Sets MSOverheatAlertSettingActivity's package-private uuid field from the launching intent's
 * "uuid" string extra. If the extra is absent, the field ends up null, and the activity then loads
 * its device from the "EXTRA_DEVICE" extra instead.
 */
package com.dalbetix.b.ui.deviceDetail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MSOverheatAlertSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object object) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MSOverheatAlertSettingActivity substitute = (MSOverheatAlertSettingActivity)object;
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
  }
}
