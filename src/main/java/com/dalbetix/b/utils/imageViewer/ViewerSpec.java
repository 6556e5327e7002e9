/*
 * A single shared holder for the viewer's settings: ImageViewer writes them, and
 * ImageViewerActivity, the adapter and its holders read them. The initializer sets the defaults,
 * and reset restores the same values.
 */
package com.dalbetix.b.utils.imageViewer;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.dalbetix.b.R;
import com.dalbetix.b.utils.imageViewer.loader.ImageLoader;

import java.util.List;

enum ViewerSpec {
    INSTANCE;

    int position;
    boolean isShowIndicator;
    @Nullable
    Drawable placeholderDrawable;
    List<?> listData;
    @Nullable
    ImageLoader imageLoader;
    @Nullable
    Drawable errorDrawable;

    int orientation;
    @StyleRes
    int theme;

    ImageView originImageView;

    {
        theme = R.style.ScaleXAnimationTheme;
        orientation = 3;
    }

    /**
     * Called by each ImageViewer constructor, so a new builder never inherits an earlier viewer's
     * list, loader or drawables.
     */
    void reset() {
        position = 0;
        listData = null;
        imageLoader = null;
        isShowIndicator = false;
        placeholderDrawable = null;
        errorDrawable = null;
        originImageView = null;
        theme = R.style.ScaleXAnimationTheme;
        orientation = 3;
    }
}
