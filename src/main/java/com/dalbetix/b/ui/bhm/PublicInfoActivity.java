/*
 * Shows a title and a block of text on a plain screen. createIntent stores them under EXTRA_TITLE
 * and EXTRA_DATA, and initViews2 reads the same keys into the title bar and the info_text view, so
 * the two must change together. The back icon finishes the activity, and the title bar color comes
 * from the theme's primaryColor attribute.
 */
package com.dalbetix.b.ui.bhm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbetix.b.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.theme.ThemeResourceUtils;

public class PublicInfoActivity extends MBaseActivity2 {
    public static Intent createIntent(Context context, String title, String data) {
        Intent intent = new Intent(context, PublicInfoActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_DATA", data);
        return intent;
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setContentView(R.layout.activity_public_info);
        getTitleLayout().setLeftIconResource(R.drawable.ic_back, this::onNavBackClick);
        TextView textView = findViewById(R.id.info_text);
        Intent intent = getIntent();
        if (intent != null) {
            getTitleLayout().setTitle(intent.getStringExtra("EXTRA_TITLE"));
            textView.setText(intent.getStringExtra("EXTRA_DATA"));
        }
    }

    private void onNavBackClick(View v) {
        finish();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        // Resolves the theme attribute to a color resource id first, then getColor turns that id
        // into a color value.
        return getColor(
                ThemeResourceUtils.getThemeResourceId(getTheme(), R.attr.primaryColor)
        );
    }
}
