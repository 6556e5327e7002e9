/*
 * Fills in a LoginSchedulerAgent: it looks up the SerializationService and sets mLoginScheduler to
 * the provider ARouter resolves for the path /user/login, cast to LoginSchedulerI.
 */
package com.dalbetix.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginSchedulerAgent$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginSchedulerAgent substitute = (LoginSchedulerAgent)target;
    substitute.mLoginScheduler = (LoginSchedulerI) ARouter.getInstance().build("/user/login").navigation();
  }
}
