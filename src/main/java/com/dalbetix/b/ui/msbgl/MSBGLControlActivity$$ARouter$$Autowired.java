/*
 * Copies launch extras from the Intent of an MSBGLControlActivity into its public fields when
 * ARouter injects it.
 */
package com.dalbetix.b.ui.msbgl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MSBGLControlActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MSBGLControlActivity substitute = (MSBGLControlActivity)target;
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
    // When no "type" extra is present, openType keeps whatever value the field already held.
    substitute.openType = substitute.getIntent().getIntExtra("type", substitute.openType);
  }
}
