package com.dalbetix.data;

import com.mivira.framework.base.BaseApplication;
import com.mivira.framework.utils.On2FAVerifyBack;

import java.util.HashMap;

/**
 * The app's BaseApplication for the core tests, standing where b.App stands at run time: it
 * records the session-lost call (setNightMode) that AwesomeSubscriber makes on a token error.
 */
public class CloudTestApp extends BaseApplication {

    public int nightModeCalls;

    @Override
    protected boolean initComponents() {
        return false;
    }

    @Override
    public void setNightMode(boolean nightMode) {
        nightModeCalls++;
    }

    @Override
    public void verify2FA(On2FAVerifyBack onVerifyBack, String url, int requestType, HashMap map, HashMap params2FA) {
    }
}
