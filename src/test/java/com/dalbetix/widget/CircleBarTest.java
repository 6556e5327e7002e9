/*
 * Builds a CircleBar in a plain AppCompat host from attributes made with Robolectric's builder,
 * lays it out at 400 by 400 and drives it with single-pointer touches. Every value the slider
 * listener reports is recorded. With a start angle of 135 and a sweep of 270 over the range 10 to
 * 30, the arc runs clockwise from lower left, over the top, to lower right. Touches near the top
 * and right edges map to values along the arc, and a touch in the bottom gap must report nothing
 * new.
 */
package com.dalbetix.widget;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbetix.b.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own start is not part of this test and would reach for its server.
@Config(application = Application.class)
public class CircleBarTest {
    /**
     * Public and static so that Robolectric can create it. It gives CircleBar an AppCompat
     * context.
     */
    public static class Host extends AppCompatActivity {
    }

    /**
     * A square, so the centre is at (200, 200); the touches sit 2 pixels in from an edge.
     */
    private static final int SIZE = 400;

    private static void touch(View view, int action, float x, float y) {
        // Every event has down time 0; only the action and the position change.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A 270-degree dial from 10 to 30 that opens at the bottom (start 135 degrees), laid out. */
    private static CircleBar dial(String granularity) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // curValue 15 is neither of the expected values, so a report of 20 or 27 must come from
        // the touch.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minValue, "10")
                .addAttribute(R.attr.maxValue, "30")
                .addAttribute(R.attr.granularity, granularity)
                .addAttribute(R.attr.curValue, "15")
                .addAttribute(R.attr.startScopeAngle, "135")
                .addAttribute(R.attr.sweepScopeAngle, "270")
                .addAttribute(R.attr.barHeight, "12dp")
                .addAttribute(R.attr.curValueBtnVisible, "0")
                .addAttribute(R.attr.curValueBtnWidth, "24dp")
                .addAttribute(R.attr.curValueBtnHeight, "24dp")
                .addAttribute(R.attr.curValueBtnTouchable, "true")
                .addAttribute(R.attr.addAndSubVisible, "false")
                .build();
        CircleBar bar = new CircleBar(host, attrs);
        host.setContentView(bar, new FrameLayout.LayoutParams(SIZE, SIZE));
        // Measured and laid out by hand, so the bar has its 400-pixel size before any touch.
        bar.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, SIZE, SIZE);
        return bar;
    }

    /**
     * A 270-degree dial from 10 to 30 that opens at the bottom (start 135 degrees): the top of the
     * ring is 20 and its right end 27 (rounded to whole steps); the gap at the bottom takes no value.
     */
    @Test
    public void dragAlongTheRingReportsTheValue() {
        CircleBar bar = dial("1");
        List<Float> reported = new ArrayList<>();
        bar.setOnSliderValueListener((view, event, value) -> reported.add(value));

        // (200, 2) is straight above the centre, at angle 270. That is 135 degrees into the
        // 270-degree sweep, half way, so the value is 10 + 0.5 * 20 = 20.
        touch(bar, MotionEvent.ACTION_DOWN, SIZE / 2f, 2);
        touch(bar, MotionEvent.ACTION_MOVE, SIZE / 2f, 2);
        assertEquals(20f, reported.get(reported.size() - 1), 0f);
        // (398, 200) is at angle 0 (that is, 360), 225 degrees into the sweep. 10 + 225 / 270 * 20
        // is about 26.67, which a step of 1 rounds to 27.
        touch(bar, MotionEvent.ACTION_MOVE, SIZE - 2, SIZE / 2f);
        touch(bar, MotionEvent.ACTION_UP, SIZE - 2, SIZE / 2f);
        assertEquals(27f, reported.get(reported.size() - 1), 0f);

        // the gap below the dial is no value: the bar keeps 27
        touch(bar, MotionEvent.ACTION_DOWN, SIZE / 2f, SIZE - 2);
        touch(bar, MotionEvent.ACTION_UP, SIZE / 2f, SIZE - 2);
        assertEquals(27f, reported.get(reported.size() - 1), 0f);
    }

    /** A dial with no granularity takes the value where it is touched, not its minimum. */
    @Test
    public void aDialWithoutGranularityTakesTheTouchedValue() {
        // Granularity 0; the delta of 0.01 allows a value that is not rounded to a whole step.
        CircleBar bar = dial("0");
        List<Float> reported = new ArrayList<>();
        bar.setOnSliderValueListener((view, event, value) -> reported.add(value));
        touch(bar, MotionEvent.ACTION_DOWN, SIZE / 2f, 2);
        touch(bar, MotionEvent.ACTION_MOVE, SIZE / 2f, 2);
        assertEquals(20f, reported.get(reported.size() - 1), 0.01f);
    }
}
