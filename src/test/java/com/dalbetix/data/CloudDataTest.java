package com.dalbetix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.data.device.remote.DeviceRemoteDataSource;
import com.dalbetix.data.terms.Terms;
import com.dalbetix.data.terms.TermsRepository;
import com.dalbetix.data.user.AccountRepository;
import com.dalbetix.model.protocol.OriginDevice;
import com.dalbetix.model.protocol.bgl.BGLDevice;
import com.dalbetix.standin.cloud.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The signed-in account's data from the cloud stand-in: devices, terms, and a lost session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudTestApp.class)
public class CloudDataTest {

    private CloudStandIn cloud;
    private CloudStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        cloud = CloudTestSupport.startCloud();
        account = cloud.addAccount("ann@example.com", "pass");
        CloudTestSupport.run(AccountRepository.getInstance().login("ann@example.com", "pass", null));
    }

    @After
    public void tearDown() {
        AccountRepository.getInstance().logout();
        cloud.stop();
    }

    @Test
    public void fetchesTheDeviceList() throws Exception {
        account.devices.add(device("uuid-plug", "Desk plug", "mss110"));
        account.devices.add(device("uuid-light", "Grow light", "bgl120a"));

        CloudTestSupport.Result<List<OriginDevice>> result = CloudTestSupport.run(DeviceRemoteDataSource.getInstance().fetchDevices());

        assertNull(result.message, result.code);
        assertEquals(2, result.value.size());
        assertEquals("Desk plug", result.value.get(0).devName);
        assertTrue(result.value.get(1) instanceof BGLDevice);
    }

    @Test
    public void findsTheTermsToConfirm() throws Exception {
        account.terms.add(terms("pp", 3, 2));
        account.terms.add(terms("tou", 5, 1));
        TermsRepository repository = TermsRepository.getInstance();

        CloudTestSupport.Result<List<Terms>> result = CloudTestSupport.run(repository.fetchTerms());
        Terms[] toConfirm = repository.findAgreedTerms(result.value);

        assertEquals("pp", toConfirm[0].getType());
        assertEquals(3, toConfirm[0].getVersion());
        assertNull(toConfirm[1]);
        assertNull(repository.findAgreedTerms(null)[0]);
    }

    @Test
    public void aTokenErrorEndsTheSessionWithoutAFailureCallback() throws Exception {
        account.token = "expired";
        CloudTestApp app = (CloudTestApp) RuntimeEnvironment.getApplication();

        CloudTestSupport.Result<List<OriginDevice>> result = CloudTestSupport.run(DeviceRemoteDataSource.getInstance().fetchDevices());

        assertNull(result.code);
        assertEquals(1, app.nightModeCalls);
    }

    private static JSONObject device(String uuid, String name, String type) {
        return new JSONObject().fluentPut("uuid", uuid).fluentPut("devName", name).fluentPut("deviceType", type)
                .fluentPut("onlineStatus", 1).fluentPut("domain", "127.0.0.1");
    }

    private static JSONObject terms(String type, int version, int status) {
        return new JSONObject().fluentPut("type", type).fluentPut("version", version).fluentPut("status", status)
                .fluentPut("startTime", 1700000000).fluentPut("content", type + " text");
    }
}
