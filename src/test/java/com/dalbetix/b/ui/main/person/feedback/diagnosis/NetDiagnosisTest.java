/*
 * Drives the feedback content screen with network diagnosis ticked, on a simulated Wi-Fi whose
 * address is loopback, and then checks the diagnosis report and the feedback records that the
 * cloud routes received. setUp builds the support, whose routes record what arrives, and points
 * the JVM's https proxy at the cloud's port. tearDown clears both proxy properties before stopping
 * the support. onLoopbackWifi runs after the content screen opens and before the diagnosis box is
 * clicked, so the shadowed connectivity and Wi-Fi state are in place when the diagnosis starts.
 */
package com.dalbetix.b.ui.main.person.feedback.diagnosis;

import static com.dalbetix.b.ui.account.AccountTestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.R;
import com.dalbetix.b.MiscTestSupport;
import com.dalbetix.b.ui.main.person.feedback.FeedbackTest;
import com.dalbetix.b.ui.main.person.feedback.MSFeedBackContentActivity;
import com.dalbetix.standin.cloud.MiscRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.URI;

/**
 * The network diagnosis that the feedback content screen runs: ping, trace and LAN scan
 * against the 127.0.0.1 hosts of the app's own server settings, the report sent to the stand-in.
 * The public ip lookup goes through the JVM's https proxy setting to the stand-in and fails there.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetDiagnosisTest {

    /**
     * A new support is made for each test in setUp. It owns the cloud, whose url gives the proxy
     * port, and tearDown must stop it.
     */
    private MiscTestSupport support;
    private MiscRoutes routes;

    @Before
    public void setUp() throws Exception {
        support = new MiscTestSupport();
        routes = support.routes;
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(URI.create(support.cloud.url()).getPort()));
    }

    @After
    public void tearDown() {
        // System properties outlive the test, so they are cleared here. If they stayed set, https
        // calls in later tests in this JVM would go to a stopped server.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        support.stop();
    }

    /** The phone is on a Wi-Fi whose address is 127.0.0.1, so the LAN checks stay on this machine. */
    private static void onLoopbackWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // One connected, available Wi-Fi NetworkInfo is registered both as the Wi-Fi type and as
        // the active network, so a check for either sees the same object.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // The connection info carries loopback as its address. The DhcpInfo keeps its defaults, so
        // its int fields are all zero.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    @Test
    public void theDiagnosisRunsAgainstLoopbackAndIsSent() throws Exception {
        MSFeedBackContentActivity content = FeedbackTest.openContent(support);
        onLoopbackWifi();
        // Ticking the box first opens the tips screen. getNextStartedActivity reads that intent
        // and also takes it off the started list.
        content.findViewById(R.id.cb_net_diagnosis).performClick();
        assertEquals(MSNetDiagnosisTipsActivity.class.getName(),
                shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        ((EditText) content.findViewById(R.id.et_issue_title)).setText("Slow");
        // Submitting starts the diagnosis and the feedback together. The test waits on the success
        // tips dialog as the end of both.
        content.findViewById(R.id.btn_submit).performClick();
        // the diagnosis' progress dialog has an empty message view too: wait for a dialog that says something
        assertEquals(content.getString(R.string.d460_feedback_success_tips), dialogText());

        // Exactly one report is expected, so a report sent twice would fail here.
        assertEquals(1, routes.diagnoses.size());
        JSONObject report = routes.diagnoses.get(0);
        assertEquals("127.0.0.1", report.getString("ip"));
        // outIp is empty because the public ip lookup through the proxy fails.
        assertEquals("", report.getString("outIp"));
        assertEquals("127.0.0.1", report.getJSONObject("mqtt").getString("dns"));
        // The mqtt section holds three ping results.
        assertEquals(3, report.getJSONObject("mqtt").getJSONArray("ping").size());
        // The server's dns line continues past the address with a colon and more text, so a prefix
        // check is used rather than equality.
        assertTrue(report.getJSONObject("server").getString("dns").startsWith("dns 127.0.0.1:"));
        assertTrue(report.containsKey("innerIPArray"));
        // The first feedback entry's third record (index 2) carries the problem step.
        assertEquals("problem", routes.feedback.values().iterator().next().get(2).getString("step"));
    }
}
