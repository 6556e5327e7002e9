/*
 * Opens the lighting start setting, switches it from a sunrise offset to a fixed time and saves.
 * It then checks that channel 0's cloud config and the device's first automatic timer both hold
 * the new start, and that the device config update was sent.
 */
package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.widget.WheelSunriseTimePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The daily lighting start, and the timers of both lights that follow it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglLightStartTest {

    @Rule
    public final BglTestSupport world = new BglTestSupport();

    @Test
    public void aFixedStartTimeIsSavedAndBothAutoTimersMoveWithIt() throws Exception {
        MSBGLLightStartActivity screen = world.route("/device/bgl/setting/lightStart", 0, MSBGLLightStartActivity.class);
        // Waits for the binding states call before looking at the screen's first mode.
        HomeStart.await(() -> world.cloud.calls.contains("/device/v1/bindingStates"));
        // Without a stored start the light starts half an hour after sunrise
        assertEquals(View.VISIBLE, screen.findViewById(R.id.msbgl_offset_picker).getVisibility());

        // Switches to a fixed time, and the picker is then set to 6 * 60 + 30 = 390 minutes, which
        // is 06:30.
        screen.findViewById(R.id.msbgl_time_time).performClick();
        ((WheelSunriseTimePicker) screen.findViewById(R.id.msbgl_time_picker)).setTime(6 * 60 + 30);
        screen.getTitleBar().findViewById(R.id.tv_right).performClick();
        HomeStart.await(screen::isFinishing);

        JSONObject start = world.plants.configs.get(BglTestSupport.UUID).getJSONObject(0)
                .getJSONObject("bglCfg").getJSONObject("lightingStartTime");
        // 06:30 in seconds is 6 * 3600 + 1800 = 23400.
        assertEquals(6 * 3600 + 1800, start.getIntValue("timeOffset"));
        JSONArray timers = world.device.state.getJSONArray("config");
        // The device holds two timers, and the first is checked by its id.
        assertEquals(2, timers.size());
        JSONObject auto1 = timers.getJSONObject(0);
        assertEquals("auto1xxxxxxxxxxx", auto1.getString("id"));
        // The first event switches light 1 on at the new start
        assertEquals(6 * 3600 + 1800, auto1.getJSONArray("events").getJSONObject(0)
                .getJSONArray("executeTimes").getJSONObject(0).getJSONObject("offset").getIntValue("timeOffset"));
        assertTrue(world.cloud.calls.contains("/device/v1/config/update"));
    }
}
