/*
 * Walks from the home list to an offline grow light's settings page and on to channel renaming.
 * The device from setUp is stopped and its listing marked offline with grow-light channels before
 * the home screen loads, so its home row opens the offline page. Activities started by intents are
 * built with Robolectric.buildActivity from the recorded intent, because shadowOf only records
 * them. Rows on the settings page are found by a view tag equal to their label string.
 */
package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingBGL120AActivity;
import com.dalbetix.b.ui.msbgl.MSBGLOfflineActivity;
import com.dalbetix.b.ui.protector.ChangeChannelNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * From the home list an offline grow light's settings page (BaseDeviceSettingsNormalActivity)
 * lists the device's rows and renames its channels from the name row.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsPageTest {

    private DeviceTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new DeviceTestSupport("bgl120a");
    }

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void theHomeListLeadsToTheSettingsPageWhichListsAndRenames() throws Exception {
        // the light is gone: the cloud lists it offline, with the channels a grow light reports
        world.device.stop();
        // With onlineStatus 2 the home row is expected to open MSBGLOfflineActivity.
        world.listed.put("onlineStatus", 2);
        world.listed.put("channels", HomeStart.growLightChannels());
        world.home.main();
        // an offline grow light's row opens its offline page, whose button opens the settings page
        Activity offline = world.home.open(world.name);
        assertTrue(offline instanceof MSBGLOfflineActivity);
        offline.findViewById(R.id.iv_right).performClick();
        // getNextStartedActivity only returns the recorded intent; the settings activity is
        // created from it on the next lines.
        Intent page = shadowOf(offline).getNextStartedActivity();
        assertEquals(DeviceSettingBGL120AActivity.class.getName(), page.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DeviceSettingBGL120AActivity.class, page).setup().get();

        String nameRow = screen.getString(R.string.device_settings_label_name);
        // The row is found by its tag inside lyt_base_normal, and its subtitle holds the device's
        // current name.
        TextView name = screen.findViewById(R.id.lyt_base_normal).findViewWithTag(nameRow).findViewById(R.id.lbl_normal_item_subtitle);
        assertEquals(world.name, name.getText().toString());
        // The MAC address row sits in the separate lyt_device_info section, not among the normal
        // rows.
        assertNotNull(screen.findViewById(R.id.lyt_device_info).findViewWithTag(screen.getString(R.string.mac_address)));

        screen.findViewById(R.id.lyt_base_normal).findViewWithTag(nameRow).performClick();
        // the grow light's channels are renamed with the device
        Intent rename = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangeChannelNameActivity.class.getName(), rename.getComponent().getClassName());
        // the device, its outlets (the switch group), then its two lights; an outlet's new name is saved to the cloud
        Activity names = Robolectric.buildActivity(ChangeChannelNameActivity.class, rename).setup().get();
        RecyclerView rows = names.findViewById(R.id.recycler_view);
        // Measuring and laying out by hand makes the rows exist as children; up to 4000 px of
        // height leaves room for all fourteen rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, 4000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView header = rows.getChildAt(i).findViewById(R.id.tv_name);
            TextView edit = rows.getChildAt(i).findViewById(R.id.device_rename_edit);
            // A row with an edit field adds its text, and a header row with only tv_name adds "# "
            // plus its text; rows with neither are skipped. The first header has empty text, so it
            // shows as "# ".
            if (edit != null || header != null) {
                shown.add(edit == null ? "# " + header.getText() : edit.getText().toString());
            }
        }
        assertEquals("[# , Grow light, # Outlets, Outlet 1, Outlet 2, Outlet 3, Outlet 4, Outlet 5, Outlet 6, Outlet 7, Outlet 8, "
                + "# Lights, Light 1, Light 2]", shown.toString());
        ((TextView) rows.getChildAt(3).findViewById(R.id.device_rename_edit)).setText("Seedlings");
        // Index 3 is Outlet 1 in the list above, and its edit now holds "Seedlings"; the changed
        // name turns Save on.
        assertTrue(names.findViewById(R.id.save_button).isEnabled());
        names.findViewById(R.id.save_button).performClick();
        // The save is checked at channels[3] of world.listed, the same index as the edited row.
        HomeStart.await(() -> "Seedlings".equals(world.listed.getJSONArray("channels").getJSONObject(3).getString("devName")));
    }
}
