/*
 * Walks a new light's plant set-up from the add guide to its controls. Two catalogue plants and
 * one custom plant are tapped in the plant list. The sorting, growth stage and environment screens
 * are then each built from the intent the previous screen started, until the control screen's
 * intent appears. The checks then read what the cloud stored per channel, the device's config
 * count and channel 0's lighting start. The helpers either read the recorded cloud state (ids,
 * lightingStart) or tap a row by plant id (choose), and the sleeps keep consecutive taps apart.
 */
package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A new light's plants, from the add guide the set-up ends in: two plants chosen from the
 * catalogue and one of the user's own made after a search with no match, sorted onto the two lights,
 * a growth stage and the environment, then saved to the cloud and the light, and the controls open.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglAddPlantsTest {

    /**
     * JUnit applies this rule around each test. It holds the cloud and device state that the
     * assertions read.
     */
    @Rule
    public final BglTestSupport world = new BglTestSupport();

    @Test
    public void chosenPlantsAreSortedOntoTheLightsAndSaved() throws Exception {
        // The guide is reached through its route path, the same way a row would open it.
        MSBGLAddPlantsGuideActivity guide = world.route("/device/bgl/add/guide", 1, MSBGLAddPlantsGuideActivity.class);
        guide.findViewById(R.id.bt_plants).performClick();
        // The plant list is built from the intent that the plants button started.
        MSBGLSelectedPlantsActivity list = (MSBGLSelectedPlantsActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        RecyclerView plants = list.findViewById(R.id.plantRecycler);
        // Both catalogue plants must be in the adapter before a row can be tapped by id.
        HomeStart.await(() -> plants.getAdapter().getItemCount() == 2);
        choose(plants, "basil");
        // 350 ms is over the 300 ms within which taps are dropped as one, so the second tap
        // counts.
        Thread.sleep(350);
        choose(plants, "fern");
        // A search with no match offers a plant of the user's own; made, it joins the catalogue
        ((EditText) list.findViewById(R.id.etSearch)).setText("Lemon balm");
        // The list is laid out after the search text changes, so its views, the add button among
        // them, exist before the click.
        BglTestSupport.layOut(plants);
        list.findViewById(R.id.addBtn).performClick();
        Intent open = AppStart.nextStarted(AppStart.WAIT_MS);
        // The create screen is built straight from the started intent. Its result is later handed
        // back to the list by hand.
        MSBGLCreateCustomPlantActivity create = Robolectric.buildActivity(MSBGLCreateCustomPlantActivity.class, open).setup().get();
        RecyclerView preference = create.findViewById(R.id.preference_recycler_view);
        HomeStart.await(() -> preference.getAdapter().getItemCount() > 0);
        Thread.sleep(350);
        BglTestSupport.clickFirst(preference);
        Thread.sleep(350);
        BglTestSupport.clickFirst(create.findViewById(R.id.category_recycler_view));
        ((EditText) create.findViewById(R.id.name_input)).setText("Lemon balm");
        create.getTitleBar().findViewById(R.id.tv_right).performClick();
        HomeStart.await(create::isFinishing);
        // The create screen's result code and intent are passed to the list, as returning to it
        // would do. The list then shows three plants.
        shadowOf(list).receiveResult(open, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        HomeStart.await(() -> plants.getAdapter().getItemCount() == 3);
        // Another search with no match, then the whole list again
        ((EditText) list.findViewById(R.id.etSearch)).setText("Lemon grass");
        ((EditText) list.findViewById(R.id.etSearch)).setText("");
        HomeStart.await(() -> plants.getAdapter().getItemCount() == 3);
        // The made plant's id is read from the first custom-plant entry the cloud recorded,
        // because the cloud assigns it.
        String made = world.plants.customPlants.values().iterator().next().get(0).getString("id");
        Thread.sleep(350);
        choose(plants, made);
        list.findViewById(R.id.nextBtn).performClick();

        MSBGLCategorizationPlantsActivity sorting = (MSBGLCategorizationPlantsActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        RecyclerView second = sorting.findViewById(R.id.split_recycler);
        HomeStart.await(() -> second.getAdapter().getItemCount() > 0);
        sorting.findViewById(R.id.next_button).performClick();
        MSBGLAddGrowthStageActivity stage = (MSBGLAddGrowthStageActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        stage.findViewById(R.id.bt_next).performClick();
        MSBGLEnvironmentActivity environment = (MSBGLEnvironmentActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        ((RadioButton) environment.findViewById(R.id.rb_always_on)).setChecked(true);
        environment.findViewById(R.id.bt_add_device).performClick();

        Intent control = AppStart.nextStarted(AppStart.WAIT_MS);
        assertEquals(MSBGLControlActivity.class.getName(), control.getComponent().getClassName());
        JSONArray saved = world.plants.managePlants.get(BglTestSupport.UUID);
        // Channel 1 holds basil and the made plant, and channel 2 holds only fern. ids lists each
        // channel in the order the cloud stored them.
        assertEquals("[basil, " + made + "]", ids(saved, 1));
        assertEquals("[fern]", ids(saved, 2));
        // The device holds four configs after saving.
        assertEquals(4, world.device.state.getJSONArray("config").size());
        // The light has no place to take a sunrise from: its lighting starts at 08:00, as its timers do
        assertEquals(8 * 3600, lightingStart().getIntValue("timeOffset"));
    }

    /** The lighting start of the light's shared settings (channel 0) that the cloud holds. */
    private JSONObject lightingStart() {
        // Returns the first config with channel 0, or null when there is none. A null turns into a
        // failure at the caller.
        for (Object config : world.plants.configs.get(BglTestSupport.UUID)) {
            if (((JSONObject) config).getIntValue("channel") == 0) {
                return ((JSONObject) config).getJSONObject("bglCfg").getJSONObject("lightingStartTime");
            }
        }
        return null;
    }

    /** The ids of the plants the cloud holds for that channel. */
    private static String ids(JSONArray saved, int channel) {
        List<String> ids = new ArrayList<>();
        // Entries on other channels are skipped, several entries on one channel are joined in
        // order, and no match gives "[]".
        for (Object entry : saved) {
            if (((JSONObject) entry).getIntValue("channel") == channel) {
                ((JSONObject) entry).getJSONArray("plant").forEach(p -> ids.add(((JSONObject) p).getString("id")));
            }
        }
        // List.toString gives the "[a, b]" form that the asserts compare against.
        return ids.toString();
    }

    /** Taps the catalogue's plant of that id. */
    private static void choose(RecyclerView plants, String id) {
        // The list is laid out first because findViewHolderForAdapterPosition returns null for
        // rows that are not laid out.
        BglTestSupport.layOut(plants);
        List<?> data = ((BaseQuickAdapter<?, ?>) plants.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            // Every row with that id is tapped. An id that is not in the list taps nothing and
            // raises no error.
            if (id.equals(((BaseSystemPlant) data.get(i)).getId())) {
                plants.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
    }
}
