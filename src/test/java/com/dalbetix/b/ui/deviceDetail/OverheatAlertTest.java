package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.data.CloudTestApp;
import com.dalbetix.data.device.DeviceRepository;
import com.dalbetix.widget.LoadingSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5: the overheat alert settings, read from and written to the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudTestApp.class)
public class OverheatAlertTest {

    private PlugTestSupport plug;

    @Before
    public void setUp() throws Exception {
        plug = new PlugTestSupport();
        plug.device.state.put("overTemp", JSON.parseObject("{\"enable\":1,\"type\":1}"));
        HomeTestSupport.run(DeviceRepository.getInstance().fetchOverTemp(PlugTestSupport.UUID));
    }

    @After
    public void tearDown() {
        plug.stop();
    }

    @Test
    public void saveIsOfferedOnlyForAChangeAndSendsIt() throws Exception {
        MSOverheatAlertSettingActivity screen = plug.open(MSOverheatAlertSettingActivity.class);
        View save = screen.findViewById(R.id.save);
        RadioButton above70 = screen.findViewById(R.id.above_70);
        LoadingSwitch enable = screen.findViewById(R.id.enable_switch);
        HomeTestSupport.waitFor(() -> ((RadioButton) screen.findViewById(R.id.above_80)).isChecked());
        assertTrue(enable.isChecked());
        assertFalse(save.isEnabled());

        above70.setChecked(true);
        assertTrue(save.isEnabled());
        save.performClick();
        HomeTestSupport.waitFor(screen::isFinishing);

        assertEquals(1, plug.device.state.getJSONObject("overTemp").getIntValue("enable"));
        assertEquals(2, plug.device.state.getJSONObject("overTemp").getIntValue("type"));
        assertEquals(2, plug.plug().getOverTemp().getType());
    }
}
