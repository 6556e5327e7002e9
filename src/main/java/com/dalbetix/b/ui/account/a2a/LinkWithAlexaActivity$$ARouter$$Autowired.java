/*
 * Injects the "uri" intent extra into LinkWithAlexaActivity's public data field, where the
 * activity reads it once as an auth redirect; the target is cast to that activity without a check.
 */
package com.dalbetix.b.ui.account.a2a;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LinkWithAlexaActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LinkWithAlexaActivity substitute = (LinkWithAlexaActivity)target;
    substitute.data = substitute.getIntent().getStringExtra("uri");
  }
}
