package com.dalbetix.b;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.dalbetix.standin.device.DeviceStandIn;

import io.moquette.broker.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: mvn -q -B test -Dtest=StartApp -Dtest.redirect=false (not part of the
 * test run). Runs the cloud stand-in, an MQTT broker and a device stand-in joined to it on
 * 127.0.0.1, with the app's settings file pointed at them (a signed-in account owning that device),
 * launches the manifest's LAUNCHER activity under Robolectric, follows the screens that open and
 * prints each one with its visible texts, then how the app reaches the device.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    @Test
    public void start() throws Exception {
        Server broker = HomeStart.startBroker();
        int brokerPort = broker.getPort();
        CloudStandIn cloud = new CloudStandIn().start();
        CloudStandIn.Account account = cloud.addAccount("user@app.example", "secret");
        DeviceStandIn device = new DeviceStandIn("2106000000000000000000000000a001", "48:e1:e9:00:a0:01", account.key);
        device.start();
        try {
            account.token = "token-of-user";
            device.state.put("hardware", new JSONObject().fluentPut("type", "bgl120a").fluentPut("subType", "us"));
            // the grow light's brightness per light channel (3 to 10), which the app reads from it
            JSONArray luminance = new JSONArray();
            for (int channel = 3; channel <= 10; channel++) {
                luminance.add(new JSONObject().fluentPut("channel", channel).fluentPut("value", 0));
            }
            device.state.put("control", luminance);
            device.connectMqtt("tcp://127.0.0.1:" + brokerPort, account.userid);
            account.devices.add(HomeStart.listed(device.uuid, "Grow light", "bgl120a", 1));
            AppStart.seedSignedIn(cloud, account, brokerPort);
            System.out.println("cloud stand-in " + cloud.url() + ", MQTT broker 127.0.0.1:" + brokerPort
                    + ", device stand-in " + device.baseUrl());

            Application app = RuntimeEnvironment.getApplication();
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            while (next != null) {
                screen = AppStart.start(next);
                next = AppStart.nextStarted(4000);
                print(screen);
            }
            OriginDevice listed = DeviceRepository.getInstance().getDevice(device.uuid);
            System.out.println("== device " + device.uuid + ": " + (listed == null ? "not listed"
                    : listed.canLocalControl() ? "on the LAN at " + listed.innerIP() : "over MQTT"));
        } finally {
            device.stop();
            broker.stopServer();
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
