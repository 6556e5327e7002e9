package com.dalbetix.standin.device;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Stand-in for a device's firmware upgrade, added to a {@link DeviceStandIn} by
 * {@link #install}: a SET of Appliance.Control.Upgrade with a firmware url is acknowledged, and the
 * device then reports its progress the way a device does, as PUSHes of Appliance.Control.Upgrade
 * ({"upgradeInfo":{"status","percent"}}: 1 while it downloads, 2 when it is done, 3 when it failed)
 * to the app's user topic, and once done comes back online (Appliance.System.Online) running the
 * version of the offer whose url it fetched: its System.All and Firmware answer it, and it reports
 * it to the cloud (its entry in the cloud's device list, which devInfo answers). The offers are the
 * cloud's ({type, subType, version, url, ...}). The device must have joined the broker
 * ({@link DeviceStandIn#connectMqtt}).
 */
public final class UpgradeBehaviour {

    private final List<JSONObject> offers;
    private final JSONObject listed;
    /** When set, the upgrade fails after the download. */
    public volatile boolean fails;
    /** Milliseconds between two progress reports. */
    private static final long STEP = 200;

    private UpgradeBehaviour(List<JSONObject> offers, JSONObject listed) {
        this.offers = offers;
        this.listed = listed;
    }

    public static UpgradeBehaviour install(DeviceStandIn device, List<JSONObject> offers, JSONObject listed) {
        UpgradeBehaviour upgrade = new UpgradeBehaviour(offers, listed);
        device.register("Appliance.Control.Upgrade", (method, payload, reply) -> {
            JSONObject request = payload.getJSONObject("upgrade");
            if (!"SET".equals(method) || request == null || request.getString("url") == null) {
                throw new IllegalArgumentException("no firmware to upgrade to");
            }
            device.state.put("upgrade", request);
            Thread progress = new Thread(() -> upgrade.report(device), "device-stand-in-upgrade");
            progress.setDaemon(true);
            progress.start();
        });
        return upgrade;
    }

    private void report(DeviceStandIn device) {
        try {
            for (int percent = 0; percent < 100; percent += 50) {
                Thread.sleep(STEP);
                device.push("Appliance.Control.Upgrade", info(1, percent));
            }
            Thread.sleep(STEP);
            if (fails) {
                device.push("Appliance.Control.Upgrade", info(3, 100));
                return;
            }
            device.push("Appliance.Control.Upgrade", info(2, 100));
            String url = device.state.getJSONObject("upgrade").getString("url");
            for (JSONObject offer : offers) {
                if (url.equals(offer.getString("url"))) {
                    device.state.getJSONObject("firmware").put("version", offer.getString("version"));
                    listed.put("fmwareVersion", offer.getString("version"));
                }
            }
            Thread.sleep(STEP);
            device.push("Appliance.System.Online", new JSONObject().fluentPut("online", new JSONObject().fluentPut("status", 1)));
        } catch (Exception e) {
            // the device went away
        }
    }

    private static JSONObject info(int status, int percent) {
        return new JSONObject().fluentPut("upgradeInfo", new JSONObject().fluentPut("status", status).fluentPut("percent", percent));
    }
}
