/*
 * Copies the "uuid" string extra from the target activity's intent into its uuid field.
 */
package com.dalbetix.b.ui.msbgl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MSBGLLightStartActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MSBGLLightStartActivity substitute = (MSBGLLightStartActivity)target;
    // getStringExtra returns null when the extra is absent, leaving uuid null.
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
  }
}
