/*
 * Covers two flows for a light that cannot be reached. In the first, a light listed offline is
 * opened and the device pushes an online message, after which the offline screen should close with
 * the light's plants and timers loaded. In the second, the distance guide is opened from the add
 * guide and can only be left by setting the light up again, with the light's uuid carried along.
 */
package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.addDevice.MSSelectDeviceTypeActivity;
import com.dalbetix.data.device.customTimer.CustomTimerManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;


/**
 * The help for a light that is offline, and the distance guide.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglOfflineTest {

    @Rule
    public final BglTestSupport world = new BglTestSupport();

    @Test
    public void anOfflineLightThatComesBackWithItsPlanLeavesForItsControls() throws Exception {
        // the cloud lists the light offline
        world.listed.put("onlineStatus", 2);
        // The offline status is set in the listing before home loads it.
        world.home();
        // Plants and timers are in place before the row opens, so they can be loaded when the
        // light comes back.
        world.plantsAndTimers(true, null, null);
        MSBGLOfflineActivity screen = (MSBGLOfflineActivity) world.open();

        // The device reports itself online with status 1.
        world.device.push("Appliance.System.Online", JSON.parseObject("{\"online\":{\"status\":1}}"));
        HomeStart.await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        // The light ends up with two managed plant entries and four timers.
        assertEquals(2, world.light().getManagePlant().size());
        assertEquals(4, CustomTimerManager.getInstance().getTimers(BglTestSupport.UUID).size());
    }

    @Test
    public void theDistanceGuideLeadsBackIntoTheSetUp() throws Exception {
        MSBGLAddPlantsGuideActivity start = world.route("/device/bgl/add/guide", 1, MSBGLAddPlantsGuideActivity.class);
        start.findViewById(R.id.tv_distance).performClick();
        MSBGLDistanceActivity distance = (MSBGLDistanceActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        // Back is refused: the guide is left through setting the light up again
        distance.onBackPressed();
        // onBackPressed leaves the screen open.
        assertFalse(distance.isFinishing());
        distance.findViewById(R.id.bt_add_device).performClick();
        Intent again = AppStart.nextStarted(AppStart.WAIT_MS);
        assertEquals(MSSelectDeviceTypeActivity.class.getName(), again.getComponent().getClassName());
        // The uuid goes along so that the new set-up is for this same light.
        assertEquals(BglTestSupport.UUID, again.getStringExtra("uuid"));
    }
}
