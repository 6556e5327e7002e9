/*
 * Copies the launching Intent's "uri" string extra into AlexaAuthorizationActivity.data when
 * ARouter injects into that activity, which is why the field is public.
 */
package com.dalbetix.b.ui.account.a2a;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AlexaAuthorizationActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AlexaAuthorizationActivity substitute = (AlexaAuthorizationActivity) target;
        // If the extra is absent, data becomes null, and initPage then skips parsing.
        substitute.data = substitute.getIntent().getStringExtra("uri");
    }
}
