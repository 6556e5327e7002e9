/*
 * Copies the "uuid" and "type" intent extras into `MSBGLEnvironmentActivity`'s public `uuid` and
 * `openType` fields. If "type" is absent, `openType` keeps the value it already had.
 */
package com.dalbetix.b.ui.msbgl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MSBGLEnvironmentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MSBGLEnvironmentActivity substitute = (MSBGLEnvironmentActivity)target;
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
    substitute.openType = substitute.getIntent().getIntExtra("type", substitute.openType);
  }
}
