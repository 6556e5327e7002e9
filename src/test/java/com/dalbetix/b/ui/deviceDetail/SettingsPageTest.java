package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingBGL120AActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.main.home.HomeDeviceItem;
import com.dalbetix.b.ui.main.home.MSHomeFragment;
import com.dalbetix.b.ui.msbgl.MSBGLOfflineActivity;
import com.dalbetix.b.ui.protector.ChangeChannelNameActivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.deviceSettings.DeviceSettingSchedulerAgent;
import com.dalbetix.model.protocol.Channel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 1: from the home list a grow light's settings page (BaseDeviceSettingsNormalActivity) lists
 * the device's rows, opens the channel rename page from the name row and deletes the device; the
 * scheduler picks the page for the device type.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsPageTest {

    private PlugTestSupport device;

    @After
    public void tearDown() {
        device.stop();
    }

    /** The page that the app's scheduler (ARouter's provider) opens for the device from the home screen. */
    private Intent scheduled() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceSettingSchedulerAgent.getInstance().getDeviceSettingScheduler().openDeviceSetting(home, device.uuid);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void anUnknownTypeGetsTheUnknownDevicePage() throws Exception {
        device = new PlugTestSupport();
        assertEquals(UnknownDeviceDetailActivity.class.getName(), scheduled().getComponent().getClassName());
    }

    /** The home list's card of the device, laid out. */
    private static View card(MSHomeFragment home) {
        RecyclerView list = home.getView().findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        List<HomeDeviceItem> data = home.getAdapter().getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDevice() != null && "Desk plug".equals(data.get(i).getDevice().devName)) {
                return list.findViewHolderForAdapterPosition(i + home.getAdapter().getHeaderLayoutCount()).itemView;
            }
        }
        return null;
    }

    @Test
    public void theHomeListLeadsToTheSettingsPageWhichListsRenamesAndDeletes() throws Exception {
        device = new PlugTestSupport("bgl120a");
        // an offline grow light's card opens its offline page, whose button opens the settings page
        device.cloud.account(PlugTestSupport.EMAIL).devices.get(0).put("onlineStatus", 2);
        // a grow light has the device's channel and two lights
        device.cloud.account(PlugTestSupport.EMAIL).devices.get(0).put("channels", JSON.parseArray("[{},{\"devName\":\"Light 1\"},{\"devName\":\"Light 2\"}]"));
        device.plug().setChannels(new ArrayList<>(Arrays.asList(new Channel(), new Channel(), new Channel())));
        device.device.stop();
        device.plug().setOnlineStatus(2);
        device.plug().setReqOnlineSucForLan(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MSHomeFragment home = (MSHomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        HomeTestSupport.waitWithClock(() -> card(home) != null);
        card(home).performClick();
        Activity offline = AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        assertTrue(offline instanceof MSBGLOfflineActivity);
        offline.findViewById(R.id.iv_right).performClick();
        Intent page = shadowOf(offline).getNextStartedActivity();
        assertEquals(DeviceSettingBGL120AActivity.class.getName(), page.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DeviceSettingBGL120AActivity.class, page).setup().get();

        String nameRow = screen.getString(R.string.device_settings_label_name);
        TextView name = screen.findViewById(R.id.lyt_base_normal).findViewWithTag(nameRow).findViewById(R.id.lbl_normal_item_subtitle);
        assertEquals("Desk plug", name.getText().toString());
        assertNotNull(screen.findViewById(R.id.lyt_device_info).findViewWithTag(screen.getString(R.string.mac_address)));

        screen.findViewById(R.id.lyt_base_normal).findViewWithTag(nameRow).performClick();
        // the grow light's channels are renamed with the device
        Intent rename = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangeChannelNameActivity.class.getName(), rename.getComponent().getClassName());
        // a channel's new name is saved to the cloud
        Activity names = Robolectric.buildActivity(ChangeChannelNameActivity.class, rename).setup().get();
        RecyclerView rows = names.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 480, 4000);
        List<View> edits = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View edit = rows.getChildAt(i).findViewById(R.id.device_rename_edit);
            if (edit != null) {
                edits.add(edit);
            }
        }
        ((TextView) edits.get(edits.size() - 1)).setText("Seedlings");
        names.findViewById(R.id.save_button).performClick();
        HomeTestSupport.waitFor(() -> device.cloud.account(PlugTestSupport.EMAIL).devices.get(0).getJSONArray("channels").toString().contains("Seedlings"));

        screen.findViewById(R.id.lyt_delete).findViewWithTag(screen.getString(R.string.device_delete_btn)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeTestSupport.waitFor(() -> DeviceRepository.getInstance().getDevice(device.uuid) == null);
        assertTrue(device.cloud.account(PlugTestSupport.EMAIL).devices.isEmpty());
        Intent back = AppStart.nextStarted(AppStart.WAIT_MS);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }
}
