package com.dalbetix.b.ui.msbgl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.Channel;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.mqtt.MqttManager;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.PlantRoutes;
import com.dalbetix.standin.device.DeviceStandIn;

import io.moquette.broker.Server;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The grow light tests' world: a signed-in account on the cloud stand-in (its plant catalogue), an
 * MQTT broker that the app's settings name, and a two-light grow light (channels 0 to 10) answered by the device stand-in on the
 * LAN and over the broker, cached in DeviceRepository the way the device list leaves it.
 */
final class BglTestSupport {

    static final String UUID = "2203210000000000000000000000b9a1";
    final CloudStandIn cloud;
    final PlantRoutes plants;
    final DeviceStandIn device;

    private final Server broker;

    private BglTestSupport(CloudStandIn cloud, PlantRoutes plants, DeviceStandIn device, Server broker) {
        this.cloud = cloud;
        this.plants = plants;
        this.device = device;
        this.broker = broker;
    }

    static BglTestSupport start() throws Exception {
        Server broker = HomeStart.startBroker();
        CloudStandIn cloud = new CloudStandIn().start();
        CloudStandIn.Account account = cloud.addAccount("grower@example.com", "pass");
        account.token = "token-of-grower";
        AppStart.seedSignedIn(cloud, account, broker.getPort());
        AppStart.freshProcess();
        // App.onCreate runs here, from the settings above
        Application app = RuntimeEnvironment.getApplication();
        // ARouter keeps the application of its first init (one per process); start it again on this test's one
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app);
        DeviceRepository.getInstance().clearCache();
        CustomTimerManager.getInstance().clearTimers(UUID);
        MSBGLUtils.getInstance().clearAll();
        // the app joins the broker its settings name
        waitFor(() -> MqttManager.getInstance().getCenters().stream().anyMatch(c -> c.isAvailable()));
        DeviceStandIn device = new DeviceStandIn(UUID, "aa:bb:cc:00:b9:a1", account.key);
        device.start();
        JSONArray toggles = new JSONArray();
        JSONArray luminance = new JSONArray();
        for (int i = 0; i <= 10; i++) {
            toggles.add(new JSONObject().fluentPut("channel", i).fluentPut("onoff", 0));
            if (i >= 3) {
                luminance.add(new JSONObject().fluentPut("channel", i).fluentPut("value", 0));
            }
        }
        device.state.put("togglex", toggles);
        device.state.put("control", luminance);
        device.state.put("config", new JSONArray());
        device.state.put("time", new JSONObject().fluentPut("timestamp", System.currentTimeMillis() / 1000)
                .fluentPut("timezone", "Europe/Berlin").fluentPut("timeRule", new JSONArray()));

        BGLDevice light = JSON.parseObject(device.answer(JSON.parseObject(
                "{\"header\":{\"namespace\":\"Appliance.System.All\",\"method\":\"GET\"}}"))
                .getJSONObject("payload").getString("all"), BGLDevice.class);
        light.uuid = UUID;
        light.devName = "Grow light";
        light.setDeviceType("bgl120a");
        light.setOnlineStatus(1);
        light.setReqOnlineSucForLan(true);
        light.domain = "127.0.0.1";
        List<Channel> channels = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            Channel channel = new Channel();
            channel.setId(i);
            channel.setDevName(i == 0 ? "" : "Light " + i);
            channel.setToggle(Toggle.getOffToggle(i));
            channels.add(channel);
        }
        light.setChannels(channels);
        DeviceRepository.getInstance().addUuid(UUID);
        DeviceRepository.getInstance().saveDevice(light, false);
        account.devices.add(JSON.parseObject(JSON.toJSONString(light)));
        device.connectMqtt("tcp://127.0.0.1:" + broker.getPort(), account.userid);
        return new BglTestSupport(cloud, plants(cloud), device, broker);
    }

    private static PlantRoutes plants(CloudStandIn cloud) {
        PlantRoutes routes = cloud.plantRoutes;
        routes.systemPlants.add(systemPlant("basil", "Basil", 2, 60));
        routes.systemPlants.add(systemPlant("fern", "Fern", 1, 40));
        return routes;
    }

    private static JSONObject systemPlant(String id, String name, int preference, int brightness) {
        return new JSONObject().fluentPut("id", id).fluentPut("type", 2).fluentPut("preference", preference)
                .fluentPut("name", new JSONObject().fluentPut("en", name))
                .fluentPut("brightness", brightness).fluentPut("highBrightness", brightness + 20)
                .fluentPut("lowBrightness", brightness - 20).fluentPut("duration", 720)
                .fluentPut("highDuration", 900).fluentPut("lowDuration", 480);
    }

    BGLDevice light() {
        return (BGLDevice) DeviceRepository.getInstance().getDevice(UUID);
    }

    /** The device stand-in's switch state of a channel. */
    int onoff(int channel) {
        for (Object o : device.state.getJSONArray("togglex")) {
            if (((JSONObject) o).getIntValue("channel") == channel) {
                return ((JSONObject) o).getIntValue("onoff");
            }
        }
        return -1;
    }

    void stop() {
        HomeStart.closeMqtt();
        device.stop();
        broker.stopServer();
        cloud.stop();
    }

    /** Opens the light's screen at an app route through ARouter, as the app navigates, and returns it set up. */
    static <T extends Activity> T route(String path, int type, Class<T> screen) throws Exception {
        ARouter.getInstance().build(path).withString("uuid", UUID).withInt("type", type).navigation();
        Intent intent = AppStart.nextStarted(AppStart.WAIT_MS);
        return screen.cast(AppStart.start(intent));
    }

    /** A finger press and lift on the middle of the view, as a LoadingSwitch in editor mode reads it. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** Runs the main looper (its clock moving on) until the condition holds; fails after AppStart.WAIT_MS. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + AppStart.WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
