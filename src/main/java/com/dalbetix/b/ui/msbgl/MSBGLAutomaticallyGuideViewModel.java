/*
 * Builds the growth-stage list for the automatic guide and posts it to the LiveData held by
 * BaseBglViewModel.
 */
package com.dalbetix.b.ui.msbgl;

import com.dalbetix.R;

import java.util.ArrayList;
import java.util.List;

public class MSBGLAutomaticallyGuideViewModel extends BaseBglViewModel {

    /**
     * Entries pair by index with stageNameIds and stageTypes from the base class, so all four
     * arrays must keep the same order.
     */
    private final int[] iconIds = new int[]{
            R.drawable.sprinkler_bloom_icon,
            R.drawable.sprinkler_growth_icon,
            R.drawable.sprinkler_seedling_icon,
            R.drawable.sprinkler_mature_icon
    };

    private final int[] titleIds = new int[]{
            R.string.sprinkler_bloom_level,
            R.string.sprinkler_growth_level,
            R.string.sprinkler_seedling_level,
            R.string.sprinkler_mature_level
    };

    public void loadStages() {
        List<Stage> stages = new ArrayList<>();
        // The loop is bounded by stageNameIds. If that array had more than four entries,
        // iconIds[i] would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < stageNameIds.length; i++) {
            Stage stage = new Stage();
            stage.nameResId = stageNameIds[i];
            stage.iconResId = iconIds[i];
            stage.type = stageTypes[i];
            stage.level = titleIds[i];
            stage.selected = false;
            stages.add(stage);
        }
        // postValue hands the list to the main thread later, so it can be called from any thread
        // and observers get the list after this returns.
        getStages().postValue(stages);
    }
}
