/*
 * Opens a TimeMinDialogFragment at 5 minutes and drives its wheel with a real touch gesture. The
 * gesture is a press, moves that grow in small steps up by two rows' height, a pause, and a lift.
 * The looper clock is advanced between events so the wheel sees timed motion. The test checks the
 * wheel's position moved from 4 to 6 and that confirming reports 7 and closes the dialog.
 */
package com.dalbetix.b.ui.dialog;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbetix.b.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own start is not part of this test and would reach for its server.
@Config(application = Application.class)
public class TimeMinDialogFragmentTest {
    public static class Host extends AppCompatActivity {
    }

    /**
     * Every event in one gesture shares the press's downTime, and each takes its event time from
     * the clock that idleFor advances. The x coordinate stays at the view's middle, and each event
     * is recycled once dispatched.
     */
    private static void touch(View view, int action, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Dragging the wheel up by two rows turns the minute from 5 to 7; confirm reports it and closes. */
    @Test
    public void dragTheWheelAndConfirm() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TimeMinDialogFragment dialog = TimeMinDialogFragment.newInstance(5, "Delay");
        int[] picked = {-1};
        dialog.setDurationListener(minute -> picked[0] = minute);
        dialog.show(host.getSupportFragmentManager(), "minutes");
        shadowOf(Looper.getMainLooper()).idle();

        WheelPicker wheel = dialog.requireView().findViewById(R.id.wheel);
        // Position 4 holds the value 5, so positions run one below the minute shown.
        assertEquals(4, wheel.getCurrentItemPosition());
        // two of the seven rows, moved in whole pixels; the first move leaves the touch slop
        int drag = Math.round(wheel.getHeight() * 2 / 7f);
        int slop = ViewConfiguration.get(host).getScaledTouchSlop();
        int y = wheel.getHeight() / 2;
        long downTime = SystemClock.uptimeMillis();
        touch(wheel, MotionEvent.ACTION_DOWN, y, downTime);
        // The first move goes one pixel past the slop so the wheel takes it as a drag. Later moves
        // add 2 px each, and Math.min clamps them so the last move lands exactly on drag. For
        // example, a 700 px wheel gives a drag of round(700 × 2 / 7) = 200.
        for (int moved = Math.min(drag, slop + 1); ; moved = Math.min(drag, moved + 2)) {
            // Spaces the moves 50 ms apart on the looper clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            touch(wheel, MotionEvent.ACTION_MOVE, y - moved, downTime);
            if (moved == drag) {
                break;
            }
        }
        // The finger rests 300 ms at its end point before it lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(wheel, MotionEvent.ACTION_UP, y - drag, downTime);
        // One second lets the wheel settle onto a row before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(6, wheel.getCurrentItemPosition());

        dialog.requireView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 6 is reported as minute 7, matching the 4 → 5 offset above.
        assertEquals(7, picked[0]);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("minutes"));
    }
}
