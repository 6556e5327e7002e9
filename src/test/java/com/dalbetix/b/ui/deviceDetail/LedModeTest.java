/*
 * Sets the LED mode from the list that the settings page's LED row opens. `setUp` gives the device
 * mode 1. `open` opens the list from the settings page kept in `settings`, so that field must be
 * set before its first call. Picking the current mode ends the screen with RESULT_CANCELED and
 * sends nothing. Picking another mode sends it and returns RESULT_OK.
 */
package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The LED mode, picked from the list that the settings page's LED row opens, and set on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LedModeTest {

    private DeviceTestSupport world;
    /**
     * The settings page each `open` starts from. It is null until the test sets it.
     */
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        world = new DeviceTestSupport("bgl120a");
        world.device.state.put("LedMode", JSON.parseObject("{\"mode\":1}"));
    }

    @After
    public void tearDown() {
        world.stop();
    }

    private LedActivity open() throws Exception {
        LedActivity screen = (LedActivity) DeviceTestSupport.fromSettings(settings, R.string.led_mode_title);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // The list is built asynchronously; its 3 rows mark it as ready.
        HomeStart.await(() -> rows.getChildCount() == 3);
        return screen;
    }

    @Test
    public void anotherModeIsSetAndTheSameOneSendsNothing() throws Exception {
        settings = world.settings();
        // the settings page reads the device's mode
        HomeStart.await(() -> world.cached().ledMode == 1);
        LedActivity same = open();
        ((RecyclerView) same.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        same.findViewById(R.id.tv_right).performClick();
        // Row 0 is the current mode, 1, so saving cancels and sends nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());

        LedActivity screen = open();
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(2).performClick();
        screen.findViewById(R.id.tv_right).performClick();
        HomeStart.await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, world.device.state.getJSONObject("LedMode").getIntValue("mode"));
        assertEquals(0, world.cached().ledMode);
    }
}
