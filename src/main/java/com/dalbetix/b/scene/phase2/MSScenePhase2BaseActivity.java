/*
 * Shows the title bar and paints both the main view and the title bar in the primary_new color,
 * for the subclasses that extend it.
 */
package com.dalbetix.b.scene.phase2;

import android.os.Bundle;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;

public abstract class MSScenePhase2BaseActivity extends MBaseActivity2 {

    @Override
    protected void initViews2(Bundle savedInstanceState) {

        setTitleBarVisible(true);
        // The second color comes from getTitleBarBackgroundColor, so a subclass that overrides it
        // changes that argument too.
        setMainViewColor(getResources().getColor(R.color.primary_new), getTitleBarBackgroundColor());
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.primary_new);
    }
}
