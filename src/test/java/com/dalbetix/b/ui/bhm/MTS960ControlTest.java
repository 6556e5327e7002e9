package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.control.ControlIntentUtils;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingThermostatMts960Activity;
import com.dalbetix.data.WeatherRepository;
import com.dalbetix.model.protocol.system.Position;
import com.dalbetix.standin.cloud.ThermostatRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Jobs 1 and 2: the MTS960 control screen, opened the way the home list opens it, against the
 * device stand-in and the cloud stand-in's weather answer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MTS960ControlTest {

    private ThermoTestSupport thermo;
    private ThermostatRoutes routes;

    @Before
    public void setUp() throws Exception {
        thermo = new ThermoTestSupport();
        routes = ThermostatRoutes.install(thermo.cloud);
        WeatherRepository.getInstance().setWeatherUrlTemplate(routes.weatherUrl());
        Position position = new Position();
        position.setLatitude(52520000);
        position.setLongitude(13405000);
        thermo.valve().position = position;
    }

    @After
    public void tearDown() {
        thermo.stop();
    }

    /** Opens the control screen the way the home tab's row does (MSHomeFragment.onDeviceItemClick). */
    private MSMTS960ControlActivity open() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ControlIntentUtils.launchControlByUuid(home, ThermoTestSupport.UUID, MSMTS960ControlActivity.class);
        return ThermoTestSupport.next(MSMTS960ControlActivity.class);
    }

    @Test
    public void showsTheStateAndTheWeatherThenChangesModeTargetAndPower() throws Exception {
        MSMTS960ControlActivity activity = open();
        TextView target = activity.findViewById(R.id.target_temp_text);
        TextView sensor = activity.findViewById(R.id.sensor_temp_text);
        TextView outdoor = activity.findViewById(R.id.outdoor_temp_text);
        ThermoTestSupport.await(() -> outdoor.getText().length() > 0);

        assertEquals("21.5°C", target.getText().toString());
        assertEquals("20.0℃", sensor.getText().toString());
        assertEquals("20.0℃", outdoor.getText().toString());
        assertEquals("52.520000", routes.lastWeatherQuery.getString("lat"));

        target.performClick();
        ThermoTestSupport.pickTemperature(activity, 23f);
        ThermoTestSupport.await(() -> modeB().getIntValue("targetTemp") == 2300);
        assertEquals(2300, modeB().getIntValue("targetTemp"));

        Thread.sleep(310);
        activity.findViewById(R.id.mode_layout).performClick();
        ThermoTestSupport.await(() -> modeB().getIntValue("mode") == 2);
        assertEquals(2, modeB().getIntValue("mode"));

        Thread.sleep(310);
        activity.findViewById(R.id.linear_layout2).performClick();
        ThermoTestSupport.await(() -> modeB().getIntValue("onoff") == 2);
        assertEquals(2, modeB().getIntValue("onoff"));
        ThermoTestSupport.await(() -> activity.findViewById(R.id.idle_panel).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idle_panel).getVisibility());

        // the title bar's left icon leads to the settings (through the ARouter provider "/device/setting")
        activity.getTitleBar().findViewById(R.id.iv_left_gone).performClick();
        ThermoTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ThermoTestSupport.next(DeviceSettingThermostatMts960Activity.class);
    }

    private JSONObject modeB() {
        return thermo.device.state.getJSONArray("modeB").getJSONObject(0);
    }
}
