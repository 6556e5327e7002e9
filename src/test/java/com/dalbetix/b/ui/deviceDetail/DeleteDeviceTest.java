/*
 * Deletes a thermostat from its settings page. The tap opens a confirmation dialog, and its
 * positive button drops the device from both the app's cache and the cloud account. The app then
 * goes back to the main screen.
 */
package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** A thermostat's settings page deletes it from the account, after a confirmation, and goes back home. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeleteDeviceTest {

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
    public void aConfirmedDeleteUnbindsTheDevice() throws Exception {
        Activity screen = world.settings();
        // The delete button is found by its label tag inside the delete row.
        screen.findViewById(R.id.lyt_delete).findViewWithTag(screen.getString(R.string.device_delete_btn)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal is asynchronous; the cache entry going away marks its end.
        HomeStart.await(() -> world.cached() == null);

        assertNull(world.cached());
        assertTrue(world.account.devices.isEmpty());
        // The next started screen, waited for up to `WAIT_MS`, is the main screen.
        assertEquals(MainActivity.class.getName(), AppStart.nextStarted(AppStart.WAIT_MS).getComponent().getClassName());
    }
}
