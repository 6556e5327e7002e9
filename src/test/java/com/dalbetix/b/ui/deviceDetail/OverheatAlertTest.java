/*
 * Drives the overheat alert screen opened from the device's settings row. The screen loads the
 * device's overTemp state into its form and keeps Save disabled until the form differs from what
 * it loaded. On Save it writes the new choice to the device and to the app's cached device. setUp
 * must seed both the listed hardware capability and the overTemp state before any screen opens,
 * because the row and the form depend on them.
 */
package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.widget.LoadingSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;


/** The overheat alert settings, from their settings row, read from and written to the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OverheatAlertTest {

    private DeviceTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new DeviceTestSupport("bgl120a");
        // the cloud's device list names the hardware's overheat sensor ("1"), which the settings row asks for
        world.listed.put("hardwareCapabilities", JSON.parseArray("[\"1\"]"));
        // Enable 1 with type 1 is expected to show as the switch on and the above-80 option
        // checked; choosing above-70 later should store type 2.
        world.device.state.put("overTemp", JSON.parseObject("{\"enable\":1,\"type\":1}"));
    }

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void saveIsOfferedOnlyForAChangeAndSendsIt() throws Exception {
        MSOverheatAlertSettingActivity screen = (MSOverheatAlertSettingActivity) world.fromSettings(R.string.over_temp_settings_title);
        View save = screen.findViewById(R.id.save);
        RadioButton above70 = screen.findViewById(R.id.above_70);
        LoadingSwitch enable = screen.findViewById(R.id.enable_switch);
        // the screen reads the device again as it opens, and its answer sets the form anew: wait until that is in
        HomeStart.await(() -> !HomeStart.dialogShown(screen));
        assertFalse(HomeStart.dialogShown(screen));
        assertTrue(((RadioButton) screen.findViewById(R.id.above_80)).isChecked());
        assertTrue(enable.isChecked());
        // Nothing has changed yet, so the form matches the device and Save stays off.
        assertFalse(save.isEnabled());

        above70.setChecked(true);
        assertTrue(save.isEnabled());
        save.performClick();
        HomeStart.await(screen::isFinishing);

        // Only type moves, from 1 to 2; the enable flag must come through the write unchanged, and
        // the cached device must agree with the device.
        assertEquals(1, world.device.state.getJSONObject("overTemp").getIntValue("enable"));
        assertEquals(2, world.device.state.getJSONObject("overTemp").getIntValue("type"));
        assertEquals(2, world.cached().getOverTemp().getType());
    }
}
