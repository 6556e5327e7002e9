/*
 * A RequestManager subclass whose builder methods return GlideRequest and whose default options
 * are always stored as GlideOptions. Its as() override creates every typed builder. The superclass
 * asBitmap, asDrawable, asGif, download and load methods go through as(), which is why their
 * results can be cast to GlideRequest here.
 */
package com.dalbetix.b.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
                         @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options that are not already a GlideOptions are copied onto a fresh GlideOptions with apply,
     * so the stored defaults are always that type.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // GlideOptions are used as they are.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Other options are copied into new GlideOptions.
            super.setRequestOptions((GlideOptions) new GlideOptions().apply(requestOptions));
        }
    }

    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        // Merges the options into the defaults for requests this manager starts later. It is
        // synchronized so that concurrent callers don't interleave updates to the defaults.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // This manager is passed as owner, so the builder's requests follow the manager's
        // lifecycle.
        return new GlideRequest<ResourceType>(glide, this, resourceClass, context);

    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        // Decodes only animated GIF data, and fails for other images.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @SuppressWarnings("unused")
    @Override
    @CheckResult
    public GlideRequest<File> download(@Nullable Object model) {
        // Returns a File request that fetches the model's source data into Glide's disk cache
        // without decoding it.
        return (GlideRequest<File>) super.download(model);
    }

    @NonNull
    @SuppressWarnings("unused")
    @Override
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Each load overload amounts to asDrawable().load(model), so the result is a Drawable; an
        // ImageModel passed here is resolved by ImageLoader.
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }
}
