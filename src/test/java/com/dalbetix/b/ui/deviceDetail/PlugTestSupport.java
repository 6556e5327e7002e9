package com.dalbetix.b.ui.deviceDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.DeviceRoutes;
import com.dalbetix.standin.device.DeviceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The device-detail tests' setting: a signed-in account on the cloud stand-in (with the
 * device-detail routes) owning a plug on the device stand-in, known to the app the way it learns a
 * device on the LAN (its System.All answer), online and reachable on the LAN.
 */
public final class PlugTestSupport {

    public static final String UUID = "19121300000000000000000000003100";
    public static final String EMAIL = "plug@example.com";

    public final CloudStandIn cloud;
    public final DeviceRoutes routes;
    public final DeviceStandIn device;

    public PlugTestSupport() throws Exception {
        this("mss310");
    }

    /** A device of the given hardware type (the plug's "mss310", the grow light's "bgl120a" ...). */
    public PlugTestSupport(String type) throws Exception {
        cloud = HomeTestSupport.signedIn(EMAIL);
        ARouter.init(RuntimeEnvironment.getApplication());
        routes = DeviceRoutes.install(cloud);
        device = new DeviceStandIn(UUID, "aa:bb:cc:dd:31:00", cloud.account(EMAIL).key);
        device.start();
        device.state.put("hardware", new JSONObject().fluentPut("type", type).fluentPut("subType", "us").fluentPut("version", "6.0.0"));
        device.state.put("time", JSON.parseObject("{\"timezone\":\"Europe/Berlin\",\"timestamp\":0,\"timeRule\":[]}"));
        cloud.account(EMAIL).devices.add(new JSONObject().fluentPut("uuid", UUID).fluentPut("devName", "Desk plug")
                .fluentPut("deviceType", type).fluentPut("subType", "us"));
        OriginDevice plug = JSON.parseObject(device.answer(JSON.parseObject(
                "{\"header\":{\"namespace\":\"Appliance.System.All\",\"method\":\"GET\"}}"))
                .getJSONObject("payload").getString("all"), OriginDevice.class);
        plug.uuid = UUID;
        plug.devName = "Desk plug";
        plug.setChannels(new ArrayList<>(Collections.singletonList(new Channel())));
        plug.setOnlineStatus(1);
        plug.setReqOnlineSucForLan(true);
        DeviceRepository.getInstance().addUuid(UUID);
        DeviceRepository.getInstance().saveDevice(plug, false);
    }

    public OriginDevice plug() {
        return DeviceRepository.getInstance().getDevice(UUID);
    }

    /** Starts a screen the way the settings page does: the cached device as EXTRA_DEVICE. */
    public <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("EXTRA_DEVICE", plug());
        return Robolectric.buildActivity(screen, intent).setup().get();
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
        cloud.stop();
    }
}
