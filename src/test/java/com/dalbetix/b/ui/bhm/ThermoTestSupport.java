package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.App;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceSettings.DeviceSettingThermostatMts960Activity;
import com.dalbetix.b.ui.dialog.TemperatureDialogFragment;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.device.DeviceStandIn;
import com.dalbetix.widget.WheelTemperaturePicker;

import io.moquette.broker.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The thermostat tests' setting: the app (b.App) started from its settings, signed in to an account
 * on the cloud stand-in, and an MTS960 (type bhm110x) on the device stand-in, joined to the MQTT
 * broker the settings name, in Celsius, on, in mode 1 at 21.5 with 20.0 measured. The app loads its
 * device list as the home list does: it reads the thermostat (System.All, whose digest gives the
 * modes) and finds it on the LAN.
 */
final class ThermoTestSupport {

    static final String UUID = "19121300000000000000000000009600";

    final CloudStandIn cloud;
    final DeviceStandIn device;
    private final Server broker;

    ThermoTestSupport() throws Exception {
        broker = HomeStart.startBroker();
        cloud = new CloudStandIn().start();
        CloudStandIn.Account account = cloud.addAccount("thermo@example.com", "secret");
        account.token = "token-of-thermo";
        account.devices.add(HomeStart.listed(UUID, "Hall thermostat", "bhm110x", 1));
        device = new DeviceStandIn(UUID, "aa:bb:cc:dd:96:00", account.key);
        device.start();
        fill(device);
        device.connectMqtt("tcp://127.0.0.1:" + broker.getPort(), account.userid);
        AppStart.seedSignedIn(cloud, account, broker.getPort());
        AppStart.freshProcess();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // a new process holds no devices: the JVM's cache from an earlier test is emptied
        DeviceRepository.getInstance().clearCache();
        HomeTestSupport.run(MSDeviceCommonRepository.getInstance().loadDevices(null));
        await(() -> valve() != null && valve().canLocalControl());
    }

    /** The thermostat's state on the device stand-in: Celsius, on, mode 1 at 21.5 with 20.0 measured. */
    static void fill(DeviceStandIn device) {
        JSONObject state = device.state;
        state.put("hardware", JSON.parseObject("{\"type\":\"bhm110x\"}"));
        state.put("time", JSON.parseObject("{\"timezone\":\"UTC\",\"timestamp\":0}"));
        state.put("modeB", JSON.parseArray("[{\"channel\":0,\"mode\":1,\"onoff\":1,\"state\":1,\"targetTemp\":2150,"
                + "\"currentTemp\":2000,\"working\":1,\"sensorStatus\":1}]"));
        state.put("tempUnit", JSON.parseArray("[{\"channel\":0,\"tempUnit\":1}]"));
        state.put("ctlRange", JSON.parseArray("[{\"channel\":0,\"ctlMin\":500,\"ctlMax\":3500,\"min\":-3000,\"max\":11000}]"));
        state.put("alarmConfig", JSON.parseArray("[{\"channel\":0,\"highEnable\":2,\"highTemp\":3000,\"lowEnable\":2,\"lowTemp\":1000}]"));
        state.put("timer", JSON.parseArray("[{\"channel\":0,\"type\":1}]"));
        state.put("delay", JSON.parseArray("[{\"channel\":0,\"enable\":1,\"value\":5}]"));
        state.put("deadZone", JSON.parseArray("[{\"channel\":0,\"value\":100}]"));
        state.put("scheduleB", JSON.parseArray("[{\"channel\":0}]"));
        state.put("position", JSON.parseObject("{\"latitude\":52520000,\"longitude\":13405000}"));
        state.put("calibration", JSON.parseArray("[{\"channel\":0,\"value\":0,\"min\":-30,\"max\":30}]"));
    }

    /** Runs the main looper until the condition holds; fails after AppStart.WAIT_MS. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + AppStart.WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks a temperature in a shown TemperatureDialogFragment as a user does: turns its wheel to the
     * value, lets go (the wheel reports the row it rests on) and confirms.
     */
    static void pickTemperature(FragmentActivity activity, float value) {
        shadowOf(Looper.getMainLooper()).idle();
        TemperatureDialogFragment dialog = (TemperatureDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TemperatureDialogFragment");
        WheelTemperaturePicker picker = dialog.getView().findViewById(R.id.wtp);
        picker.setTemperature(value, false);
        View wheel = picker.findViewById(R.id.wheel);
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.getView().findViewById(R.id.btn_confirm_dialog_general).performClick();
    }

    /** Opens the device's settings page, taps the row with the label and starts the screen it opens. */
    static <T extends Activity> T fromSettings(Class<T> screen, int label) {
        DeviceSettingThermostatMts960Activity settings = Robolectric.buildActivity(DeviceSettingThermostatMts960Activity.class,
                DeviceSettingThermostatMts960Activity.createIntent(RuntimeEnvironment.getApplication(), UUID)).setup().get();
        clickRow(settings.getWindow().getDecorView(), settings.getString(label));
        return next(screen);
    }

    /** Starts the screen that the app asked for last; it must be of the given class. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Clicks the row (of a list screen or dialog) that shows the label, as a user taps it. */
    static void clickRow(View root, String label) {
        View row = find(root, label);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** The view under view that shows the label; null if none does. */
    static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    ValveMts960 valve() {
        return (ValveMts960) DeviceRepository.getInstance().getDevice(UUID);
    }

    void stop() {
        HomeStart.closeMqtt();
        device.stop();
        broker.stopServer();
        cloud.stop();
    }
}
