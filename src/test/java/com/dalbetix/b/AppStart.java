package com.dalbetix.b;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.terms.TermsRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app the way the launcher does, with its own settings pointed at the stand-ins. The
 * tests that use it run with @LazyApplication(ON), so the settings are in place before App.onCreate.
 */
public final class AppStart {
    public static final String PACKAGE = "com.dalbetix.b";
    /** How long a test waits for what the app does (the waits end as soon as it is done): enough for a slow, loaded machine. */
    public static final long WAIT_MS = 60000;

    private AppStart() {
    }

    /** Writes the app's settings file (SharedPreferencesUtils' "default_preferences") before the app is created: texts and whole numbers. */
    public static void seedSettings(Map<String, ?> values) throws IOException {
        Path dir = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir").resolve("shared_prefs");
        Files.createDirectories(dir);
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (entry.getValue() instanceof Integer) {
                xml.append("    <int name=\"").append(entry.getKey()).append("\" value=\"").append(entry.getValue()).append("\" />\n");
                continue;
            }
            xml.append("    <string name=\"").append(entry.getKey()).append("\">").append(String.valueOf(entry.getValue()).replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</string>\n");
        }
        Files.writeString(dir.resolve("default_preferences.xml"), xml.append("</map>\n"));
    }

    /**
     * Writes the settings of a signed-in account of the cloud stand-in (which also serves the
     * weather), its MQTT broker on this machine at the port.
     */
    public static void seedSignedIn(CloudStandIn cloud, CloudStandIn.Account account, int mqttPort) throws IOException {
        seedSettings(signedIn(cloud, account, mqttPort));
    }

    /** The settings of seedSignedIn. */
    public static Map<String, Object> signedIn(CloudStandIn cloud, CloudStandIn.Account account, int mqttPort) {
        Map<String, Object> settings = new HashMap<>();
        settings.put("domain", cloud.url());
        settings.put("weatherUrl", cloud.thermostatRoutes.weatherUrl());
        settings.put("mqttDomain", "127.0.0.1");
        settings.put("mqttPort", mqttPort);
        settings.put("token", account.token);
        settings.put("userid", account.userid);
        settings.put("key", account.key);
        settings.put("email", account.email);
        settings.put("guid", account.guid);
        return settings;
    }

    /**
     * Forgets the account that the app's process-wide AccountRepository holds in memory, as a new
     * process would: each test is a fresh start from the settings file.
     */
    private static void freshProcess() throws ReflectiveOperationException {
        Object accounts = com.dalbetix.data.user.AccountRepository.getInstance();
        java.lang.reflect.Field userInfo = accounts.getClass().getDeclaredField("userInfo");
        userInfo.setAccessible(true);
        userInfo.set(accounts, userInfo.getType().getDeclaredConstructor().newInstance());
    }

    /**
     * The app created from its settings (written first) as a new process has it: no account in
     * memory (freshProcess), no devices cached and no terms agreed to by an earlier test's account.
     */
    public static Application freshStart(Map<String, ?> settings) throws Exception {
        seedSettings(settings);
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // ARouter keeps the context of the first app created in this JVM (its init runs once per
        // process); this test's app is the process now.
        Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        routerContext.set(null, app);
        for (OriginDevice device : DeviceRepository.getInstance().getDevices()) {
            DeviceRepository.getInstance().deleteCachedDevice(device.uuid);
        }
        // no terms that an earlier test's account had to agree to (TermsRepository, process-wide)
        TermsRepository.getInstance().reset();
        return app;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs what is due on the main thread (what the app's timers posted there). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts, waiting for the app's timers (they run on their own threads). */
    public static Intent nextStarted(long timeoutMillis) throws InterruptedException {
        Intent[] next = new Intent[1];
        idle();
        HomeStart.await(timeoutMillis, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
