/*
 * Tests two failure paths of Wi-Fi setup. In the first, a wrong password is sent, and RxJava's
 * computation scheduler is swapped for a TestScheduler so the two-minute bind wait can run in
 * simulated seconds through advance(). The second fakes location permission, GPS and a Wi-Fi scan
 * that lists only a foreign network, and expects the scan screen to finish with a toast. The Rx
 * hook must be reset in tearDown before the world is stopped.
 */
package com.dalbetix.b.ui.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.fastInstall.AlmostDoneActivity;
import com.dalbetix.b.ui.fastInstall.JoinHomeWifiActivity;
import com.dalbetix.b.ui.fastInstall.SetWifiFailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * A wrong home Wi-Fi password leaves the device unbound, and once the bind wait of two
 * minutes is over the failure screen shows the device's MAC; a scan without the device's hotspot
 * ends the search.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SetupFailureTest {

    private AddTestSupport world;
    /**
     * A virtual clock that moves only when advance() moves it. It is shared by the scheduler hook
     * and advance().
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        world = new AddTestSupport("bhm110x");
    }

    @After
    public void tearDown() {
        // Reset first, so later tests do not get a computation scheduler that never advances on
        // its own.
        RxJavaHooks.reset();
        world.stop();
    }

    @Test
    public void aWrongPasswordEndsOnTheFailureScreenWhenTheBindWaitIsOver() throws Exception {
        JoinHomeWifiActivity join = AddTestSupport.joinScreen(world.joinTheHotspot());
        ((EditText) join.findViewById(R.id.et_password)).setText("not-the-password");
        // Installed just before bt_next, so timers that the tap and later steps ask the
        // computation scheduler for run on the virtual clock.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        join.findViewById(R.id.bt_next).performClick();
        AlmostDoneActivity almostDone = AddTestSupport.open(AlmostDoneActivity.class, AddTestSupport.next(join));
        HomeStart.await(() -> world.device.state.getJSONObject("trace").getIntValue("code") == 100);
        assertEquals(100, world.device.state.getJSONObject("trace").getIntValue("code"));
        AddTestSupport.joinWifi(AddTestSupport.HOME_SSID);

        // the cloud is asked again and again while the two minutes run
        advance(119);
        assertNull(shadowOf(almostDone).peekNextStartedActivity());
        assertTrue(world.cloud.calls.contains("/v1/Device/devInfo"));

        // Three more seconds, 122 in all, passes the wait. The start is awaited, not read at once,
        // because a reply may still be coming in.
        advance(3);
        HomeStart.await(() -> shadowOf(almostDone).peekNextStartedActivity() != null);
        Intent fail = shadowOf(almostDone).getNextStartedActivity();
        assertEquals(SetWifiFailActivity.class.getName(), fail.getComponent().getClassName());
        // The failure screen is built from the intent AlmostDoneActivity started, so it sees the
        // extras carrying the MAC.
        SetWifiFailActivity failScreen = Robolectric.buildActivity(SetWifiFailActivity.class, fail).setup().get();
        assertTrue(((TextView) failScreen.findViewById(R.id.fail1)).getText().toString().contains(world.device.mac));
    }

    @Test
    public void aScanWithoutTheDeviceHotspotEndsTheSearch() throws Exception {
        AddStep3Activity step3 = world.step3(1);
        Context app = RuntimeEnvironment.getApplication();
        // Fine location is granted and GPS is on, so neither a permission nor a location check
        // holds up the scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ScanResult other = new ScanResult();
        other.SSID = "Neighbour";
        other.BSSID = "33:44:55:66:77:88";
        // The only scan result is a neighbour's network, so the device's hotspot is missing from
        // the scan.
        shadowOf(AddTestSupport.wifi()).setScanResults(Collections.singletonList(other));

        AddTestSupport.tap(step3.findViewById(R.id.btn_auto));
        MSScanDeviceActivity scan = AddTestSupport.open(MSScanDeviceActivity.class, AddTestSupport.next(step3));
        // The scan screen finishes by itself once the scan lacks the hotspot.
        HomeStart.await(scan::isFinishing);

        assertTrue(scan.isFinishing());
        // No further screen is started. The search ends at this screen.
        assertNull(shadowOf(scan).getNextStartedActivity());
        // The toast is the prepare-device text formatted with the app's id.
        assertEquals(app.getString(R.string.ms_toast_tv_add_device_prepare, com.dalbetix.App.getInstance().getAppId()),
                ShadowToast.getTextOfLatestToast());
    }

    /** Moves the app's timers on, a few seconds at a time, letting its requests meanwhile come back. */
    private void advance(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            Thread.sleep(30);
            AddTestSupport.idle();
        }
    }
}
