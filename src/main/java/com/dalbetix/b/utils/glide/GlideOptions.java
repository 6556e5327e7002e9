package com.dalbetix.b.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link com.bumptech.glide.request.RequestOptions} whose option methods return {@link GlideOptions}.
 */
@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions {

    @Override
    @CheckResult
    @NonNull
    public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Every override here narrows the return type to GlideOptions so chained calls keep that
        // type; the cast holds because the parent methods return this same instance.
        return (GlideOptions) super.apply(options);
    }

    @Override
    @NonNull
    public GlideOptions b() {
        // Unlike the others it lacks @CheckResult, because it changes the options in place and its
        // result may be ignored.
        return (GlideOptions) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions c() {
        return (GlideOptions) super.c();
    }

    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions decode(@NonNull Class<?> decodeClass) {
        return (GlideOptions) super.decode(decodeClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions k(@Nullable Drawable drawable) {
        return (GlideOptions) super.k(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions l() {
        return (GlideOptions) super.l();
    }

    @Override
    @NonNull
    public GlideOptions T() {
        // Also has no @CheckResult; like b(), the returned value does not need to be used.
        return (GlideOptions) super.T();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions V() {
        return (GlideOptions) super.V();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions X() {
        return (GlideOptions) super.X();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions Y() {
        return (GlideOptions) super.Y();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions d0(@DrawableRes int resourceId) {
        return (GlideOptions) super.d0(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions e0(@Nullable Drawable drawable) {
        return (GlideOptions) super.e0(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Glide accepts a multiplier only in the range 0.0 to 1.0, as the annotation states.
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions p0(boolean value) {
        return (GlideOptions) super.p0(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions q0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.q0(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideOptions v0(boolean value) {
        return (GlideOptions) super.v0(value);
    }
}
