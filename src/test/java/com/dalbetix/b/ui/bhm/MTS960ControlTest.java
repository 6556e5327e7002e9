package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.R;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingThermostatMts960Activity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.system.Position;
import com.dalbetix.standin.cloud.ThermostatRoutes;
import com.dalbetix.standin.device.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Jobs 1 and 2: the MTS960 control screen, opened from the home tab's row after the app has
 * loaded the cloud's device list, against the device stand-in and the cloud stand-in's weather answer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MTS960ControlTest {

    private HomeStart home;
    private DeviceStandIn device;
    private ThermostatRoutes routes;

    @Before
    public void setUp() throws Exception {
        home = new HomeStart();
        routes = home.cloud.thermostatRoutes;
        device = home.device(ThermoTestSupport.UUID, "Hall thermostat", "bhm110x", 1);
        ThermoTestSupport.fill(device);
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** Opens the control screen as the user does: the home tab's row of the thermostat (MSHomeFragment.onDeviceItemClick). */
    private MSMTS960ControlActivity open() throws Exception {
        MainActivity main = home.main();
        RecyclerView list = main.findViewById(R.id.rv);
        HomeStart.await(() -> ThermoTestSupport.find(list, "Hall thermostat") != null);
        // the list laid out on a screen, so that its rows know their positions
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        // the thermostat's place, known from an earlier visit (the weather is asked for by it)
        Position position = new Position();
        position.setLatitude(52520000);
        position.setLongitude(13405000);
        DeviceRepository.getInstance().getDevice(ThermoTestSupport.UUID).position = position;
        list.findContainingItemView(ThermoTestSupport.find(list, "Hall thermostat")).performClick();
        ThermoTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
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
        return device.state.getJSONArray("modeB").getJSONObject(0);
    }
}
