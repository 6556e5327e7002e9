/*
 * ARouter injector for BglRouterAgent: inject looks up the SerializationService and fills the
 * agent's iBglRouter field with the provider ARouter returns for "/device/setting2".
 */
package com.selvolia.bgl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BglRouterAgent$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BglRouterAgent substitute = (BglRouterAgent)target;
    substitute.iBglRouter = (com.selvolia.bgl.IBglRouter) ARouter.getInstance().build("/device/setting2").navigation();
  }
}
