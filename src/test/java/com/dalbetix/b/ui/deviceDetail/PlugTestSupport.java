package com.dalbetix.b.ui.deviceDetail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingBGL120AActivity;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.typelimit.DeviceTypeLimitUtils;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.DeviceRoutes;
import com.dalbetix.standin.device.DeviceStandIn;

import io.moquette.broker.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device-detail tests' setting: the app (b.App, tests run with @LazyApplication(ON)) started
 * from its settings, signed in to an account on the cloud stand-in owning a device on the device
 * stand-in, which has joined the MQTT broker the settings name. The app loads its device list as
 * the home list does: a device of its own types is read (System.All, abilities) and found on the
 * LAN; another type is known by its list entry and reached over the broker.
 */
public final class PlugTestSupport {

    public static final String UUID = "19121300000000000000000000003100";
    /** A device of another type gets another uuid (the app keeps what it learnt of a uuid, its type too). */
    public static final String OTHER_UUID = "19121300000000000000000000001200";
    public static final String EMAIL = "plug@example.com";

    public final CloudStandIn cloud;
    public final DeviceRoutes routes;
    public final DeviceStandIn device;
    public final String uuid;
    private final Server broker;

    public PlugTestSupport() throws Exception {
        this("mss310");
    }

    /** A device of the given hardware type (the plug's "mss310", the grow light's "bgl120a" ...). */
    public PlugTestSupport(String type) throws Exception {
        broker = HomeStart.startBroker();
        cloud = new CloudStandIn().start();
        routes = cloud.deviceRoutes;
        CloudStandIn.Account account = cloud.addAccount(EMAIL, "pass");
        account.token = "token-of-plug";
        uuid = "mss310".equals(type) ? UUID : OTHER_UUID;
        device = new DeviceStandIn(uuid, "aa:bb:cc:dd:31:00", account.key);
        device.start();
        device.state.put("hardware", new JSONObject().fluentPut("type", type).fluentPut("subType", "us").fluentPut("version", "6.0.0"));
        device.state.put("time", JSON.parseObject("{\"timezone\":\"Europe/Berlin\",\"timestamp\":0,\"timeRule\":[]}"));
        device.connectMqtt("tcp://127.0.0.1:" + broker.getPort(), account.userid);
        account.devices.add(HomeStart.listed(uuid, "Desk plug", type, 1).fluentPut("subType", "us"));
        AppStart.seedSignedIn(cloud, account, broker.getPort());
        AppStart.freshProcess();
        // ARouter (process-wide) starts routes with the Application of its first init: in a new process that is this one
        java.lang.reflect.Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        routerContext.set(null, RuntimeEnvironment.getApplication());
        // nor does it hold devices: the JVM's cache from an earlier test is emptied
        DeviceRepository.getInstance().clearCache();
        HomeTestSupport.run(MSDeviceCommonRepository.getInstance().loadDevices(null));
        if (DeviceTypeLimitUtils.isLimitedType(type)) {
            HomeTestSupport.waitFor(() -> plug().canLocalControl() && !plug().getAbilities().isEmpty());
        }
    }

    public OriginDevice plug() {
        return DeviceRepository.getInstance().getDevice(uuid);
    }

    /** Starts a screen the way the settings page does: the cached device as EXTRA_DEVICE. */
    public <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("EXTRA_DEVICE", plug());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Opens the settings page that the app's scheduler opens for a grow light (a device of this app's
     * types) and taps the row with the title; returns the screen that the row starts.
     */
    public Activity fromSettings(int title) throws Exception {
        Activity settings = Robolectric.buildActivity(DeviceSettingBGL120AActivity.class,
                DeviceSettingBGL120AActivity.createIntent(RuntimeEnvironment.getApplication(), uuid)).setup().get();
        String tag = settings.getString(title);
        HomeTestSupport.waitFor(() -> settings.getWindow().getDecorView().findViewWithTag(tag) != null
                && settings.getWindow().getDecorView().findViewWithTag(tag).hasOnClickListeners());
        settings.getWindow().getDecorView().findViewWithTag(tag).performClick();
        return AppStart.start(shadowOf(settings).getNextStartedActivity());
    }

    /** A finger's tap in the middle of a view (a LoadingSwitch in editor mode answers only to touch). */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    public void stop() {
        AccountRepository.getInstance().logout();
        device.stop();
        broker.stopServer();
        cloud.stop();
    }
}
