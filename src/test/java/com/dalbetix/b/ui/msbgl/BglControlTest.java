package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;


/**
 * The light's controls, opened from the home list's row: a light switched on and its
 * brightness set by hand, the device stand-in following; once closed, they follow the light no more.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglControlTest {

    @Rule
    public final BglTestSupport world = new BglTestSupport();

    @Test
    public void aLightIsSwitchedOnAndDimmedByHand() throws Exception {
        world.home();
        // Both lights run on their own timers, overnight from 22:00 to 06:00
        world.plantsAndTimers(false, 22 * 3600, 6 * 3600);
        // the home list's row: the app fetches the light's plants and timers and opens its controls
        MSBGLControlActivity screen = (MSBGLControlActivity) world.open();
        HomeStart.await(() -> screen.findViewById(R.id.channelPager).findViewWithTag("tag_bgl_viewpager_imageview0") != null);
        assertEquals("Light 1", ((TextView) screen.findViewById(R.id.channelPager).findViewWithTag("tag_bgl_viewpager_textview0")).getText().toString());

        screen.findViewById(R.id.channelPager).findViewWithTag("tag_bgl_viewpager_imageview0").performClick();
        HomeStart.await(() -> world.onoff(1) == 1);
        assertEquals(1, world.onoff(1));

        MSBGLControlFragment first = (MSBGLControlFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Basil", ((TextView) first.requireView().findViewById(R.id.tv_current_plant)).getText().toString());
        View bar = first.requireView().findViewById(R.id.hbb);
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 60);
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250, 30, 0));
        HomeStart.await(() -> luminance(3) != 0);

        assertEquals(50, luminance(3));
        // the timer saved with the new brightness keeps its hours: on at 22:00
        assertEquals(22 * 3600, customOnTime());
    }

    @Test
    public void aClosedLightPageFollowsTheLightNoMore() throws Exception {
        world.home();
        world.plantsAndTimers(false, null, null);
        MSBGLControlActivity screen = (MSBGLControlActivity) world.open();
        HomeStart.await(() -> screen.getSupportFragmentManager().getFragments().size() > 0);
        MSBGLControlFragmentViewModel light = new ViewModelProvider(screen.getSupportFragmentManager().getFragments().get(0))
                .get(MSBGLControlFragmentViewModel.class);
        HomeStart.await(() -> light.getDeviceLiveData().getValue() != null);

        // The page closed (its back icon finishes it) and destroyed
        screen.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
        light.getDeviceLiveData().setValue(null);
        // then the light pushes a change
        world.device.push("Appliance.Control.ToggleX", JSON.parseObject("{\"togglex\":{\"channel\":1,\"onoff\":1}}"));

        assertFalse(HomeStart.await(3000, () -> light.getDeviceLiveData().getValue() != null));
    }

    /** The seconds into the day at which the light's own timer for light 1 switches it on. */
    private int customOnTime() {
        for (Object o : world.device.state.getJSONArray("config")) {
            JSONObject timer = (JSONObject) o;
            if ("custom1xxxxxxxxx".equals(timer.getString("id"))) {
                return timer.getJSONArray("events").getJSONObject(0).getJSONArray("executeTimes")
                        .getJSONObject(0).getJSONObject("offset").getIntValue("timeOffset");
            }
        }
        return -1;
    }

    private int luminance(int channel) {
        for (Object o : world.device.state.getJSONArray("control")) {
            if (((JSONObject) o).getIntValue("channel") == channel) {
                return ((JSONObject) o).getIntValue("value");
            }
        }
        return -1;
    }
}
