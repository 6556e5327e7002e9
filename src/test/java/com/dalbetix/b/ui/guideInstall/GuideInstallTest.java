/*
 * Walks the add-device flow for a bhm110x thermostat from the "+" entry: the second device type
 * row, the first model row, then the next button on step 2, which should open the thermostat
 * wiring guide. The guide's first button must start AddStep3Activity with the device type extra
 * and finish the guide. AddTestSupport's static helpers tap views, pick recycler rows by index
 * and, through open, turn the next started intent into an activity.
 */
package com.dalbetix.b.ui.guideInstall;

import static com.dalbetix.b.ui.addDevice.AddTestSupport.next;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.open;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.row;
import static com.dalbetix.b.ui.addDevice.AddTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.AddStep2Activity;
import com.dalbetix.b.ui.addDevice.AddStep3Activity;
import com.dalbetix.b.ui.addDevice.AddTestSupport;
import com.dalbetix.b.ui.addDevice.MSSelectDeviceModelActivity;
import com.dalbetix.b.ui.addDevice.MSSelectDeviceTypeActivity;
import com.dalbetix.b.ui.guideInstall.mts.GuideInstallThermostatCommonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The thermostat's wiring guide, reached from the "+" through the step-2 screen, and what moves it on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuideInstallTest {

    private AddTestSupport world;

    @Before
    public void setUp() throws Exception {
        world = new AddTestSupport("bhm110x");
    }

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void step2OpensTheWiringGuideWhoseContinueOpensTheResetStep() throws Exception {
        MSSelectDeviceTypeActivity types = world.plus();
        tap(row(types.findViewById(R.id.recycleListView), 1));
        MSSelectDeviceModelActivity models = open(MSSelectDeviceModelActivity.class, next(types));
        tap(row(models.findViewById(R.id.recycleListView), 0));
        AddStep2Activity step2 = open(AddStep2Activity.class, next(models));
        tap(step2.findViewById(R.id.bt_next));

        GuideInstallThermostatCommonActivity guide = open(GuideInstallThermostatCommonActivity.class, next(step2));
        // Checks only that the guide's content string resolves to some text, not what the guide
        // shows.
        assertFalse(guide.getString(R.string.mts960_add_content).isEmpty());
        tap(guide.findViewById(R.id.btn_first));

        // The step-3 intent is only inspected, never opened, so its extras can be read directly.
        Intent step3 = next(guide);
        assertEquals(AddStep3Activity.class.getName(), step3.getComponent().getClassName());
        assertEquals(DeviceType.bhm110x, step3.getSerializableExtra("EXTRA_DEVICE_TYPE"));
        // The guide ends itself as it hands on to step 3.
        assertTrue(guide.isFinishing());
    }
}
