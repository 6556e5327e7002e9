package com.dalbetix.b.ui.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.next;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.open;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.event.ScanWifiEvent;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.account.a2a.LinkThirdPartyActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.fastInstall.AlmostDoneActivity;
import com.dalbetix.b.ui.fastInstall.ConfigWifiActivity;
import com.dalbetix.b.ui.fastInstall.DoneActivity;
import com.dalbetix.b.ui.fastInstall.HeadDeviceActivity;
import com.dalbetix.b.ui.fastInstall.JoinHomeWifiActivity;
import com.dalbetix.b.ui.fastInstall.NameDeviceActivity;
import com.google.android.material.tabs.TabLayout;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.reaper.rxwifi.WifiConnectOnSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetwork;

import java.util.concurrent.atomic.AtomicBoolean;


/**
 * Job 2: Wi-Fi setup through the device's access point, from the "+" to the done screen and its
 * assistant prompt (job 7), against the device stand-in (its access point) and the cloud stand-in;
 * the password rule of the Wi-Fi entered by hand.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApSetupTest {

    private AddTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new AddTestSupport("bhm110x");
        // the hotspot the app last joined is kept for the process; each test is a new start
        java.lang.reflect.Field used = RxWifi.class.getDeclaredField("usedBssid");
        used.setAccessible(true);
        used.set(null, null);
    }

    @After
    public void tearDown() {
        world.stop();
    }

    /** Location on, and the phone's Wi-Fi scan sees the device's hotspot beside another network. */
    private static void hotspotInReach() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = AddTestSupport.AP_SSID;
        hotspot.BSSID = "22:33:44:55:66:77";
        ScanResult other = new ScanResult();
        other.SSID = "Neighbour";
        other.BSSID = "33:44:55:66:77:88";
        shadowOf(AddTestSupport.wifi()).setScanResults(java.util.Arrays.asList(other, hotspot));
    }

    /** From the add step, the search finds the device's hotspot and the phone joins it, up to the naming screen. */
    private NameDeviceActivity joinTheHotspot() throws Exception {
        AddStep3Activity step3 = world.step3(1);
        hotspotInReach();
        tap(step3.findViewById(R.id.btn_auto));
        MSScanDeviceActivity scan = open(MSScanDeviceActivity.class, next(step3));

        MSDeviceWifiListActivity hotspots = open(MSDeviceWifiListActivity.class, next(scan));
        // the one hotspot of the type is taken at once
        AutoConnectActivity connect = open(AutoConnectActivity.class, next(hotspots));

        // the system grants the device's network; the phone is then on its access point
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        HomeTestSupport.waitFor(() -> joinRequest(cm) != null);
        AddTestSupport.joinWifi(AddTestSupport.AP_SSID);
        joinRequest(cm).onAvailable(ShadowNetwork.newInstance(7));

        return open(NameDeviceActivity.class, next(connect));
    }

    @Test
    public void theDeviceIsFoundJoinedNamedGivenTheHomeWifiAndBound() throws Exception {
        NameDeviceActivity name = joinTheHotspot();
        assertEquals(world.account.userid, world.device.state.getJSONObject("key").getString("userId"));
        ((EditText) name.findViewById(R.id.et_name)).setText("Hall thermostat");
        name.findViewById(R.id.bt_next).performClick();

        HeadDeviceActivity head = open(HeadDeviceActivity.class, next(name));
        tap(head.findViewById(R.id.bt_next));

        JoinHomeWifiActivity join = open(JoinHomeWifiActivity.class, next(head));
        TextView ssid = join.findViewById(R.id.tv_ssid);
        HomeTestSupport.waitFor(() -> AddTestSupport.HOME_SSID.equals(ssid.getText().toString()));
        assertEquals(AddTestSupport.HOME_SSID, ssid.getText().toString());
        ((EditText) join.findViewById(R.id.et_password)).setText(AddTestSupport.HOME_PASSWORD);
        join.findViewById(R.id.bt_next).performClick();

        AlmostDoneActivity almostDone = open(AlmostDoneActivity.class, next(join));
        // the device left its access point for the home network, and so does the phone
        HomeTestSupport.waitFor(() -> world.setup.joinedSsid != null);
        AddTestSupport.joinWifi(AddTestSupport.HOME_SSID);

        DoneActivity done = open(DoneActivity.class, next(almostDone, 20000));
        assertEquals(AddTestSupport.HOME_SSID, world.setup.joinedSsid);
        assertEquals("Hall thermostat", world.account.devices.get(0).getString("devName"));
        assertTrue(((TextView) done.findViewById(R.id.hint)).getText().length() > 0);

        // job 7: with no assistant linked yet, "done" offers them; skipping leads home
        tap(done.findViewById(R.id.doneBtn));
        LinkThirdPartyActivity link = open(LinkThirdPartyActivity.class, next(done));
        link.findViewById(R.id.add_device_button).performClick();
        assertEquals(MainActivity.class.getName(), next(link).getComponent().getClassName());
    }

    /** The device's Wi-Fi scan ends while the user still names it: the join screen lists its networks all the same. */
    @Test
    public void aScanThatEndedBeforeTheJoinScreenOpenedIsListed() throws Exception {
        world.setup.scanMillis = 0;
        AtomicBoolean scanned = new AtomicBoolean();
        RxBus.getInstance().toObservable(ScanWifiEvent.class).subscribe(event -> scanned.set(true));
        NameDeviceActivity name = joinTheHotspot();
        HomeTestSupport.waitFor(scanned::get);
        ((EditText) name.findViewById(R.id.et_name)).setText("Hall thermostat");
        name.findViewById(R.id.bt_next).performClick();
        HeadDeviceActivity head = open(HeadDeviceActivity.class, next(name));
        tap(head.findViewById(R.id.bt_next));

        JoinHomeWifiActivity join = open(JoinHomeWifiActivity.class, next(head));
        TextView ssid = join.findViewById(R.id.tv_ssid);
        HomeTestSupport.waitFor(() -> AddTestSupport.HOME_SSID.equals(ssid.getText().toString()));
        assertEquals(AddTestSupport.HOME_SSID, ssid.getText().toString());
    }

    @Test
    public void aHandEnteredPasswordNeedsFiveCharactersForWepAndEightOtherwise() throws Exception {
        world.app();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigWifiActivity.class)
                .putExtra("EXTRA_DEVICE_TYPE", DeviceType.bhm110x).putExtra("mode", 1);
        ConfigWifiActivity config = Robolectric.buildActivity(ConfigWifiActivity.class, intent).setup().get();
        TabLayout tabs = config.findViewById(R.id.tabConfigWifi);
        EditText ssid = config.findViewById(R.id.etSsid);
        EditText password = config.findViewById(R.id.etPassWd);
        Button next = config.findViewById(R.id.btNext);
        ssid.setText(AddTestSupport.HOME_SSID);

        tabs.getTabAt(1).select();
        password.setText("abcd");
        assertFalse(next.isEnabled());
        password.setText("abcde");
        assertTrue(next.isEnabled());

        tabs.getTabAt(3).select();
        password.setText("abcdefg");
        assertFalse(next.isEnabled());
        password.setText("abcdefgh");
        assertTrue(next.isEnabled());

        tabs.getTabAt(0).select();
        password.setText("");
        assertTrue(next.isEnabled());
    }

    /** The app's request for the device's network (made by its Wi-Fi connect step). */
    private static ConnectivityManager.NetworkCallback joinRequest(ConnectivityManager cm) {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (callback.getClass().getName().startsWith(WifiConnectOnSubscriber.class.getName())) {
                return callback;
            }
        }
        return null;
    }
}
