package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 3: the MTS960 main screen (no screen of the app starts it; it is started with its extra):
 * the work-mode fragment while on, its mode picker, the timer tab with a countdown, and the cover while off; the
 * device stand-in's state follows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MTS960MainTest {

    private ThermoTestSupport thermo;

    @Before
    public void setUp() throws Exception {
        thermo = new ThermoTestSupport();
    }

    @After
    public void tearDown() {
        thermo.stop();
    }

    private JSONObject modeB() {
        return thermo.device.state.getJSONArray("modeB").getJSONObject(0);
    }

    private JSONObject timer() {
        return thermo.device.state.getJSONArray("timer").getJSONObject(0);
    }

    private static Fragment visible(MSMTS960MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && !(fragment instanceof DialogFragment)) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void switchesWorkModeTimerAndPower() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSMTS960MainActivity.class).putExtra("uuid", ThermoTestSupport.UUID);
        MSMTS960MainActivity activity = Robolectric.buildActivity(MSMTS960MainActivity.class, intent).setup().get();
        ThermoTestSupport.await(() -> visible(activity) instanceof MSMTS960WorkModeFragment);

        Thread.sleep(310);
        activity.findViewById(R.id.mts960_main_work_mode_tab).performClick();
        ThermoTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SelectorDialogFragment") != null);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectorDialogFragment");
        ThermoTestSupport.clickRow(picker.getDialog().getWindow().getDecorView(), activity.getString(R.string.system_mode_m1));
        ThermoTestSupport.await(() -> modeB().getIntValue("working") == 2);

        Thread.sleep(310);
        activity.findViewById(R.id.mts960_main_timer_tab).performClick();
        ThermoTestSupport.await(() -> visible(activity) instanceof MSMTS960TimerFragment);
        // a countdown with the screen's first values: switch on after 15 minutes
        Thread.sleep(310);
        visible(activity).getView().findViewById(R.id.start_button).performClick();
        ThermoTestSupport.await(() -> timer().getJSONObject("down") != null);
        assertEquals("{\"duration\":15,\"onoff\":1}", timer().getJSONObject("down").toJSONString());

        Thread.sleep(310);
        activity.findViewById(R.id.mts960_main_power_tab).performClick();
        ThermoTestSupport.await(() -> modeB().getIntValue("onoff") == 2);
        ThermoTestSupport.await(() -> visible(activity) instanceof MSMTS960CoverFragment);
        assertTrue(visible(activity) instanceof MSMTS960CoverFragment);
        assertEquals(2, modeB().getIntValue("working"));
    }
}
