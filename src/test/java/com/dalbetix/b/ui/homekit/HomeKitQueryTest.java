/*
 * Drives the HomeKit query screen through a DeviceTestSupport world. Each test puts a setup code
 * in the cloud routes, the device's info, or both, then opens the screen from the device settings.
 * It waits for the screen to finish itself and reads the page it started. setUp gives the firmware
 * a HomeKit version so the settings row exists, and clears two singletons so no test sees codes
 * read by an earlier one. The settings activity is opened once per test and reused by every
 * query() call.
 */
package com.dalbetix.b.ui.homekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceDetail.DeviceTestSupport;
import com.dalbetix.data.HomeKitRepository;
import com.dalbetix.data.device.local.MLocal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * From the settings page's HomeKit row, the setup code is read from the cloud and the device; matching codes are shown,
 * a device that disagrees leads to the recovery page, and no code in the cloud to the cloud-fail page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeKitQueryTest {

    private DeviceTestSupport world;
    /**
     * Set on the first query() of a test and reused after that, so a second query goes back
     * through the same settings page.
     */
    private Activity settings;
    /**
     * The values match firmwareCode's, but under other keys (homekitUuid and homekitToken against
     * uuid and token); matchingCodesAreShown expects these to count as a match.
     */
    private final JSONObject code = new JSONObject().fluentPut("setupCode", "123-45-678").fluentPut("setupId", "X1Y2")
            .fluentPut("homekitUuid", "hk-1").fluentPut("homekitToken", "tok");

    /** The code as the device's firmware holds it (Appliance.Config.Info). */
    private final JSONObject firmwareCode = new JSONObject().fluentPut("setupCode", "123-45-678").fluentPut("setupId", "X1Y2")
            .fluentPut("uuid", "hk-1").fluentPut("token", "tok");

    @Before
    public void setUp() throws Exception {
        // A new world per test, so routes and device state set by one test never reach the next.
        world = new DeviceTestSupport("bgl120a");
        // a device whose firmware names a HomeKit version gets the settings row
        world.device.state.getJSONObject("firmware").put("homekitVersion", "1.0");
        // the codes a process has read stay with its HomeKitRepository and its store MLocal (process-wide
        // singletons, holding the first test's app): each test starts with none, as a new process does
        for (Class<?> type : new Class<?>[]{HomeKitRepository.class, MLocal.class}) {
            // Nulling each static instance field drops the object an earlier test filled; this
            // runs before any screen of the test is opened.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        world.stop();
    }

    /**
     * Returns the intent the query screen started once it has finished itself. This is null if it
     * started nothing, which the callers would hit as a NullPointerException.
     */
    private Intent query() throws Exception {
        if (settings == null) {
            settings = world.settings();
        }
        Activity screen = DeviceTestSupport.fromSettings(settings, R.string.home_kit);
        assertTrue(screen instanceof HomeKitQueryActivity);
        // The screen reads both codes, picks a page, and closes itself; until it is finishing, no
        // start is recorded.
        HomeStart.await(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void matchingCodesAreShown() throws Exception {
        world.routes.homeKit.put(world.uuid, code);
        world.device.state.put("info", new JSONObject().fluentPut("homekit", firmwareCode));
        Intent shown = query();
        assertEquals(HomeKitShowActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("123-45-678", shown.getStringExtra("EXTRA_DATA"));
    }

    @Test
    public void aDeviceThatDisagreesIsRecoveredAndNoCloudCodeFails() throws Exception {
        // No cloud code and a device code that differs: the missing cloud code decides, so the
        // cloud-fail page is shown, not recovery.
        world.device.state.put("info", new JSONObject().fluentPut("homekit", new JSONObject().fluentPut("setupCode", "000-00-000")));
        assertEquals(HomeKitQueryFailForCouldActivity.class.getName(), query().getComponent().getClassName());

        // Now the cloud has the code but the device still holds 000-00-000, so the mismatch leads
        // to the recovery page.
        world.routes.homeKit.put(world.uuid, code);
        assertEquals(HomeKitQueryFailActivity.class.getName(), query().getComponent().getClassName());
    }
}
