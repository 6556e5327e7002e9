package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceDetail.DeviceTestSupport;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.widget.LoadingSwitch;
import com.dalbetix.widget.SeekRangeBarN;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The MTS960 settings screens against the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MTS960SettingsTest {

    private ThermoTestSupport thermo;

    @Before
    public void setUp() throws Exception {
        thermo = new ThermoTestSupport();
    }

    @After
    public void tearDown() {
        thermo.stop();
    }

    @Test
    public void calibrationStopsAtTheDeviceBoundAndIsSaved() throws Exception {
        MSMTS960CalibrationActivity activity = thermo.fromSettings(MSMTS960CalibrationActivity.class, R.string.ms_mts960_valve_cali_title);
        TextView offset = activity.findViewById(R.id.text_view_offset);
        // Taps before the calibration arrives would start from no value, so the test waits for it
        // first.
        HomeStart.await(() -> thermo.valve().getCalibration() != null);
        assertEquals("(+0.0)", offset.getText().toString());

        View increase = activity.findViewById(R.id.image_view_increase);
        for (int i = 0; i < 5; i++) {
            increase.performClick();
            Thread.sleep(310);
        }
        // Five taps show only +0.3, so the offset stops at the device's bound rather than climbing
        // with each tap.
        assertEquals("(+0.3)", offset.getText().toString());

        activity.getTitleBar().findViewById(R.id.tv_right).performClick();
        HomeStart.await(activity::isFinishing);
        // The shown offset +0.3 is stored as 30 hundredths.
        assertEquals(30, thermo.device.state.getJSONArray("calibration").getJSONObject(0).getIntValue("value"));
    }

    @Test
    public void aRangeThatLeavesTheTargetOutAsksFirstThenClampsIt() throws Exception {
        MSMTS960ControlRangeActivity activity = thermo.fromSettings(MSMTS960ControlRangeActivity.class, R.string.ms_setting_control_range_label);
        HomeStart.await(() -> thermo.valve().getControlRange() != null);
        SeekRangeBarN bar = activity.findViewById(R.id.rbk_time_range);
        bar.setCurValues(23f, 30f);
        // Sends a touch-down at a point far off the bar, after the values are set directly. The
        // screen then takes them up as the user's edit.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1000, -1000, 0));

        activity.getTitleBar().findViewById(R.id.tv_right).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(thermo.device.state.getJSONArray("ctlRange").getJSONObject(0).getIntValue("ctlMin"), 500);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeStart.await(activity::isFinishing);

        // Confirming sends the new minimum, 23.00. The target temperature, below it before, is
        // raised to that minimum.
        assertEquals(2300, thermo.device.state.getJSONArray("ctlRange").getJSONObject(0).getIntValue("ctlMin"));
        assertEquals(2300, (int) thermo.valve().getThermostatModeB().getTargetTemp());
    }

    @Test
    public void leavingAnEditedRangeAsksAndStayKeepsTheEditsUnsent() throws Exception {
        MSMTS960ControlRangeActivity activity = thermo.fromSettings(MSMTS960ControlRangeActivity.class, R.string.ms_setting_control_range_label);
        HomeStart.await(() -> thermo.valve().getControlRange() != null);
        SeekRangeBarN bar = activity.findViewById(R.id.rbk_time_range);
        bar.setCurValues(10f, 30f);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1000, -1000, 0));

        // Back with unsent edits opens a question. Its negative button means staying on the
        // screen.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets any pending main-thread work run, so a delayed finish would show up in the next
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());

        // asked again, since the edits are still there; leaving sends nothing
        activity.onBackPressed();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeStart.await(activity::isFinishing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(500, thermo.device.state.getJSONArray("ctlRange").getJSONObject(0).getIntValue("ctlMin"));
    }

    @Test
    public void theSwitchingDifferentialIsShownAndSent() throws Exception {
        SwitchDiffActivity activity = thermo.fromSettings(SwitchDiffActivity.class, R.string.switch_differential);
        TextView value = activity.findViewById(R.id.switch_diff_value);
        // The value is empty until the device's dead zone has been read.
        HomeStart.await(() -> value.getText().length() > 0);
        assertEquals("1.0℃", value.getText().toString());

        activity.findViewById(R.id.switch_diff_item).performClick();
        ThermoTestSupport.pickTemperature(activity, 2.5f);
        // 2.5℃ goes to the device as 250 hundredths. The shown text updates only after that.
        HomeStart.await(() -> thermo.device.state.getJSONArray("deadZone").getJSONObject(0).getIntValue("value") == 250);
        HomeStart.await(() -> value.getText().toString().equals("2.5℃"));
    }

    /** A child lock that the device has not reported yet, turned on: the app keeps it on, as the device does. */
    @Test
    public void theChildLockTurnedOnStaysOn() throws Exception {
        Activity settings = thermo.world.settings();
        View root = settings.getWindow().getDecorView();
        String label = settings.getString(R.string.ms_device_child_lock_label);
        // Each settings row is tagged with its label string, so the lock row is found by its text.
        HomeStart.await(() -> root.findViewWithTag(label) != null);
        LoadingSwitch lock = root.findViewWithTag(label).findViewById(R.id.sw_item_switch);
        assertFalse(lock.isChecked());

        DeviceTestSupport.tap(lock);
        HomeStart.await(() -> thermo.device.state.get("lock") != null);
        assertEquals(Toggle.OPEN, thermo.device.state.getJSONArray("lock").getJSONObject(0).getIntValue("onoff"));
        HomeStart.await(() -> thermo.valve().getChildLock() != null);
        assertEquals(Toggle.OPEN, thermo.valve().getChildLock().getOnoff());
        // The switch is looked up again by tag rather than through `lock`, so the check holds on
        // the row the page shows now.
        assertTrue(((LoadingSwitch) root.findViewWithTag(label).findViewById(R.id.sw_item_switch)).isChecked());
    }
}
