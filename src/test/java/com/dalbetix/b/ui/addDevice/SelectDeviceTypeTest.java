package com.dalbetix.b.ui.addDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;


/**
 * From the "+" screen of device types to the model, its install video and the add step, as
 * the assets describe them; the not-found table.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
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
        MSSelectDeviceTypeActivity types = world.plus();
        // the headers share the first row; the thermostat is the first type of the assets
        AddTestSupport.tap(AddTestSupport.row(types.findViewById(R.id.recycleListView), 1));

        MSSelectDeviceModelActivity models = AddTestSupport.open(MSSelectDeviceModelActivity.class, AddTestSupport.next(types));
        RecyclerView modelList = models.findViewById(R.id.recycleListView);
        // the US model of this locale first, the EU one behind "more"
        assertEquals(1, modelList.getAdapter().getItemCount());
        AddTestSupport.tap(models.findViewById(R.id.tv_l_more));
        assertEquals(2, modelList.getAdapter().getItemCount());
        // Row 0 is still the model that was shown first, so tapping it goes on with that model.
        AddTestSupport.tap(AddTestSupport.row(modelList, 0));

        // The video screen is opened from the intent the model screen started, so it gets that
        // screen's extras.
        MSInstallVideoActivity video = AddTestSupport.open(MSInstallVideoActivity.class, AddTestSupport.next(models));
        AddTestSupport.tap(video.findViewById(R.id.bt_select_device));

        Intent step2 = AddTestSupport.next(video);
        assertEquals(AddStep2Activity.class.getName(), step2.getComponent().getClassName());
        // The device type travels as a serializable extra. The enum read back must be
        // DeviceType.bhm110x.
        assertEquals(DeviceType.bhm110x, step2.getSerializableExtra("EXTRA_DEVICE_TYPE"));
    }

    @Test
    public void theNotFoundTableOpensFromTheTypeList() throws Exception {
        MSSelectDeviceTypeActivity types = world.plus();
        // tv_scan on the type list is the way into the not-found table.
        types.findViewById(R.id.tv_scan).performClick();
        MSNoDeviceFoundTableActivity table = AddTestSupport.open(MSNoDeviceFoundTableActivity.class, AddTestSupport.next(types));
        // The bluetooth help entry only shows that the table's layout was inflated.
        assertNotNull(table.findViewById(R.id.cl_bluetooth_help));
    }
}
