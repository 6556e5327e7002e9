/*
 * Builds a fresh world for each test as a JUnit rule. before() creates a HomeStart, adds two
 * system plants to the cloud's catalogue and adds the light to the account. It then fills the
 * light's listing and the device's state with eleven channel entries, and after() stops HomeStart.
 * Tests call open() or route(), and both run home() on first use, which clears the caches that
 * live for the whole process, starts the app and, for an online light, waits until the light is
 * ready. plantsAndTimers() seeds the cloud's plan and the device's timer config, and onoff() reads
 * switch states back from the device's state.
 */
package com.dalbetix.b.ui.msbgl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.ui.msbgl.utils.MSBGLControlUtils;
import com.dalbetix.b.ui.msbgl.utils.MSBGLUtils;
import com.dalbetix.data.ApiVersionRepository;
import com.dalbetix.data.device.customTimer.CustomTimerManager;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.model.protocol.control.timer.CustomTimer;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.cloud.PlantRoutes;
import com.dalbetix.standin.device.DeviceStandIn;

import org.junit.rules.ExternalResource;


import java.util.ArrayList;
import java.util.List;

/**
 * The grow light tests' world, a JUnit rule: a signed-in account on the cloud stand-in (its plant
 * catalogue), an MQTT broker that the app's settings name, and a grow light with two lights
 * (channels 0 to 10, which the cloud's list names "Light 1" ...) on the device stand-in, in the
 * account's device list. The app starts from the launcher when a test first opens a screen; its
 * home list loads the light as the app does (the cloud's list, the light's System.All and
 * abilities, found on the LAN).
 */
final class BglTestSupport extends ExternalResource {

    /**
     * The light's id. It is passed to home.device, used as the key for the cloud's plans and
     * configs, sent as the route's uuid extra and used to look the light up in DeviceRepository.
     */
    static final String UUID = "2203210000000000000000000000b9a1";
    static final String NAME = "Grow light";
    /**
     * All fields are assigned again in before() for every test. cloud and listed are HomeStart's
     * own objects, so writing through them changes what the app reads.
     */
    HomeStart home;
    CloudStandIn cloud;
    PlantRoutes plants;
    DeviceStandIn device;
    /** The light's entry in the cloud's device list. */
    JSONObject listed;

    @Override
    protected void before() throws Exception {
        home = new HomeStart();
        cloud = home.cloud;
        plants = plants(cloud);
        // listed below is taken as entry 0 of the account's devices, so this light must be the
        // first one added.
        device = home.device(UUID, NAME, "bgl120a", 1);
        listed = home.account.devices.get(0);
        JSONArray channels = new JSONArray();
        JSONArray toggles = new JSONArray();
        JSONArray luminance = new JSONArray();
        // Builds eleven entries, for channels 0 to 10. Channel 0 gets an empty devName, and every
        // channel starts off (onoff 0). Only channels 3 to 10 get a luminance value, so channels 0
        // to 2 have no entry in control.
        for (int i = 0; i <= 10; i++) {
            channels.add(new JSONObject().fluentPut("devName", i == 0 ? "" : "Light " + i));
            toggles.add(new JSONObject().fluentPut("channel", i).fluentPut("onoff", 0));
            if (i >= 3) {
                luminance.add(new JSONObject().fluentPut("channel", i).fluentPut("value", 0));
            }
        }
        listed.put("channels", channels);
        device.state.put("togglex", toggles);
        device.state.put("control", luminance);
        device.state.put("config", new JSONArray());
        // The timestamp is the current time in whole seconds (milliseconds divided by 1000), and
        // timeRule is empty.
        device.state.put("time", new JSONObject().fluentPut("timestamp", System.currentTimeMillis() / 1000)
                .fluentPut("timezone", "Europe/Berlin").fluentPut("timeRule", new JSONArray()));
    }

    @Override
    protected void after() {
        // ExternalResource calls this even when the test fails, so each test's HomeStart is always
        // stopped.
        home.stop();
    }

    /**
     * The launcher to the home list, which loads the light; unless the cloud lists it offline, once
     * the app controls it on the LAN.
     */
    void home() throws Exception {
        AppStart.freshStart(home.settings);
        // the light's timers and plants stay with the process (CustomTimerManager, MSBGLUtils): each test starts without, as a new process does
        CustomTimerManager.getInstance().clearTimers(UUID);
        MSBGLUtils.getInstance().clearAll();
        // nor the plant catalogue it cached (ApiVersionRepository): each test starts without, as a new install does
        ApiVersionRepository.getInstance().clearCache();
        // The caches are cleared first, so the app that main() starts reads them empty.
        home.main();
        // A light that is not listed online never becomes locally controllable, so the wait is
        // skipped. A missing onlineStatus also skips it, because getIntValue returns 0 for a
        // missing key.
        if (listed.getIntValue("onlineStatus") == 1) {
            // light() can be null until the repository holds the device. After that, the device
            // must be controllable on the LAN and report at least one ability.
            HomeStart.await(() -> light() != null && light().canLocalControl() && !light().getAbilities().isEmpty());
        }
    }

