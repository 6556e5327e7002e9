/*
 * Opens a light's controls from the home list with both lights on manual timers. It taps the first
 * light's image to switch it on, then releases a touch halfway along that light's brightness bar.
 * After each step it waits for the device state to follow. luminance reads the device's control
 * entries by channel, which is how each step's effect is seen.
 */
package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
 * brightness set by hand, the device stand-in following.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglControlTest {

    @Rule
    public final BglTestSupport world = new BglTestSupport();

    @Test
    public void aLightIsSwitchedOnAndDimmedByHand() throws Exception {
        world.home();
        // Both lights run on their own (manual) timers
        world.plantsAndTimers(false, null, null);
        // the home list's row: the app fetches the light's plants and timers and opens its controls
        MSBGLControlActivity screen = (MSBGLControlActivity) world.open();
        // Waits for the pager's first page, found by its tag, before reading its name.
        HomeStart.await(() -> screen.findViewById(R.id.channelPager).findViewWithTag("tag_bgl_viewpager_imageview0") != null);
        assertEquals("Light 1", ((TextView) screen.findViewById(R.id.channelPager).findViewWithTag("tag_bgl_viewpager_textview0")).getText().toString());

        screen.findViewById(R.id.channelPager).findViewWithTag("tag_bgl_viewpager_imageview0").performClick();
        HomeStart.await(() -> world.onoff(1) == 1);
        assertEquals(1, world.onoff(1));

        // The first fragment of the control screen is taken as light 1's page.
        MSBGLControlFragment first = (MSBGLControlFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Basil", ((TextView) first.requireView().findViewById(R.id.tv_current_plant)).getText().toString());
        View bar = first.requireView().findViewById(R.id.hbb);
        // The bar is measured and laid out at a fixed 500 by 60, so a touch position maps to a
        // known fraction of it.
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 60);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at x = 250 of 500 is the middle of the bar, and the assert below
        // expects 50.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250, 30, 0));
        // Waits until channel 3's value is non-zero, that is, until the brightness has reached the
        // device.
        HomeStart.await(() -> luminance(3) != 0);

        assertEquals(50, luminance(3));
    }

    /**
     * Returns the value of the first control entry on that channel. It returns -1 when there is
     * none, which is distinct from the 0 the wait skips.
     */
    private int luminance(int channel) {
        for (Object o : world.device.state.getJSONArray("control")) {
            if (((JSONObject) o).getIntValue("channel") == channel) {
                return ((JSONObject) o).getIntValue("value");
            }
        }
        return -1;
    }
}
