package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceDetail.DeviceTestSupport;
import com.dalbetix.b.ui.dialog.TemperatureDialogFragment;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.device.DeviceStandIn;
import com.dalbetix.widget.WheelTemperaturePicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The thermostat tests' setting (DeviceTestSupport): the app started from the launcher, signed in
 * to an account on the cloud stand-in, and an MTS960 (type bhm110x) on the device stand-in, joined
 * to the MQTT broker that the settings name, in Celsius, on, in mode 1 at 21.5 with 20.0 measured;
 * its settings page is reached from the home list's row.
 */
final class ThermoTestSupport {

    static final String UUID = DeviceTestSupport.THERMOSTAT;

    final DeviceTestSupport world = new DeviceTestSupport("bhm110x");
    final CloudStandIn cloud = world.cloud;
    final DeviceStandIn device = world.device;

    /**
     * The field initializers can throw checked exceptions, so every constructor must declare them;
     * this one exists for that.
     */
    ThermoTestSupport() throws Exception {
    }

    /**
     * Picks a temperature in a shown TemperatureDialogFragment as a user does: turns its wheel to the
     * value, lets go (the wheel reports the row it rests on) and confirms.
     */
    static void pickTemperature(FragmentActivity activity, float value) {
        // The dialog fragment is added only when the main looper runs, so this comes before the
        // lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        TemperatureDialogFragment dialog = (TemperatureDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TemperatureDialogFragment");
        WheelTemperaturePicker picker = dialog.getView().findViewById(R.id.wtp);
        picker.setTemperature(value, false);
        View wheel = picker.findViewById(R.id.wheel);
        // The vertical middle of the wheel.
        float y = wheel.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart: a tap with no drag, so the wheel
        // reports the row it rests on.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, y, 0));
        // Lets the wheel settle and report its row before confirming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getView().findViewById(R.id.btn_confirm_dialog_general).performClick();
    }

    /** The launcher, the home list's row, the device's settings page; taps the row with the label and starts the screen it opens. */
    <T extends Activity> T fromSettings(Class<T> screen, int label) throws Exception {
        Activity settings = world.settings();
        clickRow(settings.getWindow().getDecorView(), settings.getString(label));
        return next(screen);
    }

    /** Starts the screen that the app asked for last; it must be of the given class. */
    static <T extends Activity> T next(Class<T> screen) {
        // Each call takes the next recorded start and removes it, so it pairs with one tap. If
        // nothing was started, the intent is null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent so its extras reach the screen. setup() runs it up to
        // resumed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the row (of a list screen or dialog) that shows the label, as a user taps it. */
    static void clickRow(View root, String label) {
        // The label has to be on screen, because find returns null otherwise.
        View row = find(root, label);
        // Text views usually have no listener of their own, so this climbs to the nearest ancestor
        // that does. The label must sit inside a clickable view.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** The view under view that shows the label; null if none does. */
    static View find(View view, String label) {
        // Depth-first in child order, with exact text: the first match wins.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    ValveMts960 valve() {
        // The cast holds only while the cached device is an MTS960.
        return (ValveMts960) world.cached();
    }

    void stop() {
        world.stop();
    }
}