    /**
     * The light's row on the home list (started from the launcher unless it is up already): the
     * screen that the app opens for the light (it fetches the light's plants and timers first).
     */
    Activity open() throws Exception {
        // mainController is null only if the app has not been started in this test. A second
        // open() reuses the running app.
        if (home.mainController == null) {
            home();
        }
        return home.open(NAME);
    }

    /**
     * Adds two system plants to the cloud's catalogue: basil with preference 2 and brightness 60,
     * and fern with preference 1 and brightness 40.
     */
    private static PlantRoutes plants(CloudStandIn cloud) {
        PlantRoutes routes = cloud.plantRoutes;
        routes.systemPlants.add(systemPlant("basil", "Basil", 2, 60));
        routes.systemPlants.add(systemPlant("fern", "Fern", 1, 40));
        return routes;
    }

    /**
     * The high and low values are derived from the brightness: basil's 60 gives highBrightness 80
     * and lowBrightness 40. The durations are the same for every plant: 720, 900 and 480.
     */
    private static JSONObject systemPlant(String id, String name, int preference, int brightness) {
        return new JSONObject().fluentPut("id", id).fluentPut("type", 2).fluentPut("preference", preference)
                .fluentPut("name", new JSONObject().fluentPut("en", name))
                .fluentPut("brightness", brightness).fluentPut("highBrightness", brightness + 20)
                .fluentPut("lowBrightness", brightness - 20).fluentPut("duration", 720)
                .fluentPut("highDuration", 900).fluentPut("lowDuration", 480);
    }

    /**
     * Returns the app's own copy from DeviceRepository, which is null until the app has loaded the
     * light. The cast throws if another type is stored under UUID.
     */
    BGLDevice light() {
        return (BGLDevice) DeviceRepository.getInstance().getDevice(UUID);
    }

    /** The device stand-in's switch state of a channel. */
    int onoff(int channel) {
        // Reads the device's current togglex, so it sees switches the app has made. It returns -1
        // if no entry has the channel, for example onoff(11).
        for (Object o : device.state.getJSONArray("togglex")) {
            if (((JSONObject) o).getIntValue("channel") == channel) {
                return ((JSONObject) o).getIntValue("onoff");
            }
        }
        return -1;
    }

    /**
     * Opens the light's screen at an app route through ARouter, as the app navigates, and returns it
     * set up; the app starts first, unless a screen of it is up already.
     */
    <T extends Activity> T route(String path, int type, Class<T> screen) throws Exception {
        if (home.mainController == null) {
            home();
        }
        ARouter.getInstance().build(path).withString("uuid", UUID).withInt("type", type).navigation();
        // Waits up to AppStart.WAIT_MS for the intent that the navigation started, then starts
        // that screen. cast throws if a screen of another class was started.
        Intent intent = AppStart.nextStarted(AppStart.WAIT_MS);
        return screen.cast(AppStart.start(intent));
    }

    /**
     * The cloud's plan (basil on light 1, fern on light 2) and the light's timers: per light an auto
     * timer and a custom one at 80 %, the auto ones on if auto, else the custom ones, which run from
     * start to end (seconds into the day) where given.
     */
    void plantsAndTimers(boolean auto, Integer start, Integer end) {
        // Replaces any plan the cloud already holds for the light.
        plants.managePlants.put(UUID, JSON.parseArray(
                "[{\"channel\":1,\"plant\":[{\"id\":\"basil\",\"type\":2}]},{\"channel\":2,\"plant\":[{\"id\":\"fern\",\"type\":2}]}]"));
        MSBGLControlUtils rules = MSBGLControlUtils.getInstance();
        List<CustomTimer> timers = new ArrayList<>();
        // Four timers are built: the two auto timers for lights 1 and 2 come first, then the two
        // custom ones. The auto timers get the auto flag and the custom ones its opposite.
        for (int light = 1; light <= 2; light++) {
            timers.add(rules.buildAutoTimer(light, null, 1, null, null, auto));
        }
        for (int light = 1; light <= 2; light++) {
            // A null start or end stays null and is not converted. For example, start 21600
            // becomes buildTimeAtOffset(21600), which is six hours into the day.
            timers.add(rules.buildCustomTimer(light, 1, 80, start == null ? null : rules.buildTimeAtOffset(start),
                    end == null ? null : rules.buildTimeAtOffset(end), !auto));
        }
        // Serializing the timers and parsing them back leaves plain JSON objects in the device's
        // config, not CustomTimer instances.
        device.state.put("config", JSON.parseArray(JSON.toJSONString(timers)));
    }

    /** Lays the list out 480 wide (up to 1600 high) and taps its first row. */
    static void clickFirst(RecyclerView list) {
        // A RecyclerView creates no view holders before it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition(0) would return null and performClick would throw.
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    static void layOut(View list) {
        // The width is exactly 480. With AT_MOST 1600, the list takes its content height, up to
        // 1600, and layout then uses that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
    }
}
