package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.data.device.DeviceRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: the unknown-device detail page deletes the device from the account, after a confirmation. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeleteDeviceTest {

    private PlugTestSupport plug;

    @Before
    public void setUp() throws Exception {
        plug = new PlugTestSupport();
    }

    @After
    public void tearDown() {
        plug.stop();
    }

    @Test
    public void aConfirmedDeleteUnbindsTheDevice() throws Exception {
        UnknownDeviceDetailActivity screen = plug.open(UnknownDeviceDetailActivity.class);
        assertEquals("Desk plug", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        screen.findViewById(R.id.bt_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeTestSupport.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertTrue(plug.cloud.account(PlugTestSupport.EMAIL).devices.isEmpty());
        assertNull(DeviceRepository.getInstance().getDevice(PlugTestSupport.UUID));
    }
}
