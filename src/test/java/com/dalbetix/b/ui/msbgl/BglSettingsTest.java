/*
 * Opens two of the light's settings pages by route. On the notification page, switching the
 * reminder on shows its time, and saving stores status 1 in both the cloud and the light. On the
 * reset page, the cloud is made to fail the unbind, so the page stays open and the account keeps
 * its device.
 */
package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceDetail.DeviceTestSupport;
import com.dalbetix.model.protocol.bgl.PlantNotifyConfig;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The light's settings pages, opened from the device settings the way its rows route them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglSettingsTest {

    @Rule
    public final BglTestSupport world = new BglTestSupport();

    @Test
    public void plantReminderIsSwitchedOnAndSavedToTheCloud() throws Exception {
        MSBGLNotificationActivity screen = world.route("/device/bgl/setting/notification", 0, MSBGLNotificationActivity.class);
        // Waits for the stored reminder to be fetched before it is toggled.
        HomeStart.await(() -> world.cloud.calls.contains("/device/v1/plant/getNotify"));

        DeviceTestSupport.tap(screen.findViewById(R.id.bgl_notification_switch));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bgl_notification_time_layout).getVisibility());
        screen.getTitleBar().findViewById(R.id.tv_right).performClick();
        HomeStart.await(screen::isFinishing);

        // The status is checked both in the cloud's record and in the light's own config.
        assertEquals(1, world.plants.notify.get(BglTestSupport.UUID).getIntValue("status"));
        PlantNotifyConfig saved = world.light().getPlantNotifyConfig();
        // notifyTime is in seconds, so the bound is now / 1000 plus 29 * 86400 = 2505600 seconds.
        assertEquals(1, saved.getStatus());
        // The reminder defaults to about 30 days ahead
        assertTrue(saved.getNotifyTime() > System.currentTimeMillis() / 1000 + 29 * 86400);
    }

    @Test
    public void aResetTheCloudFailsToFinishStaysOpen() throws Exception {
        // Every unbind call fails with error code 1500.
        world.cloud.on("/v1/Device/unBindDevice", call -> {
            throw new CloudStandIn.CloudError(1500, null);
        });
        MSBGLResetActivity screen = world.route("/device/bgl/setting/reset", 0, MSBGLResetActivity.class);
        screen.findViewById(R.id.bgl_reset_row_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for either outcome, finishing or a toast, so the test never hangs on the other
        // one.
        HomeStart.await(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);

        // The light is still the account's: the screen says so and stays
        assertFalse(screen.isFinishing());
        // The account still lists one device.
        assertEquals(1, world.home.account.devices.size());
    }
}
