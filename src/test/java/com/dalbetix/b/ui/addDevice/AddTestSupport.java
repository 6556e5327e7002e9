package com.dalbetix.b.ui.addDevice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.data.AddDeviceRepository;
import com.dalbetix.b.data.CommonInstallRepository;
import com.dalbetix.b.ui.addDevice.ble.BleAddDeviceRepository;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.httpLan.Ap;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.standin.cloud.AddDeviceRoutes;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.device.DeviceSetup;
import com.dalbetix.standin.device.DeviceStandIn;
import com.dalbetix.standin.device.SetupAccessPoint;
import com.mivira.framework.utils.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

/**
 * The add-device tests' setting: a signed-in account on the cloud stand-in with the add-device
 * routes, and a thermostat in setup mode on the device stand-in, reached through its access point
 * while the phone's Wi-Fi is on "Device_…"; joining the home network binds it to the account whose
 * key it got.
 */
public final class AddTestSupport {

    public static final String EMAIL = "add@example.com";
    public static final String UUID = "2001010000000000000000000000a001";
    public static final String AP_SSID = "Device_A001";
    public static final String HOME_SSID = "HomeNet";
    public static final String HOME_PASSWORD = "home-pass-1";

    public final CloudStandIn cloud;
    public final AddDeviceRoutes routes;
    public final DeviceStandIn device;
    public final DeviceSetup setup;
    public final SetupAccessPoint accessPoint;

    public AddTestSupport(String type) throws Exception {
        // the repositories live as long as the process; each test runs in a new application
        for (Object repository : new Object[]{AddDeviceRepository.getInstance(), BleAddDeviceRepository.getInstance()}) {
            Field context = CommonInstallRepository.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(repository, RuntimeEnvironment.getApplication());
        }
        AddDeviceRepository.getInstance().clear();
        BleAddDeviceRepository.getInstance().clearState();
        cloud = HomeTestSupport.signedIn(EMAIL);
        routes = AddDeviceRoutes.install(cloud).account(cloud.account(EMAIL));
        device = new DeviceStandIn(UUID, "aa:bb:cc:dd:a0:01", "");
        device.start();
        setup = DeviceSetup.install(device, type, HOME_SSID, HOME_PASSWORD, userId -> routes.bind(userId,
                new JSONObject().fluentPut("uuid", UUID).fluentPut("devName", "Thermostat")
                        .fluentPut("deviceType", type).fluentPut("subType", "us").fluentPut("onlineStatus", 1)));
        accessPoint = new SetupAccessPoint(device, () -> ("\"" + AP_SSID + "\"").equals(wifi().getConnectionInfo().getSSID()));
        // sign-in ends by setting the app's access point address; ours replaces it afterwards
        HomeTestSupport.waitFor(() -> !SharedPreferencesUtils.getInstance().getString("baseLanUrl", "").isEmpty());
        Ap.getInstance().setBaseUrl(accessPoint.start());
        joinWifi(HOME_SSID);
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
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        AccountRepository.getInstance().logout();
        accessPoint.stop();
        device.stop();
        cloud.stop();
    }
}
