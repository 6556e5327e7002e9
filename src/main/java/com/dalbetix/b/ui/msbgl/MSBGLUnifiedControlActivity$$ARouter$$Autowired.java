/*
 * When ARouter's injection hook calls inject with a MSBGLUnifiedControlActivity, copies the "uuid"
 * string extra of its launching intent into the activity's public uuid field, which stays null
 * when the extra is absent.
 */
package com.dalbetix.b.ui.msbgl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MSBGLUnifiedControlActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MSBGLUnifiedControlActivity substitute = (MSBGLUnifiedControlActivity)target;
    substitute.uuid = substitute.getIntent().getStringExtra("uuid");
  }
}
