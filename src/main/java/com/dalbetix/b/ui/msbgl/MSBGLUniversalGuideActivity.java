/*
 * Shows a static guide screen for universal mode: a toolbar with the mode title and a close icon
 * that finishes the activity, and two text views filled from format strings that embed the mode
 * name and, in the second, the app id from App.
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

public class MSBGLUniversalGuideActivity extends MBaseActivity2 {
    /**
     * Only the target class is set; the screen reads no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MSBGLUniversalGuideActivity.class);
    }
    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msbgl_guide_universal);
        initViews();
    }

    private void initViews() {
        getToolbar().setTitle(getString(R.string.universal_mode));
        getToolbar().setLeftIconResource(R.drawable.icon_closeb, this::onCloseClicked);
        TextView textView = findViewById(R.id.content_txt_1);
        textView.setText(String.format(getString(R.string.msb_universal_mode_description), getString(R.string.universal_mode)));
        TextView content2 = findViewById(R.id.content_txt_2);
        // The second format string takes two arguments in order: the mode label, then the app id.
        content2.setText(String.format(getString(R.string.universal_mode_guide_content2), getString(R.string.universal_mode), App.getInstance().getAppId()));
    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    protected int getStatusBarColor() {
        // Resolves the colorAIBackground attribute from the current theme so the status bar
        // follows the themed background.
        return getColor(ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.colorAIBackground));
    }
}
