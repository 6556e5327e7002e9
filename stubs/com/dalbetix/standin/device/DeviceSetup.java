package com.dalbetix.standin.device;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Stand-in for a device in setup mode (its own access point), added to a {@link DeviceStandIn} by
 * {@link #install}. It names its hardware type, lists the Wi-Fi networks it sees
 * (Appliance.Config.WifiList, SSIDs in Base64, after a scan of {@link #scanMillis}) and takes the
 * home network: Appliance.Config.Wifi carries the password in Base64, Appliance.Config.WifiX
 * AES-encrypted (CBC, zero IV) under the key md5(type + uuid + mac). When SSID and password match
 * the network it was given, it joins and tells the listener the user id the app gave it
 * (Appliance.Config.Key); otherwise its trace (Appliance.Config.Trace) reports code 100, a wrong
 * password.
 */
public final class DeviceSetup {

    /** Told when the device joined the home network, with the user id of Config.Key. */
    public interface OnJoined {
        void joined(String userId);
    }

    private final DeviceStandIn device;
    private final String type;
    private final String homeSsid;
    private final String homePassword;
    private final OnJoined onJoined;
    /** How long the device's own Wi-Fi scan takes before it lists the networks. */
    public volatile long scanMillis = 3000;
    /** The SSID the device joined, or null. */
    public volatile String joinedSsid;

    private DeviceSetup(DeviceStandIn device, String type, String homeSsid, String homePassword, OnJoined onJoined) {
        this.device = device;
        this.type = type;
        this.homeSsid = homeSsid;
        this.homePassword = homePassword;
        this.onJoined = onJoined;
    }

    public static DeviceSetup install(DeviceStandIn device, String type, String homeSsid, String homePassword,
                                      OnJoined onJoined) {
        DeviceSetup setup = new DeviceSetup(device, type, homeSsid, homePassword, onJoined);
        device.state.put("hardware", new JSONObject().fluentPut("type", type).fluentPut("subType", "us")
                .fluentPut("version", "1.0.0"));
        JSONObject home = new JSONObject()
                .fluentPut("ssid", Base64.getEncoder().encodeToString(homeSsid.getBytes(StandardCharsets.UTF_8)))
                .fluentPut("bssid", "11:22:33:44:55:66").fluentPut("channel", 6).fluentPut("signal", 90)
                .fluentPut("encryption", 6).fluentPut("cipher", 3);
        device.state.put("wifiList", new JSONArray().fluentAdd(home));
        device.state.put("trace", new JSONObject().fluentPut("code", 0).fluentPut("info", ""));
        device.register("Appliance.Config.WifiList", (m, p, r) -> {
            Thread.sleep(setup.scanMillis);
            r.put("wifiList", device.state.get("wifiList"));
        });
        device.register("Appliance.Config.Wifi", (m, p, r) -> setup.join(p.getJSONObject("wifi"), false));
        device.register("Appliance.Config.WifiX", (m, p, r) -> setup.join(p.getJSONObject("wifi"), true));
        return setup;
    }

    private void join(JSONObject wifi, boolean encrypted) throws Exception {
        String ssid = new String(Base64.getDecoder().decode(wifi.getString("ssid")), StandardCharsets.UTF_8);
        byte[] sent = Base64.getDecoder().decode(wifi.getString("password"));
        String password = encrypted ? decrypt(sent) : new String(sent, StandardCharsets.UTF_8);
        device.state.put("wifi", wifi);
        if (ssid.equals(homeSsid) && password.equals(homePassword)) {
            device.state.put("trace", new JSONObject().fluentPut("code", 0).fluentPut("info", ""));
            joinedSsid = ssid;
            JSONObject key = device.state.getJSONObject("key");
            onJoined.joined(key == null ? null : key.getString("userId"));
        } else {
            device.state.put("trace", new JSONObject().fluentPut("code", 100).fluentPut("info", "password"));
        }
    }

    private String decrypt(byte[] data) throws Exception {
        String key = DeviceStandIn.md5Hex(type + device.uuid + device.mac);
        byte[] plain = DeviceStandIn.aes(Cipher.DECRYPT_MODE, key.getBytes(StandardCharsets.UTF_8), data);
        int length = plain.length;
        while (length > 0 && plain[length - 1] == 0) {
            length--;
        }
        return new String(Arrays.copyOf(plain, length), StandardCharsets.UTF_8);
    }
}
