/*
 * Shows the categorization settings guide. When opened for initial configuration, it also reveals
 * a section with two animated GIF examples loaded from app assets in the current language. Each
 * GIF load is posted to its ImageView so that it runs after layout. The load sizes the view to a
 * 240:286 width-to-height ratio and then hands the asset URL to Glide.
 */
package com.dalbetix.b.ui.msbgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.R;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.theme.ThemeResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivira.framework.utils.LocaleManager;

public class MSBGLCategorizationGuideActivity extends MBaseActivity2 {

    private ImageView unifiedImage;
    private ImageView disparateImage;

    /**
     * The boolean is stored under the key "type", which initViews reads back with a default of
     * false.
     */
    public static Intent createIntent(Context context, boolean isInitialConfig) {
        Intent intent = new Intent(context, MSBGLCategorizationGuideActivity.class);
        intent.putExtra("type", isInitialConfig);
        return intent;
    }

    private void initViews() {
        boolean isInitialConfig = getIntent().getBooleanExtra("type", false);
        getTitleLayout().setTitle(getString(R.string.sprinkler_categorization_settings));
        getTitleLayout().setLeftIconResource(R.drawable.ic_topbar_back, this::onBackClick);
        ConstraintLayout layout2 = findViewById(R.id.layout_gif);
        // When the flag is false, layout_gif keeps the visibility given in the layout file, and
        // the images are never looked up or loaded.
        if (isInitialConfig) {
            layout2.setVisibility(View.VISIBLE);
            unifiedImage = findViewById(R.id.unified_img);
            disparateImage = findViewById(R.id.disparate_img);
            // post defers each load until the view has been laid out, so getWidth returns the
            // measured width.
            unifiedImage.post(this::loadUnifiedGif);
            disparateImage.post(this::loadDisparateGif);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadUnifiedGif() {
        int width = unifiedImage.getWidth();
        // If the width is still 0, the height stays as declared and the GIF loads at that size.
        if (width > 0) {
            // Integer math keeps the 240:286 ratio. For example, width 480 gives 286*480/240 =
            // 572, and width 300 gives 85800/240 = 357 after truncation.
            int height = 286 * width / 240;
            // The cast requires the image's parent to be a ConstraintLayout; any other parent
            // would throw ClassCastException.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) unifiedImage.getLayoutParams();
            lp.height = height;
            unifiedImage.setLayoutParams(lp);
        }
        // Bypasses Glide's memory cache but lets its disk cache pick the strategy, and shows a
        // placeholder until the GIF is ready.
        Glide.with(MSBGLCategorizationGuideActivity.this)
                .asGif()
                .load(getUnifiedGifUrl())
                .placeholder(R.drawable.sprinkler_ic_image_placeholder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(unifiedImage);
    }

    private String getUnifiedGifUrl() {
        // Only de, fr, es and it have localized assets, and any other code falls back to the
        // default file. A null code would make the string switch throw NullPointerException.
        switch (LocaleManager.getInstance().getLanguage2()) {
            case "de":
                return "file:///android_asset/gif/unified_de.gif";
            case "fr":
                return "file:///android_asset/gif/unified_fr.gif";
            case "es":
                return "file:///android_asset/gif/unified_es.gif";
            case "it":
                return "file:///android_asset/gif/unified_it.gif";
            default:
                return "file:///android_asset/gif/unified.gif";
        }
    }

    /**
     * Uses the same sizing and loading as loadUnifiedGif, for the second example image.
     */
    private void loadDisparateGif() {
        int width = disparateImage.getWidth();
        if (width > 0) {
            int height = 286 * width / 240;
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) disparateImage.getLayoutParams();
            lp.height = height;
            disparateImage.setLayoutParams(lp);
        }
        Glide.with(MSBGLCategorizationGuideActivity.this)
                .asGif()
                .load(getDisparateGifUrl())
                .placeholder(R.drawable.sprinkler_ic_image_placeholder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(disparateImage);
    }

    /**
     * Uses the same language mapping as getUnifiedGifUrl, with the disparate file names.
     */
    private String getDisparateGifUrl() {
        switch (LocaleManager.getInstance().getLanguage2()) {
            case "de":
                return "file:///android_asset/gif/disparate_de.gif";
            case "fr":
                return "file:///android_asset/gif/disparate_fr.gif";
            case "es":
                return "file:///android_asset/gif/disparate_es.gif";
            case "it":
                return "file:///android_asset/gif/disparate_it.gif";
            default:
                return "file:///android_asset/gif/disparate.gif";
        }
    }

    @Override
    protected void initViews2(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.sprinkler_activity_categorization_guide);
        initViews();
    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getColor(ThemeResourceUtils.getThemeResourceId(this.getTheme(), R.attr.commonBgColor));
    }
}
