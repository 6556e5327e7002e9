/*
 * Edits light 1's custom timer through its dialog three times. After each confirm it reads back
 * the timer the device holds as on and off minutes. open waits for any earlier dialog to be gone
 * before tapping the timer text, so each round gets a fresh dialog. drag moves a finger round the
 * dial's ring in 5 degree steps. ranges turns the device config into a flat list of on, off, on,
 * off minutes. The three rounds move the end of the first range, add a second range and remove it
 * again.
 */
package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A light's own timer, set in the timer dialog its timer text opens on the controls: a second
 * range added, a range moved and the second range taken away again, the device stand-in following.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglCustomTimerTest {

    /**
     * This is the fragment tag the dialog is shown under, and open looks the dialog up by it.
     */
    private static final String TAG = "MSBGLCustomTimerDialogFragment";
    @Rule
    public final BglTestSupport world = new BglTestSupport();

    @Test
    public void rangesAreAddedMovedAndRemovedOnTheDevice() throws Exception {
        world.home();
        // Both lights run on their own timers, 08:00 to 16:00
        world.plantsAndTimers(false, 8 * 3600, 16 * 3600);
        // the home list's row: the app fetches the light's plants and timers and opens its controls
        MSBGLControlActivity screen = (MSBGLControlActivity) world.open();
        HomeStart.await(() -> screen.getSupportFragmentManager().getFragments().size() > 0);
        MSBGLControlFragment first = (MSBGLControlFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Waits for the first control page and its custom timer text to be shown before that text
        // is tapped.
        HomeStart.await(() -> first.getView() != null && first.requireView().findViewById(R.id.tv_timer_mode_custom_tag).isShown());

        // the light's plants, whose hours bound the dial, have come
        HomeStart.await(() -> MSBGLControlUtils.getInstance().getAverageHighDuration(
                MSBGLUtils.getInstance().getDevicePlants(BglTestSupport.UUID, 1)) > 0);
        // The end of 08:00-16:00 dragged round to 18:00
        MSBGLCustomTimerDialogFragment dialog = open(first);
        // 8 hours lie within the plant's 8 to 15 hours: no warning
        assertEquals("", ((TextView) dialog.requireView().findViewById(R.id.tv_hint)).getText().toString());
        // The dial spans 24 hours in 360 degrees, 15 degrees an hour, so 240 is 16:00 and 270 is
        // 18:00.
        View dial = dialog.requireView().findViewById(R.id.timerView);
        drag(dial, 240, 270);
        dialog.requireView().findViewById(R.id.bt_confirm).performClick();
        // 480 and 1080 minutes are 08:00 and 18:00.
        HomeStart.await(() -> ranges().equals(Arrays.asList(480, 1080)));
        HomeStart.await(() -> "08:00-18:00".equals(timerText(first)));

        // A second range added, centred in the time left
        dialog = open(first);
        dialog.requireView().findViewById(R.id.iv_add).performClick();
        dialog.requireView().findViewById(R.id.bt_confirm).performClick();
        HomeStart.await(() -> ranges().size() == 4);
        // The added range is centred in the 14 free hours from 18:00 to 08:00. It runs from 1350
        // to 210 minutes, that is 22:30 to 03:30, five hours whose middle, 01:00, is the middle of
        // the gap.
        assertEquals(Arrays.asList(480, 1080, 1350, 210), ranges());
        HomeStart.await(() -> "08:00-18:00, 22:30-03:30".equals(timerText(first)));

        // and taken away again
        dialog = open(first);
        // Undo takes away the range just added and leaves the first one.
        dialog.requireView().findViewById(R.id.iv_undo).performClick();
        dialog.requireView().findViewById(R.id.bt_confirm).performClick();
        HomeStart.await(() -> ranges().size() == 2);
        assertEquals(Arrays.asList(480, 1080), ranges());
    }

    private static String timerText(MSBGLControlFragment light) {
        return ((TextView) light.requireView().findViewById(R.id.tv_timer_mode_custom_tag)).getText().toString();
    }

    private static MSBGLCustomTimerDialogFragment open(MSBGLControlFragment light) throws Exception {
        FragmentManager manager = light.getParentFragmentManager();
        // Waits for the previous dialog to be removed, so the lookup below cannot return the old
        // one.
        HomeStart.await(() -> manager.findFragmentByTag(TAG) == null);
        light.requireView().findViewById(R.id.tv_timer_mode_custom_tag).performClick();
        HomeStart.await(() -> manager.findFragmentByTag(TAG) != null);
        return (MSBGLCustomTimerDialogFragment) manager.findFragmentByTag(TAG);
    }

    /** A finger on the dial's ring at one angle (clockwise from midnight at the top) moved round to another. */
    private static void drag(View dial, int from, int to) {
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(ring(dial, now, MotionEvent.ACTION_DOWN, from));
        // MOVE events go every 5 degrees after the start, up to and including the end angle. All
        // events share one time.
        for (int angle = from + 5; angle <= to; angle += 5) {
            dial.dispatchTouchEvent(ring(dial, now, MotionEvent.ACTION_MOVE, angle));
        }
        dial.dispatchTouchEvent(ring(dial, now, MotionEvent.ACTION_UP, to));
    }

    private static MotionEvent ring(View dial, long time, int action, int angle) {
        // The radius is half the width less 19 dp, turned into pixels by density. At density 1, a
        // 300 px wide dial gives 131 px.
        float radius = dial.getWidth() / 2f - 19 * dial.getResources().getDisplayMetrics().density;
        double a = Math.toRadians(angle);
        // Angle 0 is the top centre and angles grow clockwise. x adds radius·sin, and y subtracts
        // radius·cos because screen y grows downwards, so 90 degrees lands on the ring's right
        // edge.
        return MotionEvent.obtain(time, time, action, (float) (dial.getWidth() / 2f + radius * Math.sin(a)),
                (float) (dial.getHeight() / 2f - radius * Math.cos(a)), 0);
    }

    /** The on and off minutes of the light's own timer on the device stand-in, in order. */
    private List<Integer> ranges() {
        List<Integer> minutes = new ArrayList<>();
        for (Object o : world.device.state.getJSONArray("config")) {
            JSONObject timer = (JSONObject) o;
            // Only the timer with this id is read. Events 0 and 1 give each range's on and off
            // times, and event 0's executeTimes count is the number of ranges.
            if ("custom1xxxxxxxxx".equals(timer.getString("id"))) {
                JSONArray events = timer.getJSONArray("events");
                for (int i = 0; i < events.getJSONObject(0).getJSONArray("executeTimes").size(); i++) {
                    for (int e = 0; e < 2; e++) {
                        JSONObject offset = events.getJSONObject(e).getJSONArray("executeTimes").getJSONObject(i).getJSONObject("offset");
                        // Seconds are turned into minutes: 28800 / 60 = 480.
                        minutes.add(offset.getIntValue("timeOffset") / 60);
                    }
                }
            }
        }
        return minutes;
    }
}
