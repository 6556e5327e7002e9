package com.dalbetix.b.ui.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.SimpleAwesomeSubscriber;
import com.dalbetix.b.ui.deviceDetail.PlugTestSupport;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingBGL120AActivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.update.UpdateRepository;
import com.dalbetix.model.remote.RUpdateConfig;
import com.dalbetix.push.event.UpgradeEvent;
import com.dalbetix.standin.device.UpgradeBehaviour;
import com.mivira.framework.base.rx.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 8: the cloud stand-in offers an update; NewFirmwareActivity lists it, NewFirmwareDetailActivity
 * sends it to the device stand-in, which reports its progress over MQTT; the device is upgrading
 * (online status 3) until it comes back running the offered version.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirmwareUpgradeTest {

    private PlugTestSupport plug;
    private UpgradeBehaviour upgrade;
    /** Each UpgradeEvent's status, with whether the device counted as upgrading when it came. */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the firmware pages know the app's own device types (the grow light's bgl120a, the thermostat's bhm110x)
        plug = new PlugTestSupport("bgl120a");
        plug.routes.firmwares.add(JSON.parseObject("{\"type\":\"bgl120a\",\"subType\":\"us\",\"version\":\"6.2.0\",\"md5\":\"0f\","
                + "\"url\":\"http://127.0.0.1:1/fw.bin\",\"description\":\"Fixes\",\"upgradeUuids\":[\"" + PlugTestSupport.OTHER_UUID + "\"]}"));
        upgrade = UpgradeBehaviour.install(plug.device, plug.routes.firmwares, plug.cloud.account(PlugTestSupport.EMAIL).devices.get(0));
        // the offers are loaded once a process (a process-wide singleton): this account's are fetched anew
        HomeTestSupport.run(UpdateRepository.getInstance().refreshUpdates());
        RxBus.getInstance().toObservable(UpgradeEvent.class).subscribe(e -> events.add(e.upgradeInfo.status + ":"
                + DeviceRepository.getInstance().getDevice(e.deviceId).isUpgrading()));
    }

    @After
    public void tearDown() {
        plug.stop();
    }

    private RUpdateConfig offer() throws Exception {
        List<RUpdateConfig>[] offers = new List[1];
        UpdateRepository.getInstance().loadUpdatesOnce().subscribe(list -> offers[0] = list);
        HomeTestSupport.waitFor(() -> offers[0] != null);
        return offers[0].get(0);
    }

    @Test
    public void anUpdateIsListedStartedAndFollowedToTheEnd() throws Exception {
        NewFirmwareActivity list = Robolectric.buildActivity(NewFirmwareActivity.class).setup().get();
        RecyclerView types = list.findViewById(R.id.recyclerView);
        HomeTestSupport.waitFor(() -> types.getChildCount() == 1);
        types.getChildAt(0).performClick();
        NewFirmwareDetailActivity screen = Robolectric.buildActivity(NewFirmwareDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        HomeTestSupport.waitFor(() -> rows.getChildCount() == 2);
        assertTrue(rows.getChildAt(1).findViewById(R.id.current_firmware).isShown());
        screen.findViewById(R.id.btn_upgrade_all).performClick();
        HomeTestSupport.waitFor(() -> events.contains("2:true") && !plug.plug().isUpgrading());

        assertEquals("[1:true, 1:true, 2:true]", events.toString());
        assertFalse(plug.plug().isUpgrading());
        assertEquals("http://127.0.0.1:1/fw.bin", plug.device.state.getJSONObject("upgrade").getString("url"));
        // back online, the device is read again: its settings page shows the version it now runs
        HomeTestSupport.waitFor(() -> "6.2.0".equals(plug.plug().getFirmwareVersion()));
        DeviceSettingBGL120AActivity settings = Robolectric.buildActivity(DeviceSettingBGL120AActivity.class,
                DeviceSettingBGL120AActivity.createIntent(RuntimeEnvironment.getApplication(), plug.uuid)).setup().get();
        View row = settings.getWindow().getDecorView().findViewWithTag(settings.getString(R.string.device_firmware_version));
        assertEquals("6.2.0", ((TextView) row.findViewById(R.id.lbl_normal_item_subtitle)).getText().toString());
    }

    @Test
    public void aFailedUpdateBringsTheDeviceBack() throws Exception {
        upgrade.fails = true;
        DeviceRepository.getInstance().upgradeDevices(Collections.singletonMap(offer(), Collections.singletonList(plug.plug())))
                .subscribe(new SimpleAwesomeSubscriber<>());
        HomeTestSupport.waitFor(() -> events.contains("3:false"));

        assertEquals("[1:true, 1:true, 3:false]", events.toString());
        assertEquals(1, plug.plug().getOnlineStatus());
    }
}
