/*
 * Copies the "uuid" string extra from the ChangeTimeActivity's launch intent into its uuid field,
 * which initViews2 checks to decide where the device comes from.
 */
package com.dalbetix.b.ui.deviceDetail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangeTimeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangeTimeActivity substitute = (ChangeTimeActivity)target;
    // The field is null when the intent carries no such extra.
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
  }
}
