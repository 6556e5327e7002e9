/*
 * Holds a LoginSchedulerI that ARouter injects into mLoginScheduler during construction.
 */
package com.dalbetix.login;

import com.alibaba.android.arouter.launcher.ARouter;

public class LoginSchedulerAgent {
    LoginSchedulerI mLoginScheduler;
    private LoginSchedulerAgent() {
        ARouter.getInstance().inject(this);
    }
}
