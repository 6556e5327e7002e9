/*
 * Seeds a plan with basil on light 1 only, switches channel 1 on and opens the light from the home
 * list, then routes to the unified control screen. The switch on that screen opens a chooser
 * dialog, and the test picks its first row and confirms. The screen must then finish with channel
 * 2 switched on. The cloud must hold a unified config naming channel 1 and a plan giving channel 2
 * basil, and the device's config must hold two timers.
 */
package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceDetail.DeviceTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Unified control puts both lights of the device under the plan of the light chosen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglUnifiedControlTest {

    @Rule
    public final BglTestSupport world = new BglTestSupport();

    @Test
    public void bothLightsFollowTheChosenLight() throws Exception {
        // the first light grows basil and is on
        world.plants.managePlants.put(BglTestSupport.UUID, JSON.parseArray("[{\"channel\":1,\"plant\":[{\"id\":\"basil\",\"type\":2}]}]"));
        // Index 1 of togglex is channel 1, because before() adds the entries in channel order
        // starting from 0.
        world.device.state.getJSONArray("togglex").getJSONObject(1).put("onoff", 1);
        // the home list's row: the app fetches the light's plants
        world.open();
        MSBGLUnifiedControlActivity screen = world.route("/device/bgl/setting/unifiedControl", 0, MSBGLUnifiedControlActivity.class);

        DeviceTestSupport.tap(screen.findViewById(R.id.switch_view));
        // Runs the main looper's pending tasks, so the dialog that the switch shows has been added
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        SelectorStyleDialogFragment chooser = (SelectorStyleDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("SelectorDialogFragment");
        RecyclerView lights = chooser.requireView().findViewById(R.id.recyclerView);
        // The first row is expected to be light 1, which matches the unified channel 1 asserted
        // below.
        BglTestSupport.clickFirst(lights);
        chooser.requireView().findViewById(R.id.confirm_btn).performClick();
        // Confirming completes asynchronously, so the assertions run only once the screen is
        // finishing.
        HomeStart.await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(1, world.onoff(1));
        assertEquals(1, world.onoff(2));
        JSONArray configs = world.plants.configs.get(BglTestSupport.UUID);
        JSONObject unified = configs.getJSONObject(0).getJSONObject("unifiedControlCfg");
        assertEquals(1, unified.getIntValue("status"));
        assertEquals(1, unified.getIntValue("channel"));
        JSONArray saved = world.plants.managePlants.get(BglTestSupport.UUID);
        // The last entry of the saved plan is the one checked as the second light.
        JSONObject secondLight = saved.getJSONObject(saved.size() - 1);
        assertEquals(2, secondLight.getIntValue("channel"));
        assertEquals("basil", secondLight.getJSONArray("plant").getJSONObject(0).getString("id"));
        // before() started the config empty, so these two timers were written during the test.
        assertEquals(2, world.device.state.getJSONArray("config").size());
    }
}
