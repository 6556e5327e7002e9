package com.dalbetix.b;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dalbetix.b.ui.account.AccountTestSupport;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.MiscRoutes;
import com.mivira.framework.base.rx.RxBus;

import java.lang.reflect.Field;

/**
 * The misc part's job tests (feedback, voice assistants, developer screens): the app started from
 * its launcher by AccountTestSupport, with the misc routes of its cloud stand-in. Tests run with
 * @LazyApplication(ON).
 */
public final class MiscTestSupport {
    public final AccountTestSupport app;
    public final CloudStandIn cloud;
    public final MiscRoutes routes;

    public MiscTestSupport() throws Exception {
        app = new AccountTestSupport();
        cloud = app.cloud;
        routes = cloud.miscRoutes;
    }

    public void stop() {
        app.stop();
    }

    /** Launcher to MainActivity, signed out. */
    public MainActivity startSignedOut() throws Exception {
        freshProcess();
        return app.startSignedOut();
    }

    /** Launcher to MainActivity, signed in to the account. */
    public MainActivity startSignedIn(CloudStandIn.Account account) throws Exception {
        freshProcess();
        return app.startSignedIn(account);
    }

    /**
     * What a new process doesn't have and the JVM keeps from an earlier test: ARouter's first init
     * (its application; App.onCreate's init is a no-op after it) and the event bus with the
     * subscriptions of the screens that earlier tests left open. Cleared before the app is created.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        LogisticsCenter.suspend();
        for (Class<?> type : new Class<?>[]{ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
            Field hasInit = type.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        }
        Field bus = RxBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
