/*
 * Renames a thermostat through RenameDeviceActivity, opened from the settings name row. The field
 * starts with the current name, OK is disabled for empty or blank input, and input made only of
 * spaces is cleared. A valid name is saved and the screen closes, after which both the cached
 * device and world.listed carry it.
 */
package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Renaming a thermostat from its settings page's name row, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RenameDeviceTest {

    private DeviceTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new DeviceTestSupport("bhm110x");
    }

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void anEmptyNameIsRefusedAndANewNameIsSaved() throws Exception {
        RenameDeviceActivity screen = (RenameDeviceActivity) world.fromSettings(R.string.device_settings_label_name);
        EditText name = screen.findViewById(R.id.et_name);
        Button ok = screen.findViewById(R.id.bt_ok);
        assertEquals("Hall thermostat", name.getText().toString());

        name.setText("");
        assertFalse(ok.isEnabled());
        name.setText("   ");
        assertFalse(ok.isEnabled());
        // The three spaces are stripped as they are typed, leaving the field empty.
        assertEquals("", name.getText().toString());

        name.setText("Lamp by the window, left of the big bookshelf");
        // The 45-character text is cut to 30 characters, so the field holds at most 30.
        assertEquals(30, name.getText().length());
        name.setText("Lamp");
        assertTrue(ok.isEnabled());
        ok.performClick();
        HomeStart.await(screen::isFinishing);

        assertTrue(screen.isFinishing());
        // Both the app's cached copy and the listed record in world.listed must change, so the
        // save reaches the cloud and also updates local state.
        assertEquals("Lamp", world.cached().getDevName());
        assertEquals("Lamp", world.listed.getString("devName"));
    }
}
