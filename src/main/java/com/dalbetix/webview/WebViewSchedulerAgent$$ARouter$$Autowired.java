/*
 * ARouter injector that fills WebViewSchedulerAgent's fields when ARouter inject is called on it.
 */
package com.dalbetix.webview;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewSchedulerAgent$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebViewSchedulerAgent substitute = (WebViewSchedulerAgent)target;
    // Resolves the provider registered at "/link/inner" and casts it; a provider of another type
    // would throw ClassCastException.
    substitute.mWebViewSchedulerI = (com.dalbetix.webview.WebViewSchedulerI) ARouter.getInstance().build("/link/inner").navigation();
  }
}
