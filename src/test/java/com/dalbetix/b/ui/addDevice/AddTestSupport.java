package com.dalbetix.b.ui.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.data.CommonInstallRepository;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.ui.fastInstall.AlmostDoneActivity;
import com.dalbetix.b.ui.fastInstall.DoneActivity;
import com.dalbetix.b.ui.fastInstall.HeadDeviceActivity;
import com.dalbetix.b.ui.fastInstall.JoinHomeWifiActivity;
import com.dalbetix.b.ui.fastInstall.NameDeviceActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.mqtt.MqttManager;
import com.dalbetix.standin.cloud.AddDeviceRoutes;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.device.DeviceSetup;
import com.dalbetix.standin.device.DeviceStandIn;
import com.dalbetix.standin.device.SetupAccessPoint;
import com.mivira.framework.reaper.rxwifi.RxWifi;
import com.mivira.framework.reaper.rxwifi.WifiConnectOnSubscriber;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The add-device tests' setting: the app started from the launcher, signed in to an account on the
 * cloud stand-in, and a device in setup mode on the device stand-in, reached through its access
 * point (the app's setting "baseLanUrl") while the phone's Wi-Fi is on "Device_…"; joining the home
 * network binds it to the account whose key it got.
 */
public final class AddTestSupport {

    /**
     * The device's id; the same value goes in the record the cloud binds to the account.
     */
    public static final String UUID = "2001010000000000000000000000a001";
    public static final String AP_SSID = "Device_A001";
    public static final String HOME_SSID = "HomeNet";
    public static final String HOME_PASSWORD = "home-pass-1";

    public final HomeStart home;
    public final CloudStandIn cloud;
    public final CloudStandIn.Account account;
    public final AddDeviceRoutes routes;
    public final DeviceStandIn device;
    public final DeviceSetup setup;
    public final SetupAccessPoint accessPoint;

    public AddTestSupport(String type) throws Exception {
        home = new HomeStart();
        cloud = home.cloud;
        account = home.account;
        routes = cloud.addDeviceRoutes;
        device = new DeviceStandIn(UUID, "aa:bb:cc:dd:a0:01", "");
        // The device runs before its setup is installed and its access point is started.
        device.start();
        // once on the home network the device reaches the cloud: its broker, and the account it was given
        setup = DeviceSetup.install(device, type, HOME_SSID, HOME_PASSWORD, userId -> {
            try {
                // Runs once the device has joined the home network, with the user id it was given.
                // A failure is rethrown unchecked because the callback can't throw checked
                // exceptions.
                device.connectMqtt(home.brokerUrl(), userId);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Binding this record makes the device show up under that user's account on the cloud.
            routes.bind(userId, new JSONObject().fluentPut("uuid", UUID).fluentPut("devName", "Thermostat")
                    .fluentPut("deviceType", type).fluentPut("subType", "us").fluentPut("onlineStatus", 1)
                    .fluentPut("domain", "127.0.0.1"));
        });
        // The access point answers only while the phone is on its network. getSSID gives the name
        // in double quotes, hence the quotes around AP_SSID.
        accessPoint = new SetupAccessPoint(device, () -> ("\"" + AP_SSID + "\"").equals(wifi().getConnectionInfo().getSSID()));
        // The app reaches the device at whatever address the access point started on.
        home.settings.put("baseLanUrl", accessPoint.start());
        // the hotspot the app last joined is kept for the process (RxWifi); each test is a new start
        Field used = RxWifi.class.getDeclaredField("usedBssid");
        used.setAccessible(true);
        // The field is static, so setting it to null clears it for the whole process.
        used.set(null, null);
    }

    /** The app started from the launcher to its main screen, whose "+" then opens the device types. */
    public MSSelectDeviceTypeActivity plus() throws Exception {
        MainActivity main = home.main();
        // Reset before the tap, so the add flow starts from this test's app and Wi-Fi.
        reset();
        tap(main.getHeadLayout().getRighttIcon());
        return open(MSSelectDeviceTypeActivity.class, next(main));
    }

    private void reset() throws Exception {
        // the add-device repositories (process-wide singletons) keep the context of the app that first
        // asked for them, with its Wi-Fi: each holds this test's app, as in a new process
        for (Object repository : new Object[]{AddDeviceRepository.getInstance(), BleAddDeviceRepository.getInstance()}) {
            // The field is declared on the common base class, so it is looked up there rather than
            // on each repository's own class.
            Field context = CommonInstallRepository.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(repository, RuntimeEnvironment.getApplication());
        }
        // butterknife's tap guard (process-wide) is let go by a post to the main looper, which a test that
        // ends on a tap leaves undone: the next test in this class starts with it let go, as a new process does
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // The phone starts each add flow on the home network.
        joinWifi(HOME_SSID);
    }

    /** From the "+" to the add step of the type at this row, through its first model (no install video). */
    public AddStep3Activity step3(int typeRow) throws Exception {
        MSSelectDeviceTypeActivity types = plus();
        tap(row(types.findViewById(R.id.recycleListView), typeRow));
        // No screen is checked here: which screen follows depends on the type.
        Activity step = open(null, next(types));
        // a type of several models lists them; step 2 leads to the type's wiring guide
        while (!(step instanceof AddStep3Activity)) {
            // A model list takes its first row, step 2 its next button, and any other screen its
            // first button.
            tap(step instanceof MSSelectDeviceModelActivity ? row(step.findViewById(R.id.recycleListView), 0)
                    : step.findViewById(step instanceof AddStep2Activity ? R.id.bt_next : R.id.btn_first));
            step = open(null, next(step));
        }
        return (AddStep3Activity) step;
    }

    /** Location on, and the phone's Wi-Fi scan sees the device's hotspot beside another network. */
    public static void hotspotInReach() {
        Context app = RuntimeEnvironment.getApplication();
        // Wi-Fi scan results on Android need location permission and location turned on; both are
        // given here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = AP_SSID;
        hotspot.BSSID = "22:33:44:55:66:77";
        ScanResult other = new ScanResult();
        other.SSID = "Neighbour";
        other.BSSID = "33:44:55:66:77:88";
        // The hotspot is listed second, so it has to be found by its name, not by its place in the
        // list.
        shadowOf(wifi()).setScanResults(Arrays.asList(other, hotspot));
    }

    /** From the thermostat's add step, the search finds the device's hotspot and the phone joins it, up to the naming screen. */
    public NameDeviceActivity joinTheHotspot() throws Exception {
        // Row 1 of the type list is the thermostat.
        AddStep3Activity step3 = step3(1);
        hotspotInReach();
        tap(step3.findViewById(R.id.btn_auto));
        MSScanDeviceActivity scan = open(MSScanDeviceActivity.class, next(step3));

        MSDeviceWifiListActivity hotspots = open(MSDeviceWifiListActivity.class, next(scan));
        // the one hotspot of the type is taken at once
        AutoConnectActivity connect = open(AutoConnectActivity.class, next(hotspots));

        // the system grants the device's network; the phone is then on its access point
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wait until the app has asked for the device's network before answering the request.
        HomeStart.await(() -> joinRequest(cm) != null);
        // The phone's Wi-Fi is set to the access point before the network is granted. That way
        // whatever runs on availability sees the device's network, and the access point answers.
        joinWifi(AP_SSID);
        joinRequest(cm).onAvailable(ShadowNetwork.newInstance(7));

        return open(NameDeviceActivity.class, next(connect));
    }

    /** The app's request for the device's network (made by its Wi-Fi connect step). */
    private static ConnectivityManager.NetworkCallback joinRequest(ConnectivityManager cm) {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            // The callback is a nested or anonymous class of WifiConnectOnSubscriber, whose name
            // starts with the outer class's name.
            if (callback.getClass().getName().startsWith(WifiConnectOnSubscriber.class.getName())) {
                return callback;
            }
        }
        // Null until the app has made the request; the await above polls for that.
        return null;
    }

    /** The naming screen names the device; its photo step leads to the join screen, which names the home network that the device sees. */
    public static JoinHomeWifiActivity joinScreen(NameDeviceActivity name) throws Exception {
        ((EditText) name.findViewById(R.id.et_name)).setText("Hall thermostat");
        name.findViewById(R.id.bt_next).performClick();
        HeadDeviceActivity head = open(HeadDeviceActivity.class, next(name));
        tap(head.findViewById(R.id.bt_next));

        JoinHomeWifiActivity join = open(JoinHomeWifiActivity.class, next(head));
        TextView ssid = join.findViewById(R.id.tv_ssid);
        // The join screen fills in the network name only after the device answers, so wait for it.
        HomeStart.await(() -> HOME_SSID.equals(ssid.getText().toString()));
        assertEquals(HOME_SSID, ssid.getText().toString());
        return join;
    }

    /** The join screen given the home network's password: the device joins it, and so does the phone; the done screen. */
    public DoneActivity done(JoinHomeWifiActivity join) throws Exception {
        ((EditText) join.findViewById(R.id.et_password)).setText(HOME_PASSWORD);
        join.findViewById(R.id.bt_next).performClick();
        AlmostDoneActivity almostDone = open(AlmostDoneActivity.class, next(join));
        // Wait for the device to join the home network before moving the phone back to it.
        HomeStart.await(() -> setup.joinedSsid != null);
        // Back on the home network, the app can reach the cloud again for the done screen.
        joinWifi(HOME_SSID);
        return open(DoneActivity.class, next(almostDone));
    }

    public static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone's Wi-Fi is now on this network; the system tells so (a sticky connectivity change). */
    public static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        shadowOf(wifi()).setConnectionInfo(info);
        // Sticky, so a receiver registered after this still gets the change.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at this adapter position, laid out. */
    public static View row(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 1080 by 1920. Without a layout pass it has
        // no view holders, and the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The row must be on screen at that size to have a holder.
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    /** The next screen this one starts, waiting up to AppStart.WAIT_MS. */
    public static Intent next(Activity from) throws InterruptedException {
        // Peek leaves the intent in place while waiting; get takes it, so the next call sees the
        // screen started after it.
        HomeStart.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from.getClass().getSimpleName(), intent != null);
        return intent;
    }

    /** Creates, starts and resumes the screen the intent names (checked to be this one, unless null). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws ClassNotFoundException {
        if (screen != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        // The class comes from the intent, so a null screen opens whatever was started.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, as opening it does.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so controller() can later pause and stop this screen.
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The lifecycle of a screen opened here (to pause and stop it as leaving it does). */
    public static ActivityController<?> controller(Activity screen) {
        return CONTROLLERS.get(screen);
    }

    /**
     * Weak keys: a screen no longer referenced drops out, so entries don't pile up across tests.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** Taps closer than 300 ms are dropped as double taps. */
    public static void tap(View view) throws InterruptedException {
        // 350 ms is 50 over the guard, so no tap made here is dropped as a double tap.
        Thread.sleep(350);
        view.performClick();
    }

    public void stop() {
        // The MQTT links, the access point and the device are closed before home, which serves the
        // broker and cloud they talk to.
        MqttManager.getInstance().disconnectAll();
        accessPoint.stop();
        device.stop();
        home.stop();
    }
}
