/*
 * Runs the home tab of MainActivity against a HomeStart with account devices, and for the grow
 * light a DeviceStandIn whose state and received requests the tests read. The static helpers
 * homeTab and row are shared with DeviceCacheTest. Every test waits on rows or adapter data
 * through HomeStart.await before it clicks, since the list fills only after cloud calls. The
 * switch tests tell the LAN from MQTT by the light's togglex state and the triggerSrc of its
 * ToggleX SET request. The order test drops a singleton so the saved order is read afresh.
 */
package com.dalbetix.b.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.dalbetix.MBaseAlertDialog;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.bhm.MSMTS960ControlActivity;
import com.dalbetix.b.ui.deviceDetail.DeviceTestSupport;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.msbgl.MSBGLOfflineActivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.sort.deviceHomeListSort.MSDeviceHomeListSortRepository;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.device.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The home tab of a signed-in account, from the app's start: the cloud's devices (a grow light on
 * the device stand-in, a thermostat, an offline plug), pull-to-refresh, the grow light's on/off on
 * the LAN and over MQTT,
 * opening a device, the saved order; the empty list and a list the cloud can't give.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeListTest {
    /**
     * The grow light's uuid, shared by its DeviceStandIn, its account entry and the repository
     * lookups.
     */
    private static final String LIGHT = "2203210000000000000000000000b9a1";
    private HomeStart home;

    @Before
    public void setUp() throws Exception {
        home = new HomeStart();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /**
     * Returns the first attached MSHomeFragment, or null if none is attached yet; the callers use
     * it straight after home.main().
     */
    static MSHomeFragment homeTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MSHomeFragment) {
                return (MSHomeFragment) fragment;
            }
        }
        return null;
    }

    /** The row of the named device, laid out; null while it isn't listed. */
    static View row(MSHomeFragment tab, String name) {
        // Measures and lays out the list on each call, at 480 wide and up to 4000 high, so the
        // rows get bound view holders; a row below that height would come back null.
        RecyclerView list = tab.getView().findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        List<HomeDeviceItem> data = tab.getAdapter().getData();
        for (int i = 0; i < data.size(); i++) {
            // Items without a device are skipped; names() lists them as null.
            if (data.get(i).getDevice() != null && name.equals(data.get(i).getDevice().devName)) {
                // The adapter position is the data index plus the header count: with one header,
                // data index 0 is adapter position 1. A holder not bound yet gives null, and the
                // callers' await loops try again.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i + tab.getAdapter().getHeaderLayoutCount());
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    @Test
    public void cloudDevicesAreListedRefreshedAndTheGrowLightSwitches() throws Exception {
        // home.device makes the light the first account device, which is why
        // account.devices.get(0) is changed below.
        DeviceStandIn light = home.device(LIGHT, "Grow light", "bgl120a", 1);
        // the cloud lists the light's channels, its first light named
        JSONArray channels = HomeStart.growLightChannels();
        // Channel 1 of the array is the one the row shows in channel1_name, as "Pot: ".
        channels.getJSONObject(1).put("devName", "Pot");
        home.account.devices.get(0).put("channels", channels);
        home.account.devices.add(HomeStart.listed("uuid-thermo", "Thermostat", "bhm110x", 1));
        home.account.devices.add(HomeStart.listed("uuid-plug", "Plug", "mss310", 2));
        MSHomeFragment tab = homeTab(home.main());
        HomeStart.await(() -> row(tab, "Plug") != null && row(tab, "Thermostat") != null && row(tab, "Grow light") != null);
        assertEquals(View.VISIBLE, row(tab, "Plug").findViewById(R.id.device_status_layout).getVisibility());
        // a model the app doesn't know hides its status part, not its name
        assertTrue(row(tab, "Plug").findViewById(R.id.device_name).isShown());
        assertEquals(View.GONE, row(tab, "Thermostat").findViewById(R.id.device_status_layout).getVisibility());

        // A device added after start only shows once onRefresh fetches the list again.
        home.account.devices.add(HomeStart.listed("uuid-plug2", "Hall plug", "mss310", 1));
        tab.onRefresh();
        HomeStart.await(() -> row(tab, "Hall plug") != null);

        View light0 = row(tab, "Grow light");
        assertEquals("Pot: ", ((TextView) light0.findViewById(R.id.channel1_name)).getText().toString());
        assertEquals(View.VISIBLE, light0.findViewById(R.id.iv_dev_select).getVisibility());
        // the light's System.All named its address, where it answers: the app switches it on the LAN
        HomeStart.await(() -> DeviceRepository.getInstance().getDevice(LIGHT).canLocalControl());
        light0.findViewById(R.id.tv_action_btn).performClick();
        // The light's state changes only when a ToggleX request reaches it: channel 0 of togglex
        // goes to onoff 1.
        HomeStart.await(() -> light.state.getJSONArray("togglex").getJSONObject(0).getIntValue("onoff") == 1);
        // the busy mark is let go when the device has answered, and the app holds the new state
        HomeStart.await(() -> !tab.isDeviceSelected(LIGHT));
        assertTrue(DeviceRepository.getInstance().getDevice(LIGHT).getChannels().get(0).open());
        assertEquals("AndroidLocal", switchedBy(light));
    }

    /** A grow light on another network (its address answers nothing here) is switched over the cloud's broker. */
    @Test
    public void aLightOffThisLanIsSwitchedOverMqtt() throws Exception {
        DeviceStandIn light = home.device(LIGHT, "Grow light", "bgl120a", 1);
        // Set before home.main(), so the address the app learns for the light is one where nothing
        // answers.
        light.state.getJSONObject("firmware").put("innerIp", "127.0.0.1:1");
        MSHomeFragment tab = homeTab(home.main());
        HomeStart.await(() -> row(tab, "Grow light") != null);
        row(tab, "Grow light").findViewById(R.id.tv_action_btn).performClick();
        HomeStart.await(() -> light.state.getJSONArray("togglex").getJSONObject(0).getIntValue("onoff") == 1);
        assertEquals("Android", switchedBy(light));
    }

    /**
     * A thermostat that is on at its target but has not yet reported whether it heats or idles
     * (no state, no working in its modeB): its row shows the measured temperature and no mode.
     */
    @Test
    public void aThermostatWithoutItsStateYetShowsItsTemperature() throws Exception {
        DeviceStandIn thermostat = home.device(DeviceTestSupport.THERMOSTAT, "Hall thermostat", "bhm110x", 1);
        DeviceTestSupport.thermostat(thermostat);
        // Only channel 0 of modeB loses state and working; the rest of the thermostat's state is
        // left as DeviceTestSupport.thermostat set it.
        thermostat.state.getJSONArray("modeB").getJSONObject(0).fluentRemove("state").fluentRemove("working");
        MSHomeFragment tab = homeTab(home.main());
        // The measured temperature shows in tv_device_name as "Current 20.0℃".
        HomeStart.await(() -> row(tab, "Hall thermostat") != null && "Current 20.0\u2103".equals(
                ((TextView) row(tab, "Hall thermostat").findViewById(R.id.tv_device_name)).getText().toString()));
        // With no state reported, the status text is empty rather than a mode.
        assertEquals("", ((TextView) row(tab, "Hall thermostat").findViewById(R.id.tv_device_status)).getText().toString());
    }

    /** Where the device's switch request came from: "AndroidLocal" on the LAN, "Android" over MQTT. */
    private static String switchedBy(DeviceStandIn device) {
        // Takes the first ToggleX SET in the order the device received its requests and returns
        // its header's triggerSrc. Optional.get throws NoSuchElementException if no such request
        // came, which fails the test.
        return device.requests.stream().map(r -> r.getJSONObject("header"))
                .filter(h -> "Appliance.Control.ToggleX".equals(h.getString("namespace")) && "SET".equals(h.getString("method")))
                .findFirst().get().getString("triggerSrc");
    }

    @Test
    public void anAccountWithoutDevicesGetsTheEmptyTip() throws Exception {
        MSHomeFragment tab = homeTab(home.main());
        String empty = tab.getString(R.string.ms_main_device_empty_content);
        // The tip sits in a header added after the list fetch, so the header count is waited for
        // before the tip is looked up.
        HomeStart.await(() -> tab.getAdapter().getHeaderLayoutCount() > 0);
        TextView tip = tab.getAdapter().getHeaderLayout().findViewById(R.id.tv_login_content);
        assertEquals(empty, tip.getText().toString());
        assertEquals(0, tab.getAdapter().getData().size());
    }

    @Test
    public void aDeviceListTheCloudCannotGiveShowsTheNetworkError() throws Exception {
        // Every devList call fails with status 500, so the tab never gets a list and shows e10003,
        // a string from the data module's resources.
        home.cloud.onRaw("/v1/Device/devList", call -> {
            throw new CloudStandIn.CloudError(500, null);
        });
        MSHomeFragment tab = homeTab(home.main());
        String error = tab.getString(com.dalbetix.data.R.string.e10003);
        HomeStart.await(() -> ShadowToast.showedToast(error));
    }

    /** An offline grow light opens its offline screen, a thermostat its control; a model the app doesn't know asks for an update. */
    @Test
    public void tappingADeviceOpensItsScreen() throws Exception {
        // onlineStatus 2 is what sends the light to MSBGLOfflineActivity below.
        home.account.devices.add(HomeStart.listed(LIGHT, "Grow light", "bgl120a", 2));
        home.account.devices.add(HomeStart.listed("uuid-thermo", "Thermostat", "bhm110x", 1));
        home.account.devices.add(HomeStart.listed("uuid-plug", "Plug", "mss310", 1));
        MainActivity main = home.main();
        MSHomeFragment tab = homeTab(main);
        HomeStart.await(() -> row(tab, "Plug") != null && row(tab, "Thermostat") != null && row(tab, "Grow light") != null);
        // The plug's model opens an MBaseAlertDialog rather than a screen, so a dialog is waited
        // for instead of a start.
        row(tab, "Plug").performClick();
        HomeStart.await(() -> ShadowDialog.getLatestDialog() instanceof MBaseAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        String[][] opens = {{"Thermostat", MSMTS960ControlActivity.class.getName()}, {"Grow light", MSBGLOfflineActivity.class.getName()}};
        for (String[] open : opens) {
            row(tab, open[0]).performClick();
            Intent[] started = {null};
            // A start may be recorded on the application or on main; the assignment keeps the
            // intent, because getNextStartedActivity removes it.
            HomeStart.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    || (started[0] = shadowOf(main).getNextStartedActivity()) != null);
            // The row name is the assertion's message, so a failure says which row opened the
            // wrong screen.
            assertEquals(open[0], open[1], started[0].getComponent().getClassName());
        }
    }

    /** A row dragged to the top stays there when the app starts again (a new process reads the order from its database). */
    @Test
    public void theDraggedOrderSurvivesARestart() throws Exception {
        home.account.devices.add(HomeStart.listed("uuid-a", "Alpha", "mss310", 1));
        home.account.devices.add(HomeStart.listed("uuid-b", "Beta", "mss310", 1));
        MSHomeFragment tab = homeTab(home.main());
        // The list starts with an item that has no device, so the expected order reads "[null,
        // Alpha, Beta]".
        HomeStart.await(() -> "[null, Alpha, Beta]".equals(names(tab)) && row(tab, "Alpha") != null && row(tab, "Beta") != null);
        RecyclerView list = tab.getView().findViewById(R.id.rv);
        RecyclerView.ViewHolder alpha = list.getChildViewHolder(row(tab, "Alpha"));
        RecyclerView.ViewHolder beta = list.getChildViewHolder(row(tab, "Beta"));
        // Start, move and end make up one drag: Beta is dropped on Alpha's place, giving Beta,
        // Alpha.
        tab.getAdapter().onItemDragStart(beta);
        tab.getAdapter().onItemDragMoving(beta, alpha);
        tab.getAdapter().onItemDragEnd(beta);

        // Dropping the sort repository's singleton means the next main screen cannot reuse the
        // order held in memory, and must read it from the database.
        java.lang.reflect.Field sorts = MSDeviceHomeListSortRepository.class.getDeclaredField("instance");
        sorts.setAccessible(true);
        sorts.set(null, null);
        // home.main() builds a fresh main screen and home tab, which are waited on as a new start
        // would be.
        MSHomeFragment again = homeTab(home.main());
        HomeStart.await(() -> "[null, Beta, Alpha]".equals(names(again)));
    }

    /**
     * Device names in adapter order, null for an item without a device; for example "[null, Beta,
     * Alpha]".
     */
    private static String names(MSHomeFragment tab) {
        List<String> names = new java.util.ArrayList<>();
        for (HomeDeviceItem item : tab.getAdapter().getData()) {
            names.add(item.getDevice() == null ? null : item.getDevice().devName);
        }
        return names.toString();
    }
}
