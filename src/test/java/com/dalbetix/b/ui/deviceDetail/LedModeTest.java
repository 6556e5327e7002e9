package com.dalbetix.b.ui.deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.data.device.DeviceRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 4: the LED mode, picked from the list that the settings page's LED row opens, and set on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LedModeTest {

    private PlugTestSupport plug;

    @Before
    public void setUp() throws Exception {
        plug = new PlugTestSupport("bgl120a");
        plug.device.state.put("LedMode", JSON.parseObject("{\"mode\":1}"));
        HomeTestSupport.run(DeviceRepository.getInstance().fetchLedModeTcp(plug.uuid));
    }

    @After
    public void tearDown() {
        plug.stop();
    }

    private LedActivity open() throws Exception {
        LedActivity screen = (LedActivity) plug.fromSettings(R.string.led_mode_title);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        HomeTestSupport.waitFor(() -> rows.getChildCount() == 3);
        return screen;
    }

    @Test
    public void anotherModeIsSetAndTheSameOneSendsNothing() throws Exception {
        LedActivity same = open();
        ((RecyclerView) same.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        same.findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());

        LedActivity screen = open();
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(2).performClick();
        screen.findViewById(R.id.tv_right).performClick();
        HomeTestSupport.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, plug.device.state.getJSONObject("LedMode").getIntValue("mode"));
        assertEquals(0, plug.plug().ledMode);
    }
}
