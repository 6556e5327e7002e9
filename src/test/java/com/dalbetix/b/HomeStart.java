/*
 * The constructor starts CloudStandIn and an in-memory MQTT broker, creates the account and
 * computes the signed-in settings. main() then launches the app through its launcher intent and
 * keeps the MainActivity controller. device() adds DeviceStandIn devices joined to the broker and
 * to the account's list, and stop() closes everything. await drives Robolectric's main looper, so
 * helpers such as open(), row() and dialogShown observe the app after its posted work has run. A
 * test constructs this, adds devices, calls main(), then open(), and calls stop() last.
 */
package com.dalbetix.b;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.ui.main.MainActivity;
import com.mivira.rebuild.MqttCenter;
import com.dalbetix.mqtt.MqttManager;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.HomeRoutes;
import com.dalbetix.standin.device.DeviceStandIn;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The home part's tests: the app (b.App) started from the launcher, signed in to an account on the
 * cloud stand-in, an MQTT broker on 127.0.0.1 that the app's settings point at, and devices on the
 * device stand-in joined to that broker.
 */
public final class HomeStart {
    public final CloudStandIn cloud;
    public final HomeRoutes routes;
    public final CloudStandIn.Account account;
    /** The app's settings, written when the app is created. */
    public final Map<String, Object> settings = new HashMap<>();
    /** The main screen's controller, to hand it a new intent as a running app gets one. */
    public ActivityController<MainActivity> mainController;
    private final Server broker;
    private final int brokerPort;
    /**
     * Device objects by uuid, so stop() can stop each one.
     */
    private final Map<String, DeviceStandIn> devices = new HashMap<>();

    public HomeStart() throws Exception {
        // The cloud starts first, since the account and the signed-in settings are made from it.
        cloud = new CloudStandIn().start();
        routes = cloud.homeRoutes;
        broker = startBroker();
        brokerPort = broker.getPort();
        account = cloud.addAccount("home@example.com", "secret");
        account.token = "token-of-home";
        // The settings carry the broker's port, so the app started by main() connects to this
        // broker.
        settings.putAll(AppStart.signedIn(cloud, account, brokerPort));
    }

    /** The broker's address, for a device stand-in to join. */
    public String brokerUrl() {
        return "tcp://127.0.0.1:" + brokerPort;
    }

    /** Launcher, SplashActivity, FirstCheckActivity, then MainActivity, as the user meets them. */
    public MainActivity main() throws Exception {
        Application app = AppStart.freshStart(settings);
        AppStart.start(app.getPackageManager().getLaunchIntentForPackage(AppStart.PACKAGE));
        // Each nextStarted waits up to WAIT_MS for the next activity the app starts: the launch
        // intent opens the splash screen, which starts the first check screen.
        AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        // setup() drives MainActivity through create, start and resume, and the controller is kept
        // to send it new intents.
        mainController = Robolectric.buildActivity(MainActivity.class, AppStart.nextStarted(AppStart.WAIT_MS)).setup();
        return mainController.get();
    }

    /**
     * Taps the home list's row of the named device as the user does (after main()) and starts the
     * screen that the app opens for it.
     */
    public Activity open(String name) throws Exception {
        RecyclerView list = mainController.get().findViewById(R.id.rv);
        // Waits because the list fills only after the cloud answers; the row is looked up again
        // after the wait, since running the looper can rebind the list.
        await(() -> row(list, name) != null);
        row(list, name).performClick();
        return AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
    }

