/*
 * Loads an image into an ImageView through Glide, showing the given placeholder while it loads and
 * the error drawable if the load fails. An ImageDataSource argument is unwrapped to the object its
 * getData returns, and any other object goes to Glide as it is.
 */
package com.dalbetix.b.utils.imageViewer.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dalbetix.b.utils.imageViewer.ImageDataSource;
import com.bumptech.glide.Glide;

public class GlideImageLoader implements ImageLoader {

    /**
     * Left empty, so an integer id starts no load and the view keeps whatever it already shows.
     */
    @Override
    public void loadResource(Context context, ImageView imageView, int id, @Nullable Drawable placeholder, @Nullable Drawable errorImage) {

    }

    @Override
    public void loadImage(Context context, ImageView imageView, Object uri, @Nullable Drawable placeholder, @Nullable Drawable errorImage) {
        if (uri instanceof ImageDataSource) {
            Glide.with(context)
                    .load(((ImageDataSource)uri).getData())
                    .placeholder(placeholder)
                    .error(errorImage)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(uri)
                    .placeholder(placeholder)
                    .error(errorImage)
                    .into(imageView);
        }
    }
}
