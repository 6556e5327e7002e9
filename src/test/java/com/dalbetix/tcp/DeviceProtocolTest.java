package com.dalbetix.tcp;

import org.robolectric.annotation.Config;
import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.App;
import com.dalbetix.Constants;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.enums.ProtocolType;
import com.dalbetix.httpLan.Ap;
import com.dalbetix.localEncrypt.AddDeviceEncryptManager;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.mqtt.MqttManager;
import com.dalbetix.standin.device.DeviceStandIn;
import com.dalbetix.throwable.LocalThrowable;
import com.mivira.framework.utils.SharedPreferencesUtils;
import com.mivira.framework.utils.Utils;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * The device protocol against the device stand-in (LAN HTTP /config, the setup access point) and an
 * embedded MQTT broker, both on 127.0.0.1 and free ports.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the app's own start is not part of this test and would reach for its server.
@Config(application = Application.class)
public class DeviceProtocolTest {

    private static final String UUID = "1912130000000000000000000000abcd";
    private static final String KEY = "0123456789abcdef0123456789abcdef";
    private DeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        App.init(RuntimeEnvironment.getApplication(), "com.dalbetix.b", "1.0.0", "42", "token", "", 1, "test", "phone");
        SharedPreferencesUtils.getInstance().putString("key", KEY);
        SharedPreferencesUtils.getInstance().putString("userid", "42");
        device = new DeviceStandIn(UUID, "aa:bb:cc:dd:ee:01", KEY);
        device.start();
        OriginDevice dev = JSON.parseObject(device.answer(JSON.parseObject(
                "{\"header\":{\"namespace\":\"Appliance.System.All\",\"method\":\"GET\"}}"))
                .getJSONObject("payload").getString("all"), OriginDevice.class);
        dev.uuid = UUID;
        dev.setOnlineStatus(1);
        dev.setReqOnlineSucForLan(true);
        DeviceRepository.getInstance().addUuid(UUID);
        DeviceRepository.getInstance().saveDevice(dev, false);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void toggleOverLanIsReadBack() {
        await(Tcp.getInstance().setProtocolMode(UUID, true, 0, ProtocolType.PROTOCOL_7687, null));

        assertEquals(1, device.state.getJSONArray("togglex").getJSONObject(0).getIntValue("onoff"));
        assertEquals("AndroidLocal", device.lastRequest.getJSONObject("header").getString("triggerSrc"));
        List<Toggle> toggles = await(Tcp.getInstance().getToggles(UUID, 0, null)).getOnNextEvents().get(0);
        assertEquals(1, toggles.get(0).onoff);
    }

    @Test
    public void replyWithBadSignIsRejectedWith1023() {
        device.setKey("fedcba9876543210fedcba9876543210");

        TestSubscriber<List<Toggle>> result = await(Tcp.getInstance().getToggles(UUID, 0, null));

        assertEquals(1023, ((LocalThrowable) result.getOnErrorEvents().get(0)).code);
    }

    @Test
    public void onlineEventOverMqttReachesDeviceRepository() throws Exception {
        int port = freePort();
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(props));
        try {
            Constants.setServer("http://127.0.0.1:1/", "127.0.0.1", port);
            AccountRepository.getInstance().configureMqtt();
            waitFor(() -> MqttManager.getInstance().getCenters().iterator().next().isAvailable());
            device.connectMqtt("tcp://127.0.0.1:" + port, "42");

            device.push("Appliance.System.Online", JSON.parseObject("{\"online\":{\"status\":2}}"));

            waitFor(() -> DeviceRepository.getInstance().getDevice(UUID).getOnlineStatus() == 2);
        } finally {
            MqttManager.getInstance().disconnectAll();
            broker.stopServer();
        }
    }

    @Test
    public void ecdhExchangeThenEncryptedRequestToAccessPoint() {
        device.state.put("wifiList", JSON.parseArray("[{\"bssid\":\"11:22:33:44:55:66\",\"channel\":6,\"signal\":80}]"));
        Ap.getInstance().setBaseUrl(device.baseUrl());

        Boolean exchanged = await(AddDeviceEncryptManager.getInstance()
                .exchangeKey(UUID, pub -> Ap.getInstance().fetchStringConfig(pub))).getOnNextEvents().get(0);
        List<LScanInfo> list = await(Ap.getInstance().fetchScanInfo(UUID)).getOnNextEvents().get(0);

        assertTrue(exchanged);
        assertTrue(device.lastEncrypted);
        assertEquals("11:22:33:44:55:66", list.get(0).getBssid());
    }

    private static <T> TestSubscriber<T> await(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        waitFor(() -> !subscriber.getOnErrorEvents().isEmpty() || subscriber.getCompletions() > 0);
        return subscriber;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
