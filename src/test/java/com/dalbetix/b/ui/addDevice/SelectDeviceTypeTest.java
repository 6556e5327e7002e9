package com.dalbetix.b.ui.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.App;
import com.dalbetix.b.HomeTestSupport;
import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Job 1: from the "+" screen of device types to the model, its install video and the add step, as
 * the assets describe them; the not-found table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SelectDeviceTypeTest {

    private AddTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new AddTestSupport("bhm110x");
        world.routes.videos.add(new JSONObject().fluentPut("deviceType", "bhm110x").fluentPut("subType", "all")
                .fluentPut("url", "https://video.example/bhm110x").fluentPut("showName", "Install the thermostat")
                .fluentPut("showContent", "Wiring").fluentPut("showNote", ""));
    }

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void aTypeLeadsThroughItsModelsAndInstallVideoToTheAddStep() throws Exception {
        MSSelectDeviceTypeActivity types = Robolectric.buildActivity(MSSelectDeviceTypeActivity.class).setup().get();
        RecyclerView typeList = types.findViewById(R.id.recycleListView);
        layOut(typeList);
        // the headers share the first row; the thermostat is the first type of the assets
        itemAt(typeList, 1).performClick();

        Intent modelIntent = shadowOf(types).getNextStartedActivity();
        assertEquals(MSSelectDeviceModelActivity.class.getName(), modelIntent.getComponent().getClassName());
        MSSelectDeviceModelActivity models = Robolectric.buildActivity(MSSelectDeviceModelActivity.class, modelIntent).setup().get();
        RecyclerView modelList = models.findViewById(R.id.recycleListView);
        layOut(modelList);
        // the US model of this locale first, the EU one behind "more"
        assertEquals(1, modelList.getAdapter().getItemCount());
        nextClick();
        models.findViewById(R.id.tv_l_more).performClick();
        layOut(modelList);
        assertEquals(2, modelList.getAdapter().getItemCount());
        itemAt(modelList, 0).performClick();

        HomeTestSupport.waitFor(() -> shadowOf(models).peekNextStartedActivity() != null);
        Intent videoIntent = shadowOf(models).getNextStartedActivity();
        assertEquals(MSInstallVideoActivity.class.getName(), videoIntent.getComponent().getClassName());
        MSInstallVideoActivity video = Robolectric.buildActivity(MSInstallVideoActivity.class, videoIntent).setup().get();
        nextClick();
        video.findViewById(R.id.bt_select_device).performClick();

        Intent step2 = shadowOf(video).getNextStartedActivity();
        assertEquals(AddStep2Activity.class.getName(), step2.getComponent().getClassName());
        assertEquals(DeviceType.bhm110x, step2.getSerializableExtra("EXTRA_DEVICE_TYPE"));
    }

    @Test
    public void theNotFoundTableOpensFromTheTypeList() {
        MSSelectDeviceTypeActivity types = Robolectric.buildActivity(MSSelectDeviceTypeActivity.class).setup().get();
        types.findViewById(R.id.tv_scan).performClick();
        Intent table = shadowOf(types).getNextStartedActivity();
        assertEquals(MSNoDeviceFoundTableActivity.class.getName(), table.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MSNoDeviceFoundTableActivity.class, table).setup().get()
                .findViewById(R.id.cl_bluetooth_help));
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static View itemAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    /** Taps closer than 300 ms are dropped as double taps. */
    private static void nextClick() {
        SystemClock.sleep(350);
    }
}
