package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.R;
import com.dalbetix.model.protocol.bgl.BaseSystemPlant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * Job 2: a new light's plants, from the add guide the set-up ends in: two plants chosen from the
 * catalogue, sorted onto the two lights, a growth stage and the environment, then saved to the cloud
 * and the light, and the controls open.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglAddPlantsTest {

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
    public void twoChosenPlantsAreSortedOntoTheLightsAndSaved() throws Exception {
        MSBGLAddPlantsGuideActivity guide = BglTestSupport.route("/device/bgl/add/guide", 1, MSBGLAddPlantsGuideActivity.class);
        guide.findViewById(R.id.bt_plants).performClick();
        MSBGLSelectedPlantsActivity list = (MSBGLSelectedPlantsActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        RecyclerView plants = list.findViewById(R.id.plantRecycler);
        BglTestSupport.waitFor(() -> plants.getAdapter().getItemCount() == 2);
        choose(plants, "basil");
        Thread.sleep(350);
        choose(plants, "fern");
        list.findViewById(R.id.nextBtn).performClick();

        MSBGLCategorizationPlantsActivity sorting = (MSBGLCategorizationPlantsActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        RecyclerView second = sorting.findViewById(R.id.split_recycler);
        BglTestSupport.waitFor(() -> second.getAdapter().getItemCount() == 1);
        sorting.findViewById(R.id.next_button).performClick();
        MSBGLAddGrowthStageActivity stage = (MSBGLAddGrowthStageActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        stage.findViewById(R.id.bt_next).performClick();
        MSBGLEnvironmentActivity environment = (MSBGLEnvironmentActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        ((RadioButton) environment.findViewById(R.id.rb_always_on)).setChecked(true);
        environment.findViewById(R.id.bt_add_device).performClick();

        Intent control = AppStart.nextStarted(AppStart.WAIT_MS);
        assertEquals(MSBGLControlActivity.class.getName(), control.getComponent().getClassName());
        JSONArray saved = world.plants.managePlants.get(BglTestSupport.UUID);
        assertEquals(2, saved.size());
        assertEquals(1, saved.getJSONObject(0).getJSONArray("plant").size());
        assertEquals(4, world.device.state.getJSONArray("config").size());
    }

    /** Taps the catalogue's plant of that id. */
    private static void choose(RecyclerView plants, String id) {
        plants.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        plants.layout(0, 0, 480, plants.getMeasuredHeight());
        List<?> data = ((BaseQuickAdapter<?, ?>) plants.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (id.equals(((BaseSystemPlant) data.get(i)).getId())) {
                plants.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
    }
}
