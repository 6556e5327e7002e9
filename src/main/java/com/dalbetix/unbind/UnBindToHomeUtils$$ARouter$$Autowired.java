/*
 * Fills the UnBindToHomeUtils service field by looking up, through ARouter, the provider
 * registered under the route path /device/unBindToHome.
 */
package com.dalbetix.unbind;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UnBindToHomeUtils$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;
    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        UnBindToHomeUtils t = (UnBindToHomeUtils)target;
        // The cast requires the provider at this path to implement UnBindToHomeScheduleI; a result
        // of another type throws ClassCastException.
        t.mUnBindToHome = (UnBindToHomeScheduleI) ARouter.getInstance().build("/device/unBindToHome").navigation();
    }
}
