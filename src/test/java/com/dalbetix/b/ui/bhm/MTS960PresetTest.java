package com.dalbetix.b.ui.bhm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.standin.cloud.ThermostatRoutes;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The temperature presets, opened from the device settings, listed from the cloud stand-in
 * and one edited.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MTS960PresetTest {

    private ThermoTestSupport thermo;
    private ThermostatRoutes routes;

    @Before
    public void setUp() throws Exception {
        thermo = new ThermoTestSupport();
        routes = thermo.cloud.thermostatRoutes;
        routes.presets.put(ThermoTestSupport.UUID, JSON.parseArray("[{\"tid\":\"comfort\",\"name\":\"Comfort\",\"temperature\":2100,\"type\":1},"
                + "{\"tid\":\"r1\",\"name\":\"Reading\",\"temperature\":2200,\"type\":2}]"));
    }

    @After
    public void tearDown() {
        thermo.stop();
    }

    @Test
    public void listsThePresetsAndSavesAnEditedTemperature() throws Exception {
        MSMTS960TemperaturePresetActivity list = thermo.fromSettings(MSMTS960TemperaturePresetActivity.class, R.string.ms_mts960_temperature_presets);
        RecyclerView rows = list.findViewById(R.id.rv_temp_preset);
        // Runs the main looper two seconds ahead, so delayed posts from loading the list have run
        // before the count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeStart.await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The list is given an explicit 1000 by 2000 size and laid out. Rows exist as child views
        // only after layout, so getChildAt(1) would otherwise find nothing.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
        // Child 1 is the Reading preset: 2200 is shown as 22.0℃.
        TextView value = rows.getChildAt(1).findViewById(R.id.tv_temp_preset_value);
        assertEquals("22.0℃", value.getText().toString());

        // ll_more on the row opens the editor for that preset.
        rows.getChildAt(1).findViewById(R.id.ll_more).performClick();
        MSMTS960TemperaturePresetEditActivity editor = ThermoTestSupport.next(MSMTS960TemperaturePresetEditActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled and 310 ms of real time passes before the editor is clicked.
        Thread.sleep(310);
        editor.findViewById(R.id.mts_preset_temperature_layout).performClick();
        ThermoTestSupport.pickTemperature(editor, 24f);
        // tv_right in the title bar saves, and the editor finishes once the save is done.
        editor.getTitleBar().findViewById(R.id.tv_right).performClick();
        HomeStart.await(editor::isFinishing);

        // The preset keeps tid r1 at index 1, and the picked 24 is stored as 2400 in hundredths.
        JSONObject saved = routes.presets.get(ThermoTestSupport.UUID).getJSONObject(1);
        assertEquals("r1", saved.getString("tid"));
        assertEquals(2400, saved.getIntValue("temperature"));
    }
}
