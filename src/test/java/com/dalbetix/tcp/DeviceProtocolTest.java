/*
 * Robolectric tests that drive the app's Tcp, DeviceRepository, AddDeviceEncryptManager and Ap
 * singletons against a device from HomeStart, then check both what the app got back and what the
 * device recorded. Each test gets a fresh HomeStart in setUp, with the device's base URL written
 * into the settings as "baseLanUrl", and tearDown stops it. Most tests call loadDevices first, so
 * the repository holds the device before any LAN request. The ECDH test starts with
 * AppStart.freshStart instead. Asynchronous results go through the await helper.
 */
package com.dalbetix.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.enums.ProtocolType;
import com.dalbetix.httpLan.Ap;
import com.dalbetix.localEncrypt.AddDeviceEncryptManager;
import com.dalbetix.model.local.LScanInfo;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.mts960.ValveMts960;
import com.dalbetix.model.protocol.control.Toggle;
import com.dalbetix.model.protocol.system.Firmware;
import com.dalbetix.standin.device.DeviceStandIn;
import com.dalbetix.throwable.LocalThrowable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * The device protocol against the device stand-in (LAN HTTP /config, the setup access point) and an
 * embedded MQTT broker, both on 127.0.0.1 and free ports: the app (b.App) started from its
 * settings (HomeStart), signed in to an account on the cloud stand-in that owns the device.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceProtocolTest {

    /**
     * The same uuid creates the device and addresses every repository lookup and protocol call
     * below.
     */
    private static final String UUID = "1912130000000000000000000000abcd";
    private HomeStart home;
    private DeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        home = new HomeStart();
        device = home.device(UUID, "Grow light", "bgl120a", 1);
        // the device in setup mode: its access point is the stand-in
        home.settings.put("baseLanUrl", device.baseUrl());
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** The app started from the launcher: its home list reads the device (System.All over MQTT) and finds it on the LAN. */
    private void loadDevices() throws Exception {
        home.main();
        // Waits until the repository both holds the device and reports canLocalControl, because
        // the tests that follow send LAN requests to it at once.
        HomeStart.await(() -> DeviceRepository.getInstance().getDevice(UUID) != null && DeviceRepository.getInstance().getDevice(UUID).canLocalControl());
    }

    @Test
    public void toggleOverLanIsReadBack() throws Exception {
        loadDevices();
        // Switches channel 0 on. The check below reads the device's own togglex state, not the
        // app's reply.
        await(Tcp.getInstance().setProtocolMode(UUID, true, 0, ProtocolType.PROTOCOL_7687, null));

        assertEquals(1, device.state.getJSONArray("togglex").getJSONObject(0).getIntValue("onoff"));
        // Takes the first ToggleX SET among the requests the device logged. If there is none,
        // get() throws and the test fails.
        JSONObject header = device.requests.stream().map(r -> r.getJSONObject("header"))
                .filter(h -> "Appliance.Control.ToggleX".equals(h.getString("namespace")) && "SET".equals(h.getString("method")))
                .findFirst().get();
        assertEquals("AndroidLocal", header.getString("triggerSrc"));
        // Reads the toggles back through the app, so the app's parsing must agree with the state
        // written above.
        List<Toggle> toggles = await(Tcp.getInstance().getToggles(UUID, 0, null)).getOnNextEvents().get(0);
        assertEquals(1, toggles.get(0).onoff);
    }

    @Test
    public void replyWithBadSignIsRejectedWith1023() throws Exception {
        loadDevices();
        // The key is changed after loading, so replies are signed with a key the app does not
        // hold. getFirmware must then fail with a LocalThrowable of code 1023 instead of emitting
        // a value.
        device.setKey("fedcba9876543210fedcba9876543210");

        TestSubscriber<Firmware> result = await(Tcp.getInstance().getFirmware(UUID));

        assertEquals(1023, ((LocalThrowable) result.getOnErrorEvents().get(0)).code);
    }

    @Test
    public void aThermostatsSystemAllKeepsTheChannelsOfItsDigest() throws Exception {
        loadDevices();
        // With the hardware type set to "bhm110x", getDeviceInfo must build a ValveMts960. The
        // channel 0 toggle from togglex must then show up on its first channel.
        device.state.put("hardware", new JSONObject().fluentPut("type", "bhm110x"));
        device.state.put("togglex", JSON.parseArray("[{\"channel\":0,\"onoff\":1}]"));

        OriginDevice all = await(Tcp.getInstance().getDeviceInfo(UUID)).getOnNextEvents().get(0);

        assertTrue(all instanceof ValveMts960);
        assertEquals(1, all.getChannels().get(0).toggle.onoff);
    }

    @Test
    public void onlineEventOverMqttReachesDeviceRepository() throws Exception {
        loadDevices();

        device.push("Appliance.System.Online", JSON.parseObject("{\"online\":{\"status\":2}}"));

        // The wait itself is the check: the pushed status 2 must reach the repository.
        HomeStart.await(() -> DeviceRepository.getInstance().getDevice(UUID).getOnlineStatus() == 2);
    }

    @Test
    public void ecdhExchangeThenEncryptedRequestToAccessPoint() throws Exception {
        AppStart.freshStart(home.settings);
        device.state.put("wifiList", JSON.parseArray("[{\"bssid\":\"11:22:33:44:55:66\",\"channel\":6,\"signal\":80}]"));

        // The app's public key reaches the device through fetchStringConfig. fetchScanInfo then
        // goes out under the agreed key, which lastEncrypted confirms.
        Boolean exchanged = await(AddDeviceEncryptManager.getInstance()
                .exchangeKey(UUID, pub -> Ap.getInstance().fetchStringConfig(pub))).getOnNextEvents().get(0);
        List<LScanInfo> list = await(Ap.getInstance().fetchScanInfo(UUID)).getOnNextEvents().get(0);

        assertTrue(exchanged);
        assertTrue(device.lastEncrypted);
        assertEquals("11:22:33:44:55:66", list.get(0).getBssid());
    }

    private static <T> TestSubscriber<T> await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        // Stops only on an error or a completion, not on the first value. Callers read
        // getOnNextEvents().get(0), which throws if only an error arrived.
        HomeStart.await(() -> !subscriber.getOnErrorEvents().isEmpty() || subscriber.getCompletions() > 0);
        return subscriber;
    }
}
