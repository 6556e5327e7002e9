/*
 * Copies the launching intent's "uuid" string extra into MSBGLNotificationActivity's public uuid
 * field, after fetching ARouter's SerializationService into a field; inject casts its target, so
 * it must be that activity.
 */
package com.dalbetix.b.ui.msbgl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MSBGLNotificationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MSBGLNotificationActivity substitute = (MSBGLNotificationActivity)target;
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
  }
}
