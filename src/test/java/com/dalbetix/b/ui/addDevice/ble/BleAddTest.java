package com.dalbetix.b.ui.addDevice.ble;

import static org.junit.Assert.assertEquals;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.next;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.open;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.addDevice.AddStep3Activity;
import com.dalbetix.b.ui.addDevice.AddTestSupport;
import com.dalbetix.b.ui.fastInstall.DoneActivity;
import com.dalbetix.standin.ble.BlePeripheral;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Adding a grow light over BLE: the search finds it through the LE scanner shadow, the
 * dialog connects it, its pre-steps and the home Wi-Fi go over the BLE frames, and the cloud
 * reports it bound.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BleAddTest {

    private AddTestSupport world;
    /**
     * Created by lightInReach(), and null before that is called.
     */
    private BlePeripheral light;

    @Before
    public void setUp() throws Exception {
        world = new AddTestSupport("bgl120a");
        world.routes.appearances.put(AddTestSupport.UUID, new JSONObject().fluentPut("uuid", AddTestSupport.UUID)
                .fluentPut("appearanceId", "bgl120a_us").fluentPut("deviceType", "bgl120a").fluentPut("subType", "us")
                .fluentPut("macAddr", world.device.mac));
    }

    @After
    public void tearDown() {
        // The repository is a singleton. Shutting it down keeps its scan or connection from
        // leaking into the next test.
        BleAddDeviceRepository.getInstance().shutdown();
        world.stop();
    }

    /** Bluetooth LE on, allowed, and the light in reach. */
    private void lightInReach() {
        // Called after step 3 is open and before btn_auto is tapped, so BLE support, the runtime
        // permissions and an enabled adapter are all in place when the search starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        light = new BlePeripheral(world.device, "AA:BB:CC:DD:A0:01", "BSBL_A001");
    }

    /** From the add step, the search finds the light and its dialog connects it, up to the join screen. */
    private BleJoinHomeWifiActivity connectTheLight() throws Exception {
        // the grow light is the second type of the assets, and goes straight to the add step
        AddStep3Activity step3 = world.step3(2);
        lightInReach();
        tap(step3.findViewById(R.id.btn_auto));
        MSBLESearchingActivity search = open(MSBLESearchingActivity.class, next(step3));

        // The light advertises only once the repository is scanning, so the advertisement reaches
        // an active scan.
        HomeStart.await(() -> BleAddDeviceRepository.getInstance().isScanning());
        light.advertise();
        // The found light is offered in a PopupWindow, and its ble_confirm button starts the
        // connection.
        HomeStart.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.ble_confirm).performClick();

        // Polled until serve returns true, so the connection and the pre-steps have run before the
        // join screen is opened.
        HomeStart.await(light::serve);
        // The join screen is opened from the intent the search screen started.
        return open(BleJoinHomeWifiActivity.class, next(search));
    }

    @Test
    public void theLightIsFoundConnectedGivenTheHomeWifiAndBound() throws Exception {
        BleJoinHomeWifiActivity join = connectTheLight();
        TextView ssid = join.findViewById(R.id.tv_ssid);
        // The join screen is filled with the phone's home SSID.
        assertEquals(AddTestSupport.HOME_SSID, ssid.getText().toString());
        // By this point the pre-steps have sent a key with the account's userId over BLE.
        assertEquals(world.account.userid,
                world.device.state.getJSONObject("key").getString("userId"));
        ((EditText) join.findViewById(R.id.et_password)).setText(AddTestSupport.HOME_PASSWORD);
        join.findViewById(R.id.bt_next).performClick();

        BleAlmostDoneActivity almostDone = open(BleAlmostDoneActivity.class, next(join));
        DoneActivity done = open(DoneActivity.class, next(almostDone));
        // The home Wi-Fi went over the BLE frames, so the setup record holds the SSID the light
        // joined.
        assertEquals(AddTestSupport.HOME_SSID, world.setup.joinedSsid);
        // The done screen is started with the mode extra 2 on this path. 0 would mean the extra is
        // missing.
        assertEquals(2, done.getIntent().getIntExtra("mode", 0));
    }

    /** The light's Wi-Fi list fails while connecting: the join screen still opens and asks for the list again. */
    @Test
    public void aWifiListThatFailedWhileConnectingIsAskedAgainByTheJoinScreen() throws Exception {
        Object networks = world.device.state.get("wifiList");
        AtomicInteger asked = new AtomicInteger();
        world.device.register("Appliance.Config.WifiList", (method, payload, reply) -> {
            if (asked.incrementAndGet() == 1) {
                throw new IllegalStateException("the scan failed");
            }
            reply.put("wifiList", networks);
        });

        BleJoinHomeWifiActivity join = connectTheLight();
        TextView ssid = join.findViewById(R.id.tv_ssid);
        // The join screen asks again asynchronously, so the SSID text is polled until it appears.
        HomeStart.await(() -> AddTestSupport.HOME_SSID.equals(ssid.getText().toString()));
        assertEquals(AddTestSupport.HOME_SSID, ssid.getText().toString());
        // Exactly two requests: the one that failed while connecting, and one from the join
        // screen.
        assertEquals(2, asked.get());
    }
}
