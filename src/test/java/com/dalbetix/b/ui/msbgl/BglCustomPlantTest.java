/*
 * Two tests of making a custom plant from the plant list. The first checks that saving without a
 * name does nothing, then saves with a name and a picture that goes through a picker and a crop.
 * The second makes a plant while the catalogue is empty and expects it to be listed. Both reach
 * the create screen through the list's add button and build it from the started intent with
 * createScreen. They then read back what the cloud recorded in its custom plants and uploads.
 */
package com.dalbetix.b.ui.msbgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dalbetix.b.AppStart;
import com.dalbetix.b.HomeStart;
import com.dalbetix.b.R;
import com.dalbetix.standin.cloud.MiscRoutes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * A plant of the user's own, created from the plant list with a name and a picture.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BglCustomPlantTest {

    @Rule
    public final BglTestSupport world = new BglTestSupport();

    @Test
    public void aPlantNeedsANameAndIsSavedWithItsPicture() throws Exception {
        // These are the routes that record uploads.
        MiscRoutes storage = world.cloud.miscRoutes;
        world.route("/device/bgl/add/guide", 1, MSBGLAddPlantsGuideActivity.class).findViewById(R.id.bt_plants).performClick();
        MSBGLSelectedPlantsActivity list = (MSBGLSelectedPlantsActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        // Waits for the custom plant fetch, so the search filters a loaded list.
        HomeStart.await(() -> world.cloud.calls.contains("/plant/v1/getCustomPlant"));
        ((EditText) list.findViewById(R.id.etSearch)).setText("Tomato");
        // No plant goes by that name, so the list offers to create one
        BglTestSupport.layOut(list.findViewById(R.id.plantRecycler));
        list.findViewById(R.id.addBtn).performClick();
        // The start is taken as a for-result start, so its intent can carry the result back later.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        MSBGLCreateCustomPlantActivity create = createScreen(open);

        // Saving with no name. The main looper is drained so that any request would already have
        // been made, and then neither the create call nor finishing may have happened.
        create.getTitleBar().findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(world.cloud.calls.contains("/plant/v1/createCustomPlant"));
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.name_input)).setText("Tomato");
        // A temp file with a .jpg name is the picked picture. A few bytes are written so it is not
        // empty.
        File photo = File.createTempFile("tomato", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The started screens are listed app-wide: the earlier ones go first, so that the next one is the picker
        while (shadowOf(create).getNextStartedActivityForResult() != null) {
        }
        // The image area starts the picker. The wait makes sure it has started before its request
        // is taken.
        create.findViewById(R.id.image_area).performClick();
        HomeStart.await(() -> shadowOf(create).peekNextStartedActivityForResult() != null);
        // The picker returns the temp file's uri. The screen then starts a crop whose intent names
        // an output path.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        String cropped = crop.getStringExtra("output_file_path");
        // No crop screen runs, so the picture is copied to the path the crop intent asked for.
        Files.copy(photo.toPath(), new File(cropped).toPath());
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output_file_path", cropped));
        create.getTitleBar().findViewById(R.id.tv_right).performClick();
        HomeStart.await(create::isFinishing);

        JSONObject saved = world.plants.customPlants.values().iterator().next().get(0);
        assertEquals("Tomato", saved.getString("name"));
        // There is one upload, the picture, and the saved plant's image url points at the local
        // host.
        assertEquals(1, storage.uploads.size());
        assertTrue(saved.getString("img").startsWith("http://127.0.0.1"));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    }

    @Test
    public void aPlantMadeWhileTheCatalogueIsEmptyIsListed() throws Exception {
        // With the catalogue emptied, only custom plants can show.
        world.plants.systemPlants.clear();
        world.route("/device/bgl/add/guide", 1, MSBGLAddPlantsGuideActivity.class).findViewById(R.id.bt_plants).performClick();
        MSBGLSelectedPlantsActivity list = (MSBGLSelectedPlantsActivity) AppStart.start(AppStart.nextStarted(AppStart.WAIT_MS));
        RecyclerView plants = list.findViewById(R.id.plantRecycler);
        // Nothing to choose from: the empty list offers to create a plant
        HomeStart.await(() -> {
            // The list is laid out on every poll, so the add button is found once it is shown.
            BglTestSupport.layOut(plants);
            return list.findViewById(R.id.addBtn) != null;
        });
        list.findViewById(R.id.addBtn).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        MSBGLCreateCustomPlantActivity create = createScreen(open);
        ((EditText) create.findViewById(R.id.name_input)).setText("Tomato");
        create.getTitleBar().findViewById(R.id.tv_right).performClick();
        HomeStart.await(create::isFinishing);
        // The create screen's result is handed to the list by hand, and the list then shows the
        // one made plant.
        shadowOf(list).receiveResult(open.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        HomeStart.await(() -> plants.getAdapter().getItemCount() == 1);
        assertEquals("Tomato", world.plants.customPlants.values().iterator().next().get(0).getString("name"));
    }

    /** The create screen that the list opens, its first preference and first category chosen. */
    private static MSBGLCreateCustomPlantActivity createScreen(ShadowActivity.IntentForResult open) throws Exception {
        // setup takes the activity to resumed. The wait is for its categories to load.
        MSBGLCreateCustomPlantActivity create = Robolectric.buildActivity(MSBGLCreateCustomPlantActivity.class, open.intent).setup().get();
        HomeStart.await(() -> ((RecyclerView) create.findViewById(R.id.category_recycler_view)).getAdapter().getItemCount() > 0);
        BglTestSupport.clickFirst(create.findViewById(R.id.preference_recycler_view));
        // Taps closer than 300 ms are dropped as one
        Thread.sleep(350);
        // The category is chosen after the pause. Callers then only add a name, or a picture,
        // before saving.
        BglTestSupport.clickFirst(create.findViewById(R.id.category_recycler_view));
        return create;
    }
}
