/*
 * Shows a static guide explaining the plant light levels, under a themed title bar whose right
 * icon closes the screen.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.App;
import com.dalbetix.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.theme.ThemeResourceUtils;

public class MSBGLChoosePlantsGuideActivity extends MBaseActivity2 {

    /**
     * Carries no extras, so the screen needs nothing from its caller.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MSBGLChoosePlantsGuideActivity.class);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msbgl_choose_plants_guide);

        initViews();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the theme's primaryColor attribute to a resource id before reading the color,
        // so the bar follows the active theme.
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryColor));
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(R.string.plants_guide_title));
        // The back drawable sits on the right and only finishes the activity.
        getTitleLayout().setRightIcon(R.drawable.ic_back, this::onCloseClicked);

        TextView level1Name = findViewById(R.id.level1Name);
        TextView level2Name = findViewById(R.id.level2Name);
        TextView neutralName = findViewById(R.id.neutralName);

        // Each label is a shared level name with a colon appended.
        level1Name.setText(getString(R.string.light_level_high) + ":");
        level2Name.setText(getString(R.string.light_level_medium) + ":");
        neutralName.setText(getString(R.string.light_level_neutral) + ":");

        TextView level1Instruction = findViewById(R.id.level1Instruction);
        TextView level2Instruction = findViewById(R.id.level2Instruction);
        TextView neutralInstruction = findViewById(R.id.neutralInstruction);

        // Each instruction fills its format string: level 1 with the app id, level 2 with the
        // default-setting text, and neutral with both, in that order.
        level1Instruction.setText(String.format(getString(R.string.plants_guide_level1_format), App.getInstance().getAppId()));
        level2Instruction.setText(String.format(getString(R.string.plants_guide_level2_format), getString(R.string.default_setting)));
        neutralInstruction.setText(String.format(getString(R.string.plants_guide_neutral_format), getString(R.string.default_setting), App.getInstance().getAppId()));
    }

    private void onCloseClicked(View view) {
        finish();
    }
}
