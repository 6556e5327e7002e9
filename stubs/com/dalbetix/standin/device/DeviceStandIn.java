package com.dalbetix.standin.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a smart-home device (plug, thermostat or grow light), for runs and tests. It answers
 * the device protocol (Appliance.* namespaces, GET/SET/DELETE) at /config over plain HTTP on
 * 127.0.0.1 and a free port, both as a device on the LAN and as the setup access point; it can also
 * join an MQTT broker, answer requests sent to /appliance/{uuid}/subscribe and push events to the
 * app's user topic. State lives in memory, one JSON value per payload key; a namespace is registered
 * with its payload key ({@link #register}) and then GET reads it, SET merges into it and DELETE
 * removes from it (list entries are matched by channel, or by id). Replies are signed the way the
 * app checks them: sign = md5(messageId + key + timestamp), with the key it was given (Config.Key).
 * Requests that come encrypted (AES) are answered encrypted: after an ECDHE exchange (setup) over
 * the shared key, otherwise over the control key of its "mrskey" suite, which the app derives from
 * the uuid, the MAC and the account key the device was given.
 */
public class DeviceStandIn {

    public final String uuid;
    public final String mac;
    /** Every value the device holds, by payload key ("togglex", "DNDMode", "time", ...). */
    public final JSONObject state = new JSONObject(true);
    private final Map<String, String> keys = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private volatile String key;
    private volatile String userId;
    private volatile byte[] sharedKey;
    /** Whether the last request came encrypted. */
    public volatile boolean lastEncrypted;
    /** Namespaces that the device answers but leaves out of its abilities (a model whose list lacks them). */
    public final Set<String> unlisted = ConcurrentHashMap.newKeySet();
    /** Every request, as the device read it, in order. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "device-stand-in");
        t.setDaemon(true);
        return t;
    });
    private MqttClient mqtt;

    /** Answers one namespace: gets the method and the request payload, fills the reply payload. */
    public interface Handler {
        void handle(String method, JSONObject payload, JSONObject reply) throws Exception;
    }

    public DeviceStandIn(String uuid, String mac, String key) {
        this.uuid = uuid;
        this.mac = mac;
        this.key = key;
        String[][] table = {
                {"Appliance.Control.ToggleX", "togglex"}, {"Appliance.Control.Electricity", "electricity"},
                {"Appliance.Control.Consumption", "consumption"}, {"Appliance.Control.ConsumptionX", "consumptionx"},
                {"Appliance.Control.ConsumptionH", "consumptionH"}, {"Appliance.System.DNDMode", "DNDMode"},
                {"Appliance.System.LedMode", "LedMode"}, {"Appliance.System.Time", "time"},
                {"Appliance.System.Position", "position"}, {"Appliance.System.Firmware", "firmware"},
                {"Appliance.Mcu.Firmware", "mcuFirmware"}, {"Appliance.System.Runtime", "runtime"},
                {"Appliance.System.Debug", "debug"}, {"Appliance.Config.OverTemp", "overTemp"},
                {"Appliance.Config.StaticIP", "staticIp"}, {"Appliance.Config.Info", "info"},
                {"Appliance.Config.Trace", "trace"}, {"Appliance.Config.WifiList", "wifiList"},
                {"Appliance.Config.Wifi", "wifi"}, {"Appliance.Config.WifiX", "wifi"},
                {"Appliance.Control.Thermostat.ModeB", "modeB"}, {"Appliance.Control.Thermostat.ScheduleB", "scheduleB"},
                {"Appliance.Control.Thermostat.Timer", "timer"}, {"Appliance.Control.Thermostat.Calibration", "calibration"},
                {"Appliance.Control.Thermostat.DeadZone", "deadZone"}, {"Appliance.Control.Thermostat.AlarmConfig", "alarmConfig"},
                {"Appliance.Control.Thermostat.CompressorDelay", "delay"}, {"Appliance.Control.Thermostat.CtlRange", "ctlRange"},
                {"Appliance.Control.TempUnit", "tempUnit"}, {"Appliance.Control.PhysicalLock", "lock"},
                {"Appliance.Control.CloudService", "cloudService"}, {"Appliance.Control.Luminance", "control"},
                {"Appliance.Control.Sensor.History", "history"}, {"Appliance.Config.CustomTimer", "config"},
                {"Appliance.Digest.CustomTimer", "digest"}, {"Appliance.Encrypt.Suite", "suite"},
                {"Appliance.Control.Upgrade", "upgrade"}, {"Appliance.Mcu.Upgrade", "upgrade"},
        };
        for (String[] row : table) {
            register(row[0], row[1]);
        }
        JSONObject firmware = new JSONObject();
        firmware.put("version", "6.1.8");
        firmware.put("wifiMac", mac);
        firmware.put("innerIp", "127.0.0.1");
        state.put("firmware", firmware);
        state.put("togglex", JSON.parseArray("[{\"channel\":0,\"onoff\":0}]"));
        state.put("DNDMode", JSON.parseObject("{\"mode\":0}"));
        state.put("LedMode", JSON.parseObject("{\"mode\":0}"));
        state.put("suite", JSON.parseObject("{\"ka\":\"ecdhe256\",\"se\":\"mrskey\",\"ds\":\"\"}"));
        state.put("wifiList", new JSONArray());
        handlers.put("Appliance.System.Online", (m, p, r) -> r.put("online", JSON.parseObject("{\"status\":1}")));
        handlers.put("Appliance.System.Ability", (m, p, r) -> {
            JSONObject ability = new JSONObject();
            for (String ns : handlers.keySet()) {
                if (!unlisted.contains(ns)) {
                    ability.put(ns, new JSONObject());
                }
            }
            r.put("ability", ability);
        });
        handlers.put("Appliance.System.All", (m, p, r) -> r.put("all", all()));
        handlers.put("Appliance.Control.ToggleX", this::toggleX);
        handlers.put("Appliance.Control.Toggle", (m, p, r) -> {
            JSONObject t = new JSONObject();
            t.put("channel", p.getIntValue("channel"));
            t.put("onoff", p.getJSONObject("toggle").getIntValue("onoff"));
            merge("togglex", t);
        });
        handlers.put("Appliance.Config.Key", (m, p, r) -> {
            JSONObject k = p.getJSONObject("key");
            state.put("key", k);
            userId = k.getString("userId");
            this.key = k.getString("key");
        });
        handlers.put("Appliance.Encrypt.ECDHE", (m, p, r) -> r.put("ecdhe", ecdhe(p.getJSONObject("ecdhe").getString("pubkey"))));
        // Grow light: the timer digest is worked out from the timers held under "config".
        handlers.put("Appliance.Digest.CustomTimer", this::timerDigest);
        handlers.put("Appliance.Control.Multiple", (m, p, r) -> {
            JSONArray out = new JSONArray();
            for (Object o : p.getJSONArray("multiple")) {
                out.add(answer((JSONObject) o));
            }
            r.put("multiple", out);
        });
    }

    /** Adds or replaces a namespace answered from state under payloadKey. */
    public void register(String namespace, String payloadKey) {
        keys.put(namespace, payloadKey);
        handlers.put(namespace, (m, p, r) -> generic(payloadKey, m, p, r));
    }

    /** Adds or replaces a namespace with its own answer. */
    public void register(String namespace, Handler handler) {
        handlers.put(namespace, handler);
    }

    /** Changes the key replies are signed with. */
    public void setKey(String key) {
        this.key = key;
    }

    /** Starts listening on 127.0.0.1 and a free port; returns the port. */
    public int start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        state.getJSONObject("firmware").put("innerIp", host());
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return server.getLocalPort();
    }

    /** "127.0.0.1:port", the device's address as the app keeps it. */
    public String host() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public String baseUrl() {
        return "http://" + host();
    }

    public void stop() {
        try {
            if (server != null) {
                server.close();
            }
            if (mqtt != null && mqtt.isConnected()) {
                mqtt.disconnectForcibly(0, 1000);
            }
        } catch (IOException | MqttException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    /**
     * Joins the broker, answers the requests published to /appliance/{uuid}/subscribe on the topic
     * in their header's "from", and pushes events to /app/{userId}/subscribe.
     */
    public void connectMqtt(String serverUri, String userId) throws MqttException {
        this.userId = userId;
        mqtt = new MqttClient(serverUri, "fmware:" + uuid, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        mqtt.connect(options);
        mqtt.subscribe("/appliance/" + uuid + "/subscribe", 1, (topic, message) -> {
            JSONObject request = JSON.parseObject(new String(message.getPayload(), StandardCharsets.UTF_8));
            JSONObject reply = answer(request);
            mqtt.publish(request.getJSONObject("header").getString("from"),
                    reply.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
        });
    }

    /** Publishes a signed PUSH of namespace with payload to the user's topic. */
    public void push(String namespace, JSONObject payload) throws MqttException {
        JSONObject bean = new JSONObject();
        bean.put("header", header(namespace, "PUSH", md5Hex(UUID.randomUUID().toString())));
        bean.put("payload", payload);
        mqtt.publish("/app/" + userId + "/subscribe", bean.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            String head = readHead(in);
            String[] lines = head.split("\r\n");
            int length = 0;
            for (String line : lines) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = in.readNBytes(length);
            String path = lines[0].split(" ")[1];
            String reply;
            int code = 200;
            if (!path.startsWith("/config")) {
                code = 404;
                reply = "";
            } else {
                reply = answerBody(new String(body, StandardCharsets.UTF_8).trim());
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            OutputStream os = socket.getOutputStream();
            os.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json\r\n"
                    + "Content-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (Exception e) {
            // the client went away
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                break;
            }
        }
        return head.toString("US-ASCII");
    }

    /** A JSON body is answered in JSON; any other body is taken as encrypted and answered so. */
    public String answerBody(String body) throws Exception {
        boolean encrypted = !body.startsWith("{");
        lastEncrypted = encrypted;
        String json = encrypted ? new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(body)), StandardCharsets.UTF_8) : body;
        String reply = answer(JSON.parseObject(json)).toJSONString();
        return encrypted ? Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, reply.getBytes(StandardCharsets.UTF_8))) : reply;
    }

    /** Answers one request bean with a signed reply bean. */
    public synchronized JSONObject answer(JSONObject request) {
        requests.add(request);
        JSONObject header = request.getJSONObject("header");
        String namespace = header.getString("namespace");
        String method = header.getString("method");
        JSONObject payload = request.getJSONObject("payload");
        JSONObject reply = new JSONObject();
        JSONObject replyPayload = new JSONObject();
        Handler handler = handlers.get(namespace);
        String replyMethod = method + "ACK";
        try {
            if (handler == null) {
                throw new IllegalArgumentException(namespace);
            }
            handler.handle(method, payload == null ? new JSONObject() : payload, replyPayload);
        } catch (Exception e) {
            replyMethod = "ERROR";
            replyPayload.clear();
            replyPayload.put("error", JSON.parseObject("{\"code\":5000}"));
        }
        String messageId = header.getString("messageId");
        reply.put("header", header(namespace, replyMethod, messageId == null ? md5Hex(UUID.randomUUID().toString()) : messageId));
        reply.put("payload", replyPayload);
        return reply;
    }

    private JSONObject header(String namespace, String method, String messageId) {
        long timestamp = System.currentTimeMillis() / 1000;
        JSONObject header = new JSONObject();
        header.put("messageId", messageId);
        header.put("namespace", namespace);
        header.put("method", method);
        header.put("payloadVersion", 1);
        header.put("from", "/appliance/" + uuid + "/publish");
        header.put("uuid", uuid);
        header.put("timestamp", timestamp);
        header.put("timestampMs", (int) (System.currentTimeMillis() % 1000));
        header.put("sign", md5Hex(messageId + key + timestamp));
        return header;
    }

    private JSONObject all() {
        JSONObject system = new JSONObject();
        JSONObject hardware = new JSONObject();
        hardware.put("type", "mss110");
        hardware.put("chipType", "mt7682");
        hardware.put("uuid", uuid);
        hardware.put("macAddress", mac);
        // A thermostat stand-in names its own type (state "hardware", e.g. {"type":"bhm110x"}).
        if (state.get("hardware") instanceof JSONObject) {
            hardware.putAll(state.getJSONObject("hardware"));
        }
        system.put("hardware", hardware);
        system.put("firmware", state.get("firmware"));
        system.put("time", state.get("time"));
        system.put("online", JSON.parseObject("{\"status\":1}"));
        JSONObject digest = new JSONObject();
        digest.put("togglex", state.get("togglex"));
        // A thermostat's digest carries its modes.
        if (state.get("modeB") != null) {
            digest.put("thermostat", new JSONObject().fluentPut("modeB", state.get("modeB")));
        }
        JSONObject all = new JSONObject();
        all.put("system", system);
        all.put("digest", digest);
        return all;
    }

    /** GET of one channel answers that channel; 0xFFFF answers them all. */
    private void toggleX(String method, JSONObject payload, JSONObject reply) {
        if (!"GET".equals(method)) {
            merge("togglex", payload.get("togglex"));
            return;
        }
        int channel = payload.getJSONObject("togglex").getIntValue("channel");
        JSONArray all = state.getJSONArray("togglex");
        reply.put("channel", channel);
        if (channel == 0xFFFF) {
            reply.put("togglex", all);
            return;
        }
        for (Object o : all) {
            if (((JSONObject) o).getIntValue("channel") == channel) {
                reply.put("togglex", o);
            }
        }
    }

    private void generic(String payloadKey, String method, JSONObject payload, JSONObject reply) {
        Object request = payload.get(payloadKey);
        if ("SET".equals(method)) {
            merge(payloadKey, request);
        } else if ("DELETE".equals(method)) {
            Object held = state.get(payloadKey);
            if (held instanceof JSONArray && request instanceof JSONArray) {
                for (Object item : (JSONArray) request) {
                    ((JSONArray) held).removeIf(h -> sameEntry((JSONObject) h, (JSONObject) item));
                }
            } else {
                state.remove(payloadKey);
            }
        } else {
            Object held = state.get(payloadKey);
            if (held instanceof JSONArray && request instanceof JSONArray && !((JSONArray) request).isEmpty()) {
                JSONArray picked = new JSONArray();
                for (Object h : (JSONArray) held) {
                    for (Object item : (JSONArray) request) {
                        if (sameEntry((JSONObject) h, (JSONObject) item)) {
                            picked.add(h);
                            break;
                        }
                    }
                }
                held = picked;
            }
            if (held instanceof JSONObject && request instanceof JSONObject && ((JSONObject) request).containsKey("channel")) {
                ((JSONObject) held).put("channel", ((JSONObject) request).get("channel"));
            }
            reply.put(payloadKey, held == null ? new JSONObject() : held);
        }
    }

    /** One {id, digestCount} per held timer; the count follows the timer's content, so a changed timer reads as changed. */
    private void timerDigest(String method, JSONObject payload, JSONObject reply) {
        JSONArray digest = new JSONArray();
        Object held = state.get("config");
        if (held instanceof JSONArray) {
            for (Object o : (JSONArray) held) {
                JSONObject timer = (JSONObject) o;
                digest.add(new JSONObject().fluentPut("id", timer.getString("id"))
                        .fluentPut("digestCount", Math.floorMod(timer.toJSONString().hashCode(), 1000) + 1));
            }
        }
        reply.put("digest", digest);
    }

    /** Objects are merged field by field; list entries replace the entry of the same channel or id. */
    private void merge(String payloadKey, Object value) {
        Object held = state.get(payloadKey);
        if (value instanceof JSONObject && held instanceof JSONArray) {
            value = new JSONArray(java.util.Collections.singletonList(value));
        }
        if (value instanceof JSONArray && held instanceof JSONArray) {
            for (Object item : (JSONArray) value) {
                JSONArray list = (JSONArray) held;
                boolean replaced = false;
                for (int i = 0; i < list.size(); i++) {
                    if (sameEntry(list.getJSONObject(i), (JSONObject) item)) {
                        list.getJSONObject(i).putAll((JSONObject) item);
                        replaced = true;
                    }
                }
                if (!replaced) {
                    list.add(item);
                }
            }
        } else if (value instanceof JSONObject && held instanceof JSONObject) {
            ((JSONObject) held).putAll((JSONObject) value);
        } else {
            state.put(payloadKey, value);
        }
    }

    private static boolean sameEntry(JSONObject a, JSONObject b) {
        if (b.containsKey("id")) {
            return b.get("id").equals(a.get("id"));
        }
        return a.getIntValue("channel") == b.getIntValue("channel")
                && (!b.containsKey("subId") || b.get("subId").equals(a.get("subId")));
    }

    /** Step 1 carries the app's public key; the reply (step 2) carries the device's. */
    private JSONObject ecdhe(String appPubKeyBase64) throws Exception {
        BouncyCastleProvider bc = new BouncyCastleProvider();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", bc);
        gen.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = gen.generateKeyPair();
        ECParameterSpec spec = ECNamedCurveTable.getParameterSpec("secp256r1");
        PublicKey appKey = java.security.KeyFactory.getInstance("EC", bc).generatePublic(
                new ECPublicKeySpec(spec.getCurve().decodePoint(Base64.getDecoder().decode(appPubKeyBase64)), spec));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH", bc);
        agreement.init(pair.getPrivate());
        agreement.doPhase(appKey, true);
        sharedKey = md5Hex(agreement.generateSecret()).getBytes(StandardCharsets.US_ASCII);
        JSONObject ecdhe = new JSONObject();
        ecdhe.put("step", 2);
        ecdhe.put("pubkey", Base64.getEncoder().encodeToString(((ECPublicKey) pair.getPublic()).getQ().getEncoded(false)));
        return ecdhe;
    }

    private byte[] aes(int mode, byte[] data) throws Exception {
        byte[] secret = sharedKey != null ? sharedKey
                : md5Hex(uuid.substring(3, 22) + key.substring(1, 9) + mac + key.substring(10, 28)).getBytes(StandardCharsets.US_ASCII);
        return aes(mode, secret, data);
    }

    /** AES/CBC/PKCS5 with a zero IV, as the devices use it. */
    static byte[] aes(int mode, byte[] secret, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.US_ASCII)));
        return cipher.doFinal(data);
    }

    static String md5Hex(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
