/*
 * Checks the data layer's repositories and remote source against the signed-in account's cloud
 * data, with the app started through HomeStart. Each test first fills account fields (devices,
 * terms, token), then starts the app with AppStart.freshStart or home.main. It then runs one Rx
 * call through CloudTestSupport and checks the result's code and value, or the repositories' state
 * afterwards. A new HomeStart is built before each test and stopped after it.
 */
package com.dalbetix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.ui.account.AccountTestSupport;
import com.dalbetix.b.ui.account.SignInOrUpActivity;
import com.dalbetix.data.device.DeviceConfigRepository;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.data.device.MSDeviceCommonRepository;
import com.dalbetix.data.device.remote.DeviceRemoteDataSource;
import com.dalbetix.data.terms.Terms;
import com.dalbetix.data.terms.TermsRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.standin.cloud.CloudStandIn;
import com.mivira.framework.base.rx.SchedulersCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;

/**
 * The signed-in account's data from the cloud stand-in, read by the app started from its settings
 * (HomeStart): devices, terms, and a lost session.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CloudDataTest {

    private HomeStart home;
    private CloudStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        home = new HomeStart();
        // The account's devices, terms and token are changed directly by the tests; the app sees
        // them on its next start or request.
        account = home.account;
    }

    @After
    public void tearDown() {
        home.stop();
    }

    @Test
    public void fetchesTheDeviceList() throws Exception {
        account.devices.add(device("uuid-plug", "Desk plug", "mss110"));
        account.devices.add(device("uuid-light", "Grow light", "bgl120a"));
        // The start comes after the devices are added, so the app runs against both of them.
        AppStart.freshStart(home.settings);

        CloudTestSupport.Result<List<OriginDevice>> result = CloudTestSupport.run(DeviceRemoteDataSource.getInstance().fetchDevices());

        // A null code means success; when the code is not null, the message becomes the
        // assertion's text.
        assertNull(result.message, result.code);
        assertEquals(2, result.value.size());
        assertEquals("Desk plug", result.value.get(0).devName);
        // The list keeps the cloud's order, and the bgl120a entry comes back as a BGLDevice.
        assertTrue(result.value.get(1) instanceof BGLDevice);
    }

    @Test
    public void refreshesADeviceWhoseFirmwareVersionIsNotKnownYet() throws Exception {
        // offline, so the app has not asked the device for its firmware
        account.devices.add(device("uuid-light", "Grow light", "bgl120a").fluentPut("onlineStatus", 2));
        AppStart.freshStart(home.settings);

        // With the device offline (onlineStatus 2), the load must still succeed, even though no
        // firmware version was fetched.
        CloudTestSupport.Result<List<OriginDevice>> result = CloudTestSupport.run(MSDeviceCommonRepository.getInstance().loadDevices(null));

        assertNull(result.message, result.code);
        assertEquals("Grow light", result.value.get(0).devName);
    }

    @Test
    public void aScreenWatchingADeviceSeesEveryChangeOfABurst() throws Exception {
        AppStart.freshStart(home.settings);
        AtomicInteger seen = new AtomicInteger();
        // as a device's screen watches it: each update handed to the main thread, busy meanwhile
        Subscription watching = MSDeviceCommonRepository.getInstance().observeDeviceOrCurrent("uuid-plug")
                .compose(SchedulersCompat.jobExecutorTransformerOf()).subscribe(device -> seen.incrementAndGet());
        // The first emission is the device's current value, before any change is sent.
        HomeStart.await(() -> seen.get() == 1);
        // the watch reaches the change stream on the job thread
        Thread.sleep(200);

        // more changes than the main thread takes at a time, so some wait in the stream's buffer
        for (int i = 0; i < 20; i++) {
            // 20 change notifications, sent back to back from the test thread.
            DeviceRepository.getInstance().notifyDeviceChanged("uuid-plug");
        }

        // 1 current value plus 20 changes makes 21. A dropped change would keep the count below
        // 21, and await would return false after 2 seconds.
        assertTrue(HomeStart.await(2000, () -> seen.get() == 21));
        watching.unsubscribe();
    }

    @Test
    public void theSettingsOfEveryDeviceAskedForAreApplied() throws Exception {
        String first = "1912130000000000000000000000aa01";
        String second = "1912130000000000000000000000aa02";
        account.devices.add(HomeStart.listed(first, "Light 1", "bgl120a", 1));
        account.devices.add(HomeStart.listed(second, "Light 2", "bgl120a", 1));
        home.main();
        DeviceRepository repository = DeviceRepository.getInstance();
        // fetchConfigs applies each config to a device already in the repository, so the home
        // screen must have loaded both devices first.
        HomeStart.await(() -> repository.getDevice(first) != null && repository.getDevice(second) != null);
        // The two configs differ only in channel, so each device's first config shows which
        // response it received.
        home.cloud.plantRoutes.configs.put(first, JSON.parseArray("[{\"channel\":0}]"));
        home.cloud.plantRoutes.configs.put(second, JSON.parseArray("[{\"channel\":1}]"));

        CloudTestSupport.Result<Void> result = CloudTestSupport.run(DeviceConfigRepository.getInstance().fetchConfigs(Arrays.asList(first, second)));

        assertNull(result.message, result.code);
        assertEquals(0, repository.getDevice(first).getDeviceAlertConfigs().get(0).getChannel());
        assertEquals(1, repository.getDevice(second).getDeviceAlertConfigs().get(0).getChannel());
    }

    @Test
    public void findsTheTermsToConfirm() throws Exception {
        // pp has version 3 and status 2, tou has version 5 and status 1.
        account.terms.add(terms("pp", 3, 2));
        account.terms.add(terms("tou", 5, 1));
        AppStart.freshStart(home.settings);
        TermsRepository repository = TermsRepository.getInstance();

        CloudTestSupport.Result<List<Terms>> result = CloudTestSupport.run(repository.fetchTerms());
        // Only pp lands in the returned array, in its first slot; tou leaves the second slot null.
        Terms[] toConfirm = repository.findAgreedTerms(result.value);

        assertEquals("pp", toConfirm[0].getType());
        assertEquals(3, toConfirm[0].getVersion());
        assertNull(toConfirm[1]);
        // A null list gives an array whose first slot is null instead of throwing.
        assertNull(repository.findAgreedTerms(null)[0]);
    }

    @Test
    public void aTokenErrorEndsTheSessionWithoutAFailureCallbackAndOpensSignIn() throws Exception {
        home.main();
        // the cloud has ended the session that the app holds
        account.token = "expired";

        CloudTestSupport.Result<List<OriginDevice>> result = new CloudTestSupport.Result<>();
        // The call is started with result passed in. Afterwards result.code is still null, because
        // the token error ends the session and opens SignInOrUpActivity without reporting a
        // failure.
        CloudTestSupport.start(DeviceRemoteDataSource.getInstance().fetchDevices(), result);

        assertTrue(AccountTestSupport.started(SignInOrUpActivity.class));
        assertFalse(AccountRepository.getInstance().isLoggedIn());
        assertNull(result.code);
    }

    private static JSONObject device(String uuid, String name, String type) {
        return new JSONObject().fluentPut("uuid", uuid).fluentPut("devName", name).fluentPut("deviceType", type)
                .fluentPut("onlineStatus", 1).fluentPut("domain", "127.0.0.1");
    }

    /**
     * Every entry has the same startTime, and content built from its type, so only type, version
     * and status differ.
     */
    private static JSONObject terms(String type, int version, int status) {
        return new JSONObject().fluentPut("type", type).fluentPut("version", version).fluentPut("status", status)
                .fluentPut("startTime", 1700000000).fluentPut("content", type + " text");
    }
}
