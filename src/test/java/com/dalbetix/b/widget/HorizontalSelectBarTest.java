/*
 * Robolectric test of HorizontalSelectBar segment tapping. It builds the bar from attributes set
 * in code and lays it out by hand at a width of 600 px. It then sends synthetic taps and checks
 * the selection array that the listener reports after each one. The listener writes into a
 * one-element array so that the lambda can store a value the test reads afterwards.
 */
package com.dalbetix.b.widget;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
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

@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own start is not part of this test and would reach for its server.
@Config(application = Application.class)
public class HorizontalSelectBarTest {
    public static class Host extends AppCompatActivity {
    }

    /**
     * Sends a DOWN and then an UP at the same point and time, which is a tap with no movement.
     * Each event comes from MotionEvent.obtain's pool, so it is recycled after dispatch.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A day of 24 hours in three segments: a tap on the middle one selects it, a second tap clears it. */
    @Test
    public void tapSelectsAndClearsASegment() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hsb_minValue, "0")
                .addAttribute(R.attr.hsb_maxValue, "24")
                .addAttribute(R.attr.hsb_granularity, "1")
                .addAttribute(R.attr.hsb_segmentNum, "3")
                .addAttribute(R.attr.hsb_arrowsEnabled, "true")
                .addAttribute(R.attr.hsb_barHeight, "40dp")
                .addAttribute(R.attr.hsb_segmentHeight, "40dp")
                .build();
        HorizontalSelectBar bar = new HorizontalSelectBar(host, attrs);
        host.setContentView(bar, new FrameLayout.LayoutParams(600, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The bar is measured at exactly 600 wide with an unbounded height, then laid out at its
        // measured height. This gives the touch coordinates below a known width before any tap.
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 600, bar.getMeasuredHeight());
        // The range 0 to 24 split into three segments puts the two cursors on the segment borders:
        // 24 / 3 = 8, so they sit at 8 and 16.
        assertArrayEquals(new float[]{8f, 16f}, bar.getCursorValues(), 0f);
        boolean[][] reported = {null};
        // The array is cloned so each check sees the values as they were when they were reported.
        bar.setOnSelectedChangeListener((min, max, cursors, selected) -> reported[0] = selected.clone());

        Rect first = bar.getFirstSelectedOrNormalSegmentRect();
        // x = 300 is the middle of 600 px, which is inside the middle segment. y is taken from the
        // first segment's rect so that the tap lands on the segment row.
        tap(bar, 300, first.centerY());
        // Segment 0 is expected to be true along with the tapped middle one. The second tap turns
        // only index 1 back to false.
        assertArrayEquals(new boolean[]{true, true, false}, reported[0]);
        tap(bar, 300, first.centerY());
        assertArrayEquals(new boolean[]{true, false, false}, reported[0]);
        assertEquals(false, bar.getSegmentSelectedIndexs()[1]);
    }
}
