/*
 * ARouter injector for NormalDialogAgent: inject assigns the agent's mNormalDialogI from the
 * provider registered at "/widget/dialog/unreachable", cast to NormalDialogI.
 */
package com.dalbetix.dialog;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NormalDialogAgent$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NormalDialogAgent substitute = (NormalDialogAgent)target;
    substitute.mNormalDialogI = (com.dalbetix.dialog.NormalDialogI) ARouter.getInstance().build("/widget/dialog/unreachable").navigation();
  }
}
