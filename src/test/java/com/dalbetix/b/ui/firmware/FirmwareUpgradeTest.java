/*
 * Follows a firmware update from offer to finish. world.routes.firmwares offers a version naming
 * this device's uuid, and UpgradeBehaviour on world.device answers the upgrade request. Every
 * UpgradeEvent on RxBus is logged with its status and whether the repository counted the device as
 * upgrading at that moment. upgradeAll drives the user tab's firmware row, the update list and the
 * detail page's upgrade-all button. The tests then compare the event log with the expected
 * sequence, for success and, with fails set, for failure.
 */
package com.dalbetix.b.ui.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.R;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.ui.deviceDetail.DeviceTestSupport;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.main.user.MSUserFragment;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.push.event.UpgradeEvent;
import com.dalbetix.standin.device.UpgradeBehaviour;
import com.mivira.framework.base.rx.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cloud stand-in offers an update; NewFirmwareActivity (the user tab's firmware row) lists it, NewFirmwareDetailActivity
 * sends it to the device stand-in, which reports its progress over MQTT; the device is upgrading
 * (online status 3) until it comes back running the offered version.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirmwareUpgradeTest {

    private DeviceTestSupport world;
    /**
     * Handle returned by install; setting fails before upgradeAll makes the device report a failed
     * update.
     */
    private UpgradeBehaviour upgrade;
    /** Each UpgradeEvent's status, with whether the device counted as upgrading when it came. */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the firmware pages know the app's own device types (the grow light's bgl120a, the thermostat's bhm110x)
        world = new DeviceTestSupport("bgl120a");
        // The offer's type matches the device created above, and upgradeUuids names its uuid.
        world.routes.firmwares.add(JSON.parseObject("{\"type\":\"bgl120a\",\"subType\":\"us\",\"version\":\"6.2.0\",\"md5\":\"0f\","
                + "\"url\":\"http://127.0.0.1:1/fw.bin\",\"description\":\"Fixes\",\"upgradeUuids\":[\"" + world.uuid + "\"]}"));
        upgrade = UpgradeBehaviour.install(world.device, world.routes.firmwares, world.listed);
        // Each entry reads as status, a colon, then isUpgrading at the moment the event is
        // handled, for example "1:true".
        RxBus.getInstance().toObservable(UpgradeEvent.class).subscribe(e -> events.add(e.upgradeInfo.status + ":"
                + DeviceRepository.getInstance().getDevice(e.deviceId).isUpgrading()));
    }

    @After
    public void tearDown() {
        world.stop();
    }

    /** The launcher, the user tab's firmware row, the offered update's type and its page, whose button upgrades all the devices it names. */
    private void upgradeAll() throws Exception {
        MainActivity main = world.home.main();
        // Waits for the cached device to exist and allow local control before opening the firmware
        // pages.
        HomeStart.await(() -> world.cached() != null && world.cached().canLocalControl());
        // The user tab is found among the main screen's fragments by its type, and only that tab
        // gets the click.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MSUserFragment) {
                tab.getView().findViewById(R.id.lyt_item_firmware).performClick();
            }
        }
        NewFirmwareActivity list = (NewFirmwareActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        RecyclerView types = list.findViewById(R.id.recyclerView);
        HomeStart.await(() -> types.getChildCount() == 1);
        types.getChildAt(0).performClick();
        // The detail page is built from the intent the list recorded, not waited for through
        // AppStart.
        NewFirmwareDetailActivity screen = Robolectric.buildActivity(NewFirmwareDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Two rows are expected, and row 1 must show the device's current firmware.
        HomeStart.await(() -> rows.getChildCount() == 2);
        assertTrue(rows.getChildAt(1).findViewById(R.id.current_firmware).isShown());
        screen.findViewById(R.id.btn_upgrade_all).performClick();
    }

    @Test
    public void anUpdateIsListedStartedAndFollowedToTheEnd() throws Exception {
        upgradeAll();
        // The end needs both the status-2 event and the cached device no longer upgrading, because
        // that event is logged while the device still counts as upgrading.
        HomeStart.await(() -> events.contains("2:true") && !world.cached().isUpgrading());

        assertEquals("[1:true, 1:true, 2:true]", events.toString());
        assertFalse(world.cached().isUpgrading());
        assertEquals("http://127.0.0.1:1/fw.bin", world.device.state.getJSONObject("upgrade").getString("url"));
        // back online, the device is read again: its settings page shows the version it now runs
        HomeStart.await(() -> "6.2.0".equals(world.cached().getFirmwareVersion()));
        // settings() opens the device's settings page; the firmware row is found by tag from the
        // window's decor view.
        Activity settings = world.settings();
        View row = settings.getWindow().getDecorView().findViewWithTag(settings.getString(R.string.device_firmware_version));
        assertEquals("6.2.0", ((TextView) row.findViewById(R.id.lbl_normal_item_subtitle)).getText().toString());
    }

    @Test
    public void aFailedUpdateBringsTheDeviceBack() throws Exception {
        upgrade.fails = true;
        upgradeAll();
        // On failure the last event is status 3, with the device no longer counted as upgrading.
        HomeStart.await(() -> events.contains("3:false"));

        assertEquals("[1:true, 1:true, 3:false]", events.toString());
        // After the failure the device is back at online status 1.
        assertEquals(1, world.cached().getOnlineStatus());
    }
}
