package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.R;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.ui.deviceDetail.DeviceTestSupport;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingThermostatMts960Activity;
import com.dalbetix.standin.cloud.ThermostatRoutes;
import com.dalbetix.standin.device.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The MTS960 control screen, opened from the home tab's row after the app has
 * loaded the cloud's device list, against the device stand-in and the cloud stand-in's weather answer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MTS960ControlTest {

    private DeviceTestSupport world;
    private DeviceStandIn device;
    private ThermostatRoutes routes;

    @Before
    public void setUp() throws Exception {
        world = new DeviceTestSupport("bhm110x");
        routes = world.cloud.thermostatRoutes;
        device = world.device;
    }

    @After
    public void tearDown() {
        world.stop();
    }

    /**
     * Opens the control screen as the user does: the home tab's row of the thermostat
     * (MSHomeFragment.onDeviceItemClick). The first visit reads the thermostat's place, which the
     * weather is asked for by: the second shows the weather.
     */
    private MSMTS960ControlActivity open() throws Exception {
        // The first screen is finished and the cached position awaited before asking for the
        // screen again. A second screen started without the position would have no place to ask
        // the weather for.
        world.screen().finish();
        HomeStart.await(() -> world.cached().position != null);
        return (MSMTS960ControlActivity) world.screen();
    }

    @Test
    public void showsTheStateAndTheWeatherThenChangesModeTargetAndPower() throws Exception {
        // the thermostat's place (48.2082, 16.3738), which the app's float query gives as 48.208199, and
        // the weather service's outdoor temperatures there and elsewhere
        device.state.put("position", new JSONObject().fluentPut("latitude", 48208200).fluentPut("longitude", 16373800));
        // The weather is given in kelvin: 288.15 is shown as 15.0℃. The entry at the other place
        // would show 27.0, so the assertion proves the thermostat's place was asked.
        routes.weather.put(ThermostatRoutes.place(48.2082, 16.3738), 288.15f);
        routes.weather.put(ThermostatRoutes.place(48.137, 11.575), 300.15f);
        MSMTS960ControlActivity activity = open();
        TextView target = activity.findViewById(R.id.target_temp_text);
        TextView sensor = activity.findViewById(R.id.sensor_temp_text);
        TextView outdoor = activity.findViewById(R.id.outdoor_temp_text);
        // The outdoor text fills only after the weather reply, so the test waits for it.
        HomeStart.await(() -> outdoor.getText().length() > 0);

        // The target text uses the ° sign followed by C, while the sensor and outdoor texts use
        // the single ℃ sign.
        assertEquals("21.5°C", target.getText().toString());
        assertEquals("20.0℃", sensor.getText().toString());
        assertEquals("15.0℃", outdoor.getText().toString());

        target.performClick();
        // Picking 23 on the screen gives 2300 on the device, in hundredths of a degree.
        ThermoTestSupport.pickTemperature(activity, 23f);
        HomeStart.await(() -> modeB().getIntValue("targetTemp") == 2300);
        assertEquals(2300, modeB().getIntValue("targetTemp"));

        Thread.sleep(310);
        // A tap on mode_layout sets the device's mode to 2.
        activity.findViewById(R.id.mode_layout).performClick();
        HomeStart.await(() -> modeB().getIntValue("mode") == 2);
        assertEquals(2, modeB().getIntValue("mode"));

        Thread.sleep(310);
        // A tap on linear_layout2 switches power: onoff becomes 2, and the screen then shows
        // idle_panel.
        activity.findViewById(R.id.linear_layout2).performClick();
        HomeStart.await(() -> modeB().getIntValue("onoff") == 2);
        assertEquals(2, modeB().getIntValue("onoff"));
        HomeStart.await(() -> activity.findViewById(R.id.idle_panel).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idle_panel).getVisibility());

        // the title bar's left icon leads to the settings (through the ARouter provider "/device/setting")
        activity.getTitleBar().findViewById(R.id.iv_left_gone).performClick();
        // The next activity started within WAIT_MS must be the MTS960 settings screen.
        assertTrue(AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS)) instanceof DeviceSettingThermostatMts960Activity);
    }

    /**
     * In schedule mode the screen shows when the current stage ends, in the device's own time
     * (Europe/Berlin): a one-stage day ends at the device's midnight, whatever the phone's zone.
     */
    @Test
    public void theScheduleStageEndIsShownInTheDeviceTime() throws Exception {
        // mode 2 is set in the state before the screen opens. That is the same value the mode tap
        // produced above.
        modeB().put("mode", 2);
        // Each day has one stage, [1440, 2100]. 1440 minutes is 24:00, so the stage ends at
        // midnight, and 2100 is 21.0 in hundredths.
        String day = "[[1440,2100]]";
        device.state.put("scheduleB", JSON.parseArray("[{\"channel\":0,\"sun\":" + day + ",\"mon\":" + day + ",\"tue\":" + day
                + ",\"wed\":" + day + ",\"thu\":" + day + ",\"fri\":" + day + ",\"sat\":" + day + "}]"));
        MSMTS960ControlActivity activity = (MSMTS960ControlActivity) world.screen();
        TextView time = activity.findViewById(R.id.time_text);
        // The expected text follows the phone's 12/24-hour setting, so the test holds under
        // either.
        String midnight = activity.getString(R.string.updated_at_format, DateFormat.is24HourFormat(activity) ? "00:00" : "12:00 AM");
        HomeStart.await(() -> time.getText().length() > 0);
        assertEquals(midnight, time.getText().toString());
    }

    private JSONObject modeB() {
        // The first entry of modeB, read fresh from the state on each call so that waits see the
        // device's updates.
        return device.state.getJSONArray("modeB").getJSONObject(0);
    }
}