    /** The list's row that shows the name, laid out on a screen; null while it isn't listed. */
    private static View row(RecyclerView list, String name) {
        // Lays the list out at 480 pixels wide and up to 4000 tall, so it creates views for every
        // row that fits; a row below 4000 pixels is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.device_name);
            // contentEquals compares against the label's CharSequence, so styled text matches too.
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A device on the device stand-in, in the account's device list, answering over the broker. */
    public DeviceStandIn device(String uuid, String name, String type, int onlineStatus) throws Exception {
        // The MAC comes from the uuid's tail: a 32-character uuid ending in 12345678 gives
        // aa:bb:cc:00:56:78. The uuid needs at least 31 characters.
        DeviceStandIn device = new DeviceStandIn(uuid, "aa:bb:cc:00:" + uuid.substring(28, 30) + ":" + uuid.substring(30), account.key);
        device.start();
        device.state.put("hardware", new JSONObject().fluentPut("type", type).fluentPut("subType", "us").fluentPut("version", "1.0.0"));
        // The device joins the broker under the account's userid, so it answers the app's requests
        // there.
        device.connectMqtt(brokerUrl(), account.userid);
        devices.put(uuid, device);
        // The listed entry goes into the account's device list, which the app reads from
        // CloudStandIn.
        account.devices.add(listed(uuid, name, type, onlineStatus));
        return device;
    }

    /** A device list entry as the cloud gives it. */
    public static JSONObject listed(String uuid, String name, String type, int onlineStatus) {
        // Starts from a single empty channel; the domain points at the local broker host, and the
        // firmware and hardware versions are fixed.
        return JSON.parseObject("{\"channels\":[{}]}").fluentPut("uuid", uuid).fluentPut("devName", name)
                .fluentPut("deviceType", type).fluentPut("onlineStatus", onlineStatus).fluentPut("domain", "127.0.0.1")
                .fluentPut("fmwareVersion", "6.0.0").fluentPut("hdwareVersion", "6.0.0");
    }

    /**
     * A grow light's channels as the cloud lists them (the 11 that MSBGLUtils reads): the device's,
     * its two lights ("Light 1", "Light 2") and eight outlets (Channel's default type, "Switch").
     */
    public static JSONArray growLightChannels() {
        // The two lights are at indexes 1 and 2, the channels BaseBglViewModel's applyStatus
        // switches; index 0 stays empty.
        JSONArray channels = JSON.parseArray("[{},{\"type\":\"Light\",\"devName\":\"Light 1\"},{\"type\":\"Light\",\"devName\":\"Light 2\"}]");
        for (int i = 1; i <= 8; i++) {
            channels.add(new JSONObject().fluentPut("devName", "Outlet " + i));
        }
        return channels;
    }

    /**
     * Stops the stand-ins. The app's MQTT connections close as at the end of a process; the
     * listeners the app's singletons gave MqttManager stay (disconnectAll would drop them for the
     * next test in this JVM).
     */
    public void stop() {
        // App connections close first, so the app stops using the broker before it goes down.
        closeMqtt();
        for (DeviceStandIn device : devices.values()) {
            device.stop();
        }
        broker.stopServer();
        cloud.stop();
    }

    /** The app's MQTT connections close as at the end of a process (its singletons' listeners stay). */
    public static void closeMqtt() {
        for (MqttCenter center : MqttManager.getInstance().getCenters()) {
            center.close();
        }
        // Emptied after closing, so no closed center stays in MqttManager for the next app start
        // in this JVM.
        MqttManager.getInstance().getCenters().clear();
    }

    /**
     * An MQTT broker (moquette) listening on 127.0.0.1, on a port the system gives; it returns once
     * the broker has noted that port (in the background), so that getPort() names it.
     */
    public static Server startBroker() throws Exception {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        // Port 0 lets the system choose a free port, so runs cannot collide on a fixed one.
        props.setProperty("port", "0");
        props.setProperty("allow_anonymous", "true");
        // Anonymous, unpersisted and without telemetry: any client may connect, and nothing
        // remains between tests.
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        long end = System.currentTimeMillis() + AppStart.WAIT_MS;
        int port = 0;
        // Polls every 5 ms until the port is known or WAIT_MS passes, and returns the broker
        // either way.
        while (port == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            try {
                port = broker.getPort();
            } catch (ConcurrentModificationException noting) {
                // its map of ports is a plain HashMap, which the broker's thread was writing
            }
        }
        return broker;
    }

    /** Runs the main looper (its clock moving on) until the condition holds; fails after AppStart.WAIT_MS. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        if (!await(AppStart.WAIT_MS, condition)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main looper (its clock moving on) until the condition holds; false if it does not within the time. */
    public static boolean await(long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        // The timeout follows the wall clock, while idleFor moves the looper's clock 100 ms each
        // round, so delayed app tasks come due faster than real time; the 10 ms sleep gives
        // background threads time to work.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // One last idle runs the tasks that are already due once the condition holds.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Whether a dialog of the screen (a progress, say) is on screen. */
    public static boolean dialogShown(Activity screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // Unwraps context wrappers until it reaches the screen or a plain context, so only
            // dialogs built on this screen count.
            while (context instanceof ContextWrapper && context != screen) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == screen && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
