package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.ui.deviceSettings.cloudService.MSDeviceCloudServiceActivity;
import com.dalbetix.b.ui.deviceSettings.setStaticIp.MSDeviceStaticIPActivity;
import com.dalbetix.widget.LoadingSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: poor Wi-Fi signal tips, the static IP and the cloud-service switch on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkSettingsTest {

    private PlugTestSupport plug;

    @Before
    public void setUp() throws Exception {
        plug = new PlugTestSupport("bgl120a");
        plug.device.state.put("staticIp", JSON.parseObject("{\"enable\":2}"));
        plug.device.state.put("cloudService", JSON.parseArray("[{\"channel\":0,\"enable\":1}]"));
    }

    @After
    public void tearDown() {
        plug.stop();
    }

    private <T extends Activity> T openWithUuid(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("uuid", plug.uuid);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aPoorSignalRowOpensTheTipsThatNameTheApp() throws Exception {
        // a signal under 70 % is poor: its row opens the tips
        plug.device.state.put("runtime", JSON.parseObject("{\"signal\":55,\"ssid\":\"home\"}"));
        Activity screen = plug.fromSettings(R.string.wifi_signal);
        assertTrue(screen instanceof PoorWifiSignalActivity);
        assertTrue(((TextView) screen.findViewById(R.id.tv_wifi_tip1)).getText().toString()
                .contains(com.dalbetix.App.getInstance().getAppId()));
    }

    @Test
    public void aWrongAddressIsRefusedAndAGoodOneIsSet() throws Exception {
        MSDeviceStaticIPActivity screen = openWithUuid(MSDeviceStaticIPActivity.class);
        EditText ip = screen.findViewById(R.id.et_ip);
        HomeTestSupport.waitFor(() -> plug.plug().getStaticIp() != null && ip.length() > 0);
        assertTrue(ip.getText().toString().startsWith("127.0.0.1"));

        ip.setText("192.168.1.300");
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(2, plug.device.state.getJSONObject("staticIp").getIntValue("enable"));

        ip.setText("192.168.1.30");
        ((EditText) screen.findViewById(R.id.et_gateway)).setText("192.168.1.1");
        screen.findViewById(R.id.btn_save).performClick();
        HomeTestSupport.waitFor(() -> plug.device.state.getJSONObject("staticIp").getIntValue("enable") == 1);
        JSONObject config = plug.device.state.getJSONObject("staticIp").getJSONObject("config");
        assertEquals("192.168.1.30", config.getString("ip"));
        assertEquals("255.255.255.0", config.getString("mask"));
        assertNull(config.getString("dns"));
    }

    @Test
    public void turningTheCloudServiceOffIsConfirmedFirst() throws Exception {
        MSDeviceCloudServiceActivity screen = openWithUuid(MSDeviceCloudServiceActivity.class);
        LoadingSwitch toggle = screen.findViewById(R.id.ls);
        HomeTestSupport.waitFor(toggle::isChecked);

        PlugTestSupport.tap(toggle);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, plug.device.state.getJSONArray("cloudService").getJSONObject(0).getIntValue("enable"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeTestSupport.waitFor(() -> !toggle.isChecked());

        assertFalse(toggle.isChecked());
        assertEquals(2, plug.device.state.getJSONArray("cloudService").getJSONObject(0).getIntValue("enable"));
    }
}
