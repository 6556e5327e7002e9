/*
 * Checks that a device whose runtime state reports a weak Wi-Fi signal sends its settings-page
 * Wi-Fi row to the poor-signal tips screen, and that the tips text contains the app's id. Each
 * test builds its own DeviceTestSupport for a bgl120a device and stops it afterwards, so no device
 * state carries over between tests.
 */
package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The settings page's Wi-Fi row of a device with a poor signal opens the tips. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkSettingsTest {

    private DeviceTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new DeviceTestSupport("bgl120a");
    }

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void aPoorSignalRowOpensTheTipsThatNameTheApp() throws Exception {
        // a signal under 70 % is poor: its row opens the tips
        world.device.state.put("runtime", JSON.parseObject("{\"signal\":55,\"ssid\":\"home\"}"));
        // The runtime state must be in place before this call, because the row is chosen and
        // opened from it; fromSettings takes the row's label resource and returns the activity
        // that the row started.
        Activity screen = world.fromSettings(R.string.wifi_signal);
        assertTrue(screen instanceof PoorWifiSignalActivity);
        // The first tip line must include the app id that App reports at run time, not a fixed
        // text.
        assertTrue(((TextView) screen.findViewById(R.id.tv_wifi_tip1)).getText().toString()
                .contains(com.dalbetix.App.getInstance().getAppId()));
    }
}
