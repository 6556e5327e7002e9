/*
 * Tests adding a device through its access point on Robolectric. An AddTestSupport built for
 * "bhm110x" supplies the device state, the setup record and the cloud account, which the tests
 * both drive and read. Setup steps run through its helpers: joining the hotspot, naming the
 * device, the join screen and the done screen. Tests step through screens by opening each intent
 * that next returns. Other tests change the scan time or register a custom handler for the
 * device's Wi-Fi scan. The hand-entry screen checks password length per security tab.
 */
package com.dalbetix.b.ui.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.next;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.open;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.tap;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.event.ScanWifiEvent;
import com.dalbetix.b.ui.account.a2a.LinkThirdPartyActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.fastInstall.AlmostDoneActivity;
import com.dalbetix.b.ui.fastInstall.ConfigWifiActivity;
import com.dalbetix.b.ui.fastInstall.DoneActivity;
import com.dalbetix.b.ui.fastInstall.HomeWifiListActivity;
import com.dalbetix.b.ui.fastInstall.JoinHomeWifiActivity;
import com.dalbetix.b.ui.fastInstall.NameDeviceActivity;
import com.google.android.material.tabs.TabLayout;
import com.mivira.framework.base.rx.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wi-Fi setup through the device's access point, from the "+" to the done screen and its
 * assistant prompt, against the device stand-in (its access point) and the cloud stand-in;
 * the password rule of the Wi-Fi entered by hand.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApSetupTest {

    /**
     * Created for each test in setUp and stopped in tearDown, so device state and handler changes
     * do not carry over between tests.
     */
    private AddTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new AddTestSupport("bhm110x");
    }

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void theDeviceIsFoundJoinedNamedGivenTheHomeWifiAndBound() throws Exception {
        NameDeviceActivity name = world.joinTheHotspot();
        // After joining the hotspot, the device state under "key" holds the account's userId, so
        // the device is bound to this user before it is named.
        assertEquals(world.account.userid, world.device.state.getJSONObject("key").getString("userId"));
        DoneActivity done = world.done(AddTestSupport.joinScreen(name));
        // The network the setup joined must be HOME_SSID, and the account's first device must
        // carry the name "Hall thermostat".
        assertEquals(AddTestSupport.HOME_SSID, world.setup.joinedSsid);
        assertEquals("Hall thermostat", world.account.devices.get(0).getString("devName"));
        assertTrue(((TextView) done.findViewById(R.id.hint)).getText().length() > 0);

        // with no assistant linked yet, "done" offers them; skipping leads home
        tap(done.findViewById(R.id.doneBtn));
        // Tapping "done" must start LinkThirdPartyActivity. Its add-device button then leads to
        // MainActivity, which is checked through the class name of the next intent.
        LinkThirdPartyActivity link = open(LinkThirdPartyActivity.class, next(done));
        link.findViewById(R.id.add_device_button).performClick();
        assertEquals(MainActivity.class.getName(), next(link).getComponent().getClassName());
    }

    /** The device's Wi-Fi scan ends while the user still names it: the join screen lists its networks all the same. */
    @Test
    public void aScanThatEndedBeforeTheJoinScreenOpenedIsListed() throws Exception {
        // scanMillis is how long a scan handler sleeps before replying, as the handler further
        // down shows; zero makes the scan end at once, before the join screen opens.
        world.setup.scanMillis = 0;
        AtomicBoolean scanned = new AtomicBoolean();
        // The subscription is made before joinTheHotspot so the ScanWifiEvent cannot be posted
        // before anyone is listening.
        RxBus.getInstance().toObservable(ScanWifiEvent.class).subscribe(event -> scanned.set(true));
        NameDeviceActivity name = world.joinTheHotspot();
        // Waiting for the event before opening the join screen makes sure the scan finished first;
        // joinScreen must still succeed with the networks from that earlier scan.
        HomeStart.await(scanned::get);
        AddTestSupport.joinScreen(name);
    }

    @Test
    public void aHandEnteredPasswordNeedsFiveCharactersForWepAndEightOtherwise() throws Exception {
        ConfigWifiActivity config = configScreen();
        TabLayout tabs = config.findViewById(R.id.tabConfigWifi);
        EditText ssid = config.findViewById(R.id.etSsid);
        EditText password = config.findViewById(R.id.etPassWd);
        Button next = config.findViewById(R.id.btNext);
        ssid.setText(AddTestSupport.HOME_SSID);

        // On tab 1 the button turns on at five characters ("abcd" is refused, "abcde" is
        // accepted). On tab 3 it needs eight ("abcdefg" is refused, "abcdefgh" is accepted).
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
        // On tab 0 an empty password still enables the button.
        assertTrue(next.isEnabled());
    }

    /** Changing the tab checks the password typed before it again, and the device is given the password the field shows. */
    @Test
    public void aHandEnteredPasswordIsCheckedAndSentForTheTabItEndsOn() throws Exception {
        ConfigWifiActivity config = configScreen();
        TabLayout tabs = config.findViewById(R.id.tabConfigWifi);
        EditText password = config.findViewById(R.id.etPassWd);
        Button next = config.findViewById(R.id.btNext);
        ((EditText) config.findViewById(R.id.etSsid)).setText(AddTestSupport.HOME_SSID);

        // five characters do for WEP, not for WPA2
        tabs.getTabAt(1).select();
        // "abcde" passes on tab 1. The move to tab 3 then disables the button without any
        // retyping, which shows the tab change checks the password again.
        password.setText("abcde");
        assertTrue(next.isEnabled());
        tabs.getTabAt(3).select();
        assertFalse(next.isEnabled());

        // a look at the open tab and back: the password still in the field is the one sent
        password.setText(AddTestSupport.HOME_PASSWORD);
        // A visit to tab 0 and back to tab 3 with HOME_PASSWORD still in the field must leave the
        // button enabled. The join then has to reach HOME_SSID.
        tabs.getTabAt(0).select();
        tabs.getTabAt(3).select();
        assertTrue(next.isEnabled());
        tap(next);
        open(AlmostDoneActivity.class, next(config));
        // The join happens after the almost-done screen opens, so the test waits for joinedSsid to
        // be set before comparing it.
        HomeStart.await(() -> world.setup.joinedSsid != null);
        assertEquals(AddTestSupport.HOME_SSID, world.setup.joinedSsid);
    }

    /** The join screen's other network: the list of networks, whose foot enters one by hand. */
    private ConfigWifiActivity configScreen() throws Exception {
        // Path: join screen, "other Wi-Fi", the network list, then the link at its foot that opens
        // hand entry.
        JoinHomeWifiActivity join = AddTestSupport.joinScreen(world.joinTheHotspot());
        tap(join.findViewById(R.id.tv_other_wifi));
        HomeWifiListActivity networks = open(HomeWifiListActivity.class, next(join));
        tap(networks.findViewById(R.id.tv_config_wifi));
        return open(ConfigWifiActivity.class, next(networks));
    }

    /** The device's Wi-Fi scan fails while the join screen waits for it, so the app has no networks: the screen has it scan again and lists the home network. */
    @Test
    public void aFailedFirstScanIsScannedAgain() throws Exception {
        // The device's original network list is saved before its handler is replaced, so later
        // scans can still return it.
        Object networks = world.device.state.get("wifiList");
        AtomicInteger scans = new AtomicInteger();
        // The handler sleeps for scanMillis like a real scan. It throws on the first call and
        // replies with the saved list on every later call.
        world.device.register("Appliance.Config.WifiList", (method, payload, reply) -> {
            Thread.sleep(world.setup.scanMillis);
            if (scans.incrementAndGet() == 1) {
                throw new IllegalStateException("the scan failed");
            }
            reply.put("wifiList", networks);
        });
        AddTestSupport.joinScreen(world.joinTheHotspot());
        // Exactly two scans are made: the failed first one and the single repeat that lists the
        // home network.
        assertEquals(2, scans.get());
    }
}
