package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.standin.cloud.PlantRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The device's location and its time zone, from their settings rows, against the device and cloud stand-ins. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LocationAndTimeTest {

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
    public void aLocationIsCheckedAndReachesDeviceAndCloudUnswapped() throws Exception {
        PlantRoutes configs = world.cloud.plantRoutes;
        DeviceLocationActivity screen = (DeviceLocationActivity) world.fromSettings(R.string.device_location);
        EditText latitude = screen.findViewById(R.id.latitude);
        EditText longitude = screen.findViewById(R.id.longitude);
        android.view.View save = screen.findViewById(R.id.tv_right);

        latitude.setText("91");
        longitude.setText("13.4");
        // Latitude 91 is out of range, so save stays disabled.
        assertFalse(save.isEnabled());
        latitude.setText("52.520008");
        assertTrue(save.isEnabled());
        save.performClick();
        HomeStart.await(() -> screen.isFinishing() && configs.configs.containsKey(world.uuid));

        JSONObject position = world.device.state.getJSONObject("position");
        // Degrees go to the device as millionths: 52.520008 becomes 52520008, and 13.4 becomes
        // 13400000.
        assertEquals(52520008, position.getIntValue("latitude"));
        assertEquals(13400000, position.getIntValue("longitude"));
        JSONObject cfg = configs.configs.get(world.uuid).getJSONObject(0).getJSONObject("positionCfg");
        // The cloud gets latitude under "lat" and longitude under "long", not swapped.
        assertEquals(52.52f, cfg.getFloatValue("lat"), 0.001f);
        assertEquals(13.4f, cfg.getFloatValue("long"), 0.001f);
    }

    @Test
    public void aStoredLocationShowsAllItsDigitsAndAnUnchangedSaveKeepsIt() throws Exception {
        world.device.state.put("position", JSON.parseObject("{\"latitude\":64304628,\"longitude\":139691706}"));
        DeviceLocationActivity screen = (DeviceLocationActivity) world.fromSettings(R.string.device_location);
        EditText latitude = screen.findViewById(R.id.latitude);
        EditText longitude = screen.findViewById(R.id.longitude);
        HomeStart.await(() -> latitude.length() > 0 && longitude.length() > 0);
        // 64304628 millionths show as all six decimals, "64.304628".
        assertEquals("64.304628", latitude.getText().toString());
        assertEquals("139.691706", longitude.getText().toString());

        screen.findViewById(R.id.tv_right).performClick();
        HomeStart.await(screen::isFinishing);
        JSONObject position = world.device.state.getJSONObject("position");
        // Saving unchanged text gives back the exact integers, so no precision is lost going
        // through the text.
        assertEquals(64304628, position.getIntValue("latitude"));
        assertEquals(139691706, position.getIntValue("longitude"));
    }

    /** Searches the zone list for Tokyo, picks it and saves, as the user does. */
    private static void pickTokyo(ChangeTimeActivity screen) throws Exception {
        ((EditText) screen.findViewById(R.id.et_search)).setText("asia/tokyo");
        // The lower-case search matches "Asia/Tokyo" alone, so one row remains.
        RecyclerView zones = screen.findViewById(R.id.rv_timezone);
        HomeStart.await(() -> zones.getChildCount() == 1);
        zones.getChildAt(0).performClick();
        screen.findViewById(R.id.bt_next).performClick();
        HomeStart.await(screen::isFinishing);
    }

    @Test
    public void aPickedZoneGoesToTheDeviceWithItsRule() throws Exception {
        ChangeTimeActivity screen = (ChangeTimeActivity) world.fromSettings(R.string.timezone);
        pickTokyo(screen);

        JSONObject time = world.device.state.getJSONObject("time");
        assertEquals("Asia/Tokyo", time.getString("timezone"));
        JSONArray rule = time.getJSONArray("timeRule");
        // The first rule's second value is the offset in seconds: 9 × 3600 = 32400 for Tokyo.
        assertEquals(9 * 3600, rule.getJSONArray(0).getIntValue(1));
    }

    @Test
    public void aPickedZoneShowsOnTheSettingsPage() throws Exception {
        Activity settings = world.settings();
        ChangeTimeActivity screen = (ChangeTimeActivity) DeviceTestSupport.fromSettings(settings, R.string.timezone);
        pickTokyo(screen);

        // The time zone row, found by its label tag, updates to the picked zone after the screen
        // closes.
        HomeStart.await(() -> shows(settings.getWindow().getDecorView().findViewWithTag(settings.getString(R.string.timezone)), "Asia/Tokyo"));
        assertEquals("Asia/Tokyo", world.cached().system.time.timezone);
    }

    /** Whether a text view under the view shows the text. */
    private static boolean shows(View view, String text) {
        // Only TextViews are compared; a null view or any other non-group view gives false.
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        // Searches the children depth-first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
