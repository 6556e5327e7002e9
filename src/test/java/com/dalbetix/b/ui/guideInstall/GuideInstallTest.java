package com.dalbetix.b.ui.guideInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalbetix.b.App;
import com.dalbetix.b.R;
import com.dalbetix.b.model.DeviceType;
import com.dalbetix.b.ui.addDevice.AddStep2Activity;
import com.dalbetix.b.ui.addDevice.AddStep3Activity;
import com.dalbetix.b.ui.guideInstall.base.GuideInstallBaseActivity;
import com.dalbetix.b.ui.guideInstall.mts.GuideInstallThermostatCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 6: the thermostat's wiring guide, reached from the step-2 screen, and what moves it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class GuideInstallTest {

    @Test
    public void step2OpensTheWiringGuideWhoseContinueOpensTheResetStep() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddStep2Activity.class)
                .putExtra("EXTRA_DEVICE_TYPE", DeviceType.bhm110x);
        AddStep2Activity step2 = Robolectric.buildActivity(AddStep2Activity.class, intent).setup().get();
        step2.findViewById(R.id.bt_next).performClick();

        Intent guideIntent = shadowOf(step2).getNextStartedActivity();
        assertEquals(GuideInstallThermostatCommonActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideInstallThermostatCommonActivity guide = Robolectric.buildActivity(GuideInstallThermostatCommonActivity.class,
                guideIntent).setup().get();
        assertEquals(guide.getString(R.string.mts960_add_content).isEmpty(), false);
        guide.findViewById(R.id.btn_first).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(AddStep3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(DeviceType.bhm110x, next.getSerializableExtra("EXTRA_DEVICE_TYPE"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aGuideOpenedWithoutItsStepDoesNotMoveOn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideInstallThermostatCommonActivity.class)
                .putExtra("EXTRA_DEVICE_TYPE", DeviceType.bhm110x);
        GuideInstallThermostatCommonActivity guide = Robolectric.buildActivity(GuideInstallThermostatCommonActivity.class,
                intent).setup().get();
        guide.findViewById(R.id.btn_first).performClick();

        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());
    }
}
