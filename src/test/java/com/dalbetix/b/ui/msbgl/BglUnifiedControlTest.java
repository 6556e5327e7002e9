package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.R;
import com.dalbetix.model.protocol.bgl.BasePlant;
import com.dalbetix.model.protocol.bgl.ManagePlant;
import com.dalbetix.model.protocol.control.Toggle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Job 7: unified control puts both lights of the device under the plan of the light chosen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglUnifiedControlTest {

    private BglTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = BglTestSupport.start();
    }

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void bothLightsFollowTheChosenLight() throws Exception {
        ManagePlant first = new ManagePlant();
        first.setChannel(1);
        first.setPlant(new ArrayList<>(Collections.singletonList(new BasePlant("basil", 2))));
        world.light().setManagePlant(new ArrayList<>(Collections.singletonList(first)));
        world.light().getChannels().get(1).setToggle(Toggle.getOnToggle(1));
        MSBGLUnifiedControlActivity screen = BglTestSupport.route("/device/bgl/setting/unifiedControl", 0, MSBGLUnifiedControlActivity.class);

        BglTestSupport.tap(screen.findViewById(R.id.switch_view));
        shadowOf(Looper.getMainLooper()).idle();
        SelectorStyleDialogFragment chooser = (SelectorStyleDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("SelectorDialogFragment");
        RecyclerView lights = chooser.requireView().findViewById(R.id.recyclerView);
        lights.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        lights.layout(0, 0, 480, lights.getMeasuredHeight());
        lights.findViewHolderForAdapterPosition(0).itemView.performClick();
        chooser.requireView().findViewById(R.id.confirm_btn).performClick();
        BglTestSupport.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(1, world.onoff(1));
        assertEquals(1, world.onoff(2));
        JSONArray configs = world.plants.configs.get(BglTestSupport.UUID);
        JSONObject unified = configs.getJSONObject(0).getJSONObject("unifiedControlCfg");
        assertEquals(1, unified.getIntValue("status"));
        assertEquals(1, unified.getIntValue("channel"));
        JSONObject secondLight = world.plants.managePlants.get(BglTestSupport.UUID).getJSONObject(0);
        assertEquals(2, secondLight.getIntValue("channel"));
        assertEquals("basil", secondLight.getJSONArray("plant").getJSONObject(0).getString("id"));
        assertEquals(2, world.device.state.getJSONArray("config").size());
    }
}
