/*
 * Holds one BglRouterAgent, created on the first getInstance call, whose constructor asks ARouter
 * to inject it; that fills iBglRouter from the "/device/setting2" route, and getIBglRouter returns
 * the provider set at that time.
 */
package com.selvolia.bgl;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;

public class BglRouterAgent {

    private BglRouterAgent() {
        ARouter.getInstance().inject(this);
    }
    public static BglRouterAgent getInstance(){
        return BglRouterAgent.Holder.instance;
    }
    private static final class Holder {
        private static final BglRouterAgent instance = new BglRouterAgent();
    }

    @Autowired(name = "/device/setting2")
    IBglRouter iBglRouter;

    public IBglRouter getIBglRouter() {
        return iBglRouter;
    }
}
