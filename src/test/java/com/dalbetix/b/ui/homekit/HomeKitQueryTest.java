package com.dalbetix.b.ui.homekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceDetail.PlugTestSupport;
import com.dalbetix.data.HomeKitRepository;
import com.dalbetix.data.device.local.MLocal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 9: from the settings page's HomeKit row, the setup code is read from the cloud and the device; matching codes are shown,
 * a device that disagrees leads to the recovery page, and no code in the cloud to the cloud-fail page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeKitQueryTest {

    private PlugTestSupport plug;
    private final JSONObject code = new JSONObject().fluentPut("setupCode", "123-45-678").fluentPut("setupId", "X1Y2")
            .fluentPut("homekitUuid", "hk-1").fluentPut("homekitToken", "tok");

    /** The code as the device's firmware holds it (Appliance.Config.Info). */
    private final JSONObject firmwareCode = new JSONObject().fluentPut("setupCode", "123-45-678").fluentPut("setupId", "X1Y2")
            .fluentPut("uuid", "hk-1").fluentPut("token", "tok");

    @Before
    public void setUp() throws Exception {
        plug = new PlugTestSupport("bgl120a");
        // a device whose firmware names a HomeKit version gets the settings row
        plug.plug().system.firmware.homekitVersion = "1.0";
        // the repository (a process-wide singleton) keeps the cloud's codes it has read: start without any
        MLocal.getInstance().putValue("setupCodeMap", "");
        java.lang.reflect.Field cache = HomeKitRepository.class.getDeclaredField("cloudInfoCache");
        cache.setAccessible(true);
        cache.set(HomeKitRepository.getInstance(), null);
    }

    @After
    public void tearDown() {
        plug.stop();
    }

    private Intent query() throws Exception {
        Activity screen = plug.fromSettings(R.string.home_kit);
        assertTrue(screen instanceof HomeKitQueryActivity);
        HomeTestSupport.waitFor(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void matchingCodesAreShown() throws Exception {
        plug.routes.homeKit.put(plug.uuid, code);
        plug.device.state.put("info", new JSONObject().fluentPut("homekit", firmwareCode));
        Intent shown = query();
        assertEquals(HomeKitShowActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("123-45-678", shown.getStringExtra("EXTRA_DATA"));
    }

    @Test
    public void aDeviceThatDisagreesIsRecoveredAndNoCloudCodeFails() throws Exception {
        plug.device.state.put("info", new JSONObject().fluentPut("homekit", new JSONObject().fluentPut("setupCode", "000-00-000")));
        assertEquals(HomeKitQueryFailForCouldActivity.class.getName(), query().getComponent().getClassName());

        plug.routes.homeKit.put(plug.uuid, code);
        assertEquals(HomeKitQueryFailActivity.class.getName(), query().getComponent().getClassName());
    }
}
