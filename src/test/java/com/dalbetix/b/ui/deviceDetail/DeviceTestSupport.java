package com.dalbetix.b.ui.deviceDetail;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.DeviceRoutes;
import com.dalbetix.standin.device.DeviceStandIn;

/**
 * The device tests' setting: the app started from the launcher (HomeStart), signed in to an account
 * on the cloud stand-in that owns one device of this app's types on the device stand-in, joined to
 * the MQTT broker that the app's settings name: a thermostat ("bhm110x": Celsius, on, mode 1 at
 * 21.5 with 20.0 measured) or a grow light ("bgl120a"). The home list loads it as the app does (the
 * cloud's list, the device's System.All and abilities, found on the LAN); its settings page is
 * reached from its row.
 */
public final class DeviceTestSupport {

    /**
     * settings() tells the thermostat from the light by comparing the uuid with THERMOSTAT, so the
     * thermostat must keep this one.
     */
    public static final String THERMOSTAT = "19121300000000000000000000009600";
    public static final String LIGHT = "2203210000000000000000000000b9a1";

    public final HomeStart home;
    public final CloudStandIn cloud;
    public final CloudStandIn.Account account;
    public final DeviceRoutes routes;
    public final DeviceStandIn device;
    public final String uuid;
    public final String name;
    /** The device's entry in the cloud's device list. */
    public final JSONObject listed;

    /** A device of the app's type "bhm110x" (the thermostat) or "bgl120a" (the grow light). */
    public DeviceTestSupport(String type) throws Exception {
        home = new HomeStart();
        cloud = home.cloud;
        account = home.account;
        routes = cloud.deviceRoutes;
        // Any type other than "bhm110x" gets the light's uuid and name, and no thermostat state.
        boolean thermostat = "bhm110x".equals(type);
        uuid = thermostat ? THERMOSTAT : LIGHT;
        name = thermostat ? "Hall thermostat" : "Grow light";
        device = home.device(uuid, name, type, 1);
        // The account's first entry is the device just added; tests change it and read it back
        // (hardwareCapabilities, devName), so this is the live entry.
        listed = account.devices.get(0).fluentPut("subType", "us");
        device.state.getJSONObject("hardware").put("version", "6.0.0");
        // The zone starts as Europe/Berlin with an empty rule; picking a zone must replace both.
        device.state.put("time", JSON.parseObject("{\"timezone\":\"Europe/Berlin\",\"timestamp\":0,\"timeRule\":[]}"));
        if (thermostat) {
            thermostat(device);
        }
    }

    /** The thermostat's state on the device stand-in: Celsius, on, mode 1 at 21.5 with 20.0 measured. */
    public static void thermostat(DeviceStandIn device) {
        JSONObject state = device.state;
        // Temperatures are in hundredths of a degree: 2150 is 21.5 and 2000 is 20.0.
        state.put("modeB", JSON.parseArray("[{\"channel\":0,\"mode\":1,\"onoff\":1,\"state\":1,\"targetTemp\":2150,"
                + "\"currentTemp\":2000,\"working\":1,\"sensorStatus\":1}]"));
        state.put("tempUnit", JSON.parseArray("[{\"channel\":0,\"tempUnit\":1}]"));
        state.put("ctlRange", JSON.parseArray("[{\"channel\":0,\"ctlMin\":500,\"ctlMax\":3500,\"min\":-3000,\"max\":11000}]"));
        state.put("alarmConfig", JSON.parseArray("[{\"channel\":0,\"highEnable\":2,\"highTemp\":3000,\"lowEnable\":2,\"lowTemp\":1000}]"));
        state.put("timer", JSON.parseArray("[{\"channel\":0,\"type\":1}]"));
        state.put("delay", JSON.parseArray("[{\"channel\":0,\"enable\":1,\"value\":5}]"));
        state.put("deadZone", JSON.parseArray("[{\"channel\":0,\"value\":100}]"));
        state.put("scheduleB", JSON.parseArray("[{\"channel\":0}]"));
        // Position is in millionths of a degree: 52520000 is 52.52.
        state.put("position", JSON.parseObject("{\"latitude\":52520000,\"longitude\":13405000}"));
        state.put("calibration", JSON.parseArray("[{\"channel\":0,\"value\":0,\"min\":-30,\"max\":30}]"));
    }

    /** The device as the app holds it. */
    public OriginDevice cached() {
        return DeviceRepository.getInstance().getDevice(uuid);
    }

    /**
     * The launcher (unless the main screen is up already), the home list, the device's row and the
     * screen that it opens (the thermostat's controls, the grow light's screen), once the app controls
     * the device on the LAN.
     */
    public MBaseActivity2 screen() throws Exception {
        // The launcher is only started when the main screen is not up yet, so a second call does
        // not start it again.
        if (home.mainController == null) {
            home.main();
        }
        // The row is only opened once the device is cached, controlled on the LAN and has its
        // abilities.
        HomeStart.await(() -> cached() != null && cached().canLocalControl() && !cached().getAbilities().isEmpty());
        return (MBaseActivity2) home.open(name);
    }

    /** From the device's screen to its settings page: the thermostat's title icon on the left, the grow light's settings icon. */
    public Activity settings() throws Exception {
        MBaseActivity2 screen = screen();
        View title = screen.getTitleBar();
        // The thermostat's settings are behind the left title icon, the grow light's behind the
        // right one; any other uuid takes the right one.
        title.findViewById(uuid.equals(THERMOSTAT) ? R.id.iv_left_gone : R.id.iv_right).performClick();
        // The settings page is whatever activity the click starts next, within AppStart.WAIT_MS.
        return AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
    }

    /** The settings page's row with the title, tapped; returns the screen that the row starts. */
    public static Activity fromSettings(Activity settings, int title) throws Exception {
        String tag = settings.getString(title);
        // Rows are found by a tag equal to their title text; wait until the row exists and has a
        // click listener, since a tap before then starts nothing.
        HomeStart.await(() -> settings.getWindow().getDecorView().findViewWithTag(tag) != null
                && settings.getWindow().getDecorView().findViewWithTag(tag).hasOnClickListeners());
        settings.getWindow().getDecorView().findViewWithTag(tag).performClick();
        return AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
    }

    /** From the launcher to the settings page and its row with the title: the screen that the row starts. */
    public Activity fromSettings(int title) throws Exception {
        return fromSettings(settings(), title);
    }

    /** A finger's tap in the middle of a view (a LoadingSwitch in editor mode answers only to touch). */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The centre in screen coordinates: a 100 by 40 view at (10, 20) is tapped at (60, 40).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN, then UP 10 ms later at the same point, with the same down time, make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    public void stop() {
        home.stop();
    }
}
