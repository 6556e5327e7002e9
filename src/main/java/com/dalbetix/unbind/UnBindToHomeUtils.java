/*
 * Lazily created singleton that forwards static unBind calls to the UnBindToHomeScheduleI
 * implementation that ARouter injects when the instance is built.
 */
package com.dalbetix.unbind;

import com.alibaba.android.arouter.launcher.ARouter;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.ActivityEvent;

public class UnBindToHomeUtils {

    /**
     * Package-private so that the injector class in this package can assign it; it stays null if
     * the routed lookup finds nothing.
     */
    UnBindToHomeScheduleI mUnBindToHome;

    /**
     * The holder class defers construction, and so the ARouter injection, until the first unBind
     * call.
     */
    private static final class Holder {
        private static final UnBindToHomeUtils instance = new UnBindToHomeUtils();
    }

    private static UnBindToHomeUtils getInstance() {
        return Holder.instance;
    }

    public static void unBind(LifecycleProvider<ActivityEvent> lifecycleProvider, String thingName) {
        // If injection left the field null, this call throws NullPointerException.
        getInstance().mUnBindToHome.unBindToHome(lifecycleProvider, thingName);
    }

    private UnBindToHomeUtils() {
        //使用注解管理后，则在构造方法里调用后就可以在下面拿到UnBindToHomeScheduleI接口对象
        ARouter.getInstance().inject(this);
    }
}
