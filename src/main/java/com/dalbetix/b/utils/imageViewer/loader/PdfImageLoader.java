/*
 * Fills an ImageView through Glide with the bitmap that the PdfBitmapLoader singleton returns for
 * an integer id, and only loadResource does any work. The class is marked as needing API 21
 * (Lollipop) or newer.
 */
package com.dalbetix.b.utils.imageViewer.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dalbetix.b.ui.webview.PdfBitmapLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class PdfImageLoader implements ImageLoader {

    @Override
    public void loadResource(Context context, ImageView imageView, int id, @Nullable Drawable placeholder, @Nullable Drawable errorImage) {
        // Glide's memory and disk caches are both bypassed, so each call shows what getBitmap
        // returns now and not an earlier result. SIZE_ORIGINAL stops Glide from scaling the bitmap
        // down to the view's size.
        Glide.with(context)
                .load(PdfBitmapLoader.getInstance().getBitmap(id, context))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(placeholder)
                .error(errorImage)
                .into(imageView);
    }

    /**
     * Left empty; this loader only handles integer ids.
     */
    @Override
    public void loadImage(Context context, ImageView imageView, Object uri, @Nullable Drawable placeholder, @Nullable Drawable errorImage) {

    }
}
