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

/**
 * Static guide screen that explains the two preference levels and the neutral category for
 * choosing plants.
 */
public class MSBGLChoosePlantsGuideActivity extends MBaseActivity2 {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MSBGLChoosePlantsGuideActivity.class);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        // Raw resource ids are used here, while the text views are looked up through R.id.
        setContentView(2131492911);

        initViews();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), 2130969921));
    }

    private void initViews() {
        getTitleLayout().setTitle(getString(2131821028));
        getTitleLayout().setRightIcon(2131231028, this::onCloseClicked);

        TextView level1Name = findViewById(R.id.level1Name);
        TextView level2Name = findViewById(R.id.level2Name);
        TextView neutralName = findViewById(R.id.neutralName);

        // The colon is added in code, so the strings themselves have none.
        level1Name.setText(getString(2131820947) + ":");
        level2Name.setText(getString(2131820948) + ":");
        neutralName.setText(getString(2131820949) + ":");

        TextView level1Instruction = findViewById(R.id.level1Instruction);
        TextView level2Instruction = findViewById(R.id.level2Instruction);
        TextView neutralInstruction = findViewById(R.id.neutralInstruction);

        // The level-1 and neutral texts take the app id as a format argument, and the level-2 and
        // neutral texts take another string; the argument order must match the placeholders in
        // each format string.
        level1Instruction.setText(String.format(getString(2131820908), App.getInstance().getAppId()));
        level2Instruction.setText(String.format(getString(2131820909), getString(2131820971)));
        neutralInstruction.setText(String.format(getString(2131820910), getString(2131820971), App.getInstance().getAppId()));
    }

    private void onCloseClicked(View view) {
        finish();
    }
}
