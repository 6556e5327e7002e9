/*
 * Contract for filling an ImageView either from an integer id or from any source object, each with
 * an optional placeholder and an optional error drawable.
 */
package com.dalbetix.b.utils.imageViewer.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public interface ImageLoader {
    void loadResource(Context context, ImageView imageView, int id, @Nullable Drawable placeholder, @Nullable Drawable errorImage);

    void loadImage(Context context, ImageView imageView, Object uri, @Nullable Drawable placeholder, @Nullable Drawable errorImage);

}
