/*
 * Copies the launching intent's "uuid" string and "type" int extras into the matching public
 * fields of the plant categorization activity when ARouter injects it.
 */
package com.dalbetix.b.ui.msbgl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MSBGLCategorizationPlantsActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;
    
    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        MSBGLCategorizationPlantsActivity t = (MSBGLCategorizationPlantsActivity)target;
        t.uuid = t.getIntent().getStringExtra("uuid");
        // When the "type" extra is absent, the field's current value is the default, so the field
        // stays unchanged.
        t.openType = t.getIntent().getIntExtra("type", t.openType);
        
    }
}
