package com.dalbetix.b;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.device.DeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's start command: mvn -q -B -o test -Dtest=StartApp (not part of the test run).
 * Runs the cloud and a device stand-in on 127.0.0.1 with the app's settings pointed at them (a
 * signed-in account owning that device), launches the manifest's LAUNCHER activity under
 * Robolectric, follows the screens that open and prints each one with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        CloudStandIn cloud = new CloudStandIn().start();
        DeviceStandIn device = new DeviceStandIn("2106000000000000000000000000a001", "48:e1:e9:00:a0:01", "device-key");
        device.start();
        try {
            CloudStandIn.Account account = cloud.addAccount("user@app.example", "secret");
            account.token = "token-of-user";
            account.devices.add(new JSONObject().fluentPut("uuid", device.uuid).fluentPut("devName", "Grow light")
                    .fluentPut("deviceType", "bgl120a").fluentPut("onlineStatus", 1).fluentPut("domain", "127.0.0.1"));
            Map<String, String> settings = new LinkedHashMap<>();
            settings.put("domain", cloud.url());
            settings.put("mqttDomain", "127.0.0.1");
            settings.put("token", account.token);
            settings.put("userid", account.userid);
            settings.put("key", account.key);
            settings.put("email", account.email);
            AppStart.seedSettings(settings);
            System.out.println("cloud stand-in " + cloud.url() + ", device stand-in " + device.baseUrl());

            Application app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            while (next != null) {
                screen = AppStart.start(next);
                next = AppStart.nextStarted(4000);
                print(screen);
            }
        } finally {
            device.stop();
            cloud.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
