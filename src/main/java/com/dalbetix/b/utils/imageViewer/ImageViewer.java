/*
 * A fluent builder for launching the full-screen image viewer. Every setter writes into the shared
 * ViewerSpec singleton instead of the Intent, and ImageViewerActivity and its adapter read that
 * singleton once the activity starts. Each builder constructor first resets the singleton, so
 * creating a builder wipes any earlier configuration. start and startFromFragment resolve the
 * optional placeholder and error drawables, pick a launch animation and start the activity.
 */
package com.dalbetix.b.utils.imageViewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalbetix.b.R;
import com.dalbetix.b.utils.imageViewer.loader.GlideImageLoader;
import com.dalbetix.b.utils.imageViewer.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ImageViewer {
    private ActivityOptionsCompat transitionOptions;
    private int placeholderResId;
    private int errorResId;

    private final ViewerSpec spec = ViewerSpec.INSTANCE;

    /**
     * Wraps the single item in a one-element list so the adapter always works with a list. The
     * Glide loader is the default until setImageLoader replaces it.
     */
    private ImageViewer(@NonNull Object item) {
        spec.reset();
        List<Object> list = new ArrayList<>();
        list.add(item);
        spec.listData = list;
        spec.imageLoader = new GlideImageLoader();
    }

    private ImageViewer(@NonNull List<?> list) {
        spec.reset();
        spec.listData = list;
        spec.imageLoader = new GlideImageLoader();
    }

    private void loadDrawables(Context context) {
        // A drawable already in the spec is kept; a resource id of 0 means none was given.
        if (spec.placeholderDrawable == null && placeholderResId != 0) {
            spec.placeholderDrawable = ContextCompat.getDrawable(context, placeholderResId);
        }

        if (spec.errorDrawable == null && errorResId != 0) {
            spec.errorDrawable = ContextCompat.getDrawable(context, errorResId);
        }
    }

    public static ImageViewer ofItem(@NonNull Object item) {
        return new ImageViewer(item);
    }

    public static ImageViewer ofList(@NonNull List<?> list) {
        return new ImageViewer(list);
    }

    public ImageViewer setImageLoader(@NonNull ImageLoader imageLoader) {
        spec.imageLoader = imageLoader;
        return this;
    }

    public ImageViewer setShowIndicator(boolean isShowIndicator) {
        spec.isShowIndicator = isShowIndicator;
        return this;
    }

    /**
     * Stored in the spec only; after reset it is 3.
     */
    public ImageViewer setOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    /**
     * 点击图片的index
     */
    public ImageViewer setPosition(int position) {
        spec.position = position;
        return this;
    }

    /**
     * call it for a hero transition animation
     */
    public void start(@NonNull Activity activity, @Nullable View startImg) {
        loadDrawables(activity);
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        // The options are built on the first start and reused by later starts from the same
        // builder, even if a different start view is passed.
        if (transitionOptions == null) {
            if (startImg != null) {
                // With a start view, that view is shared with the viewer under the transition name
                // "shared_element". Without one, the viewer's custom open animations are used.
                transitionOptions =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                                startImg, "shared_element");
            } else {
                transitionOptions =
                        ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.viewer_open_enter, R.anim.viewer_open_exit);
            }
        }
        Bundle options = transitionOptions != null ? transitionOptions.toBundle() : null;
        activity.startActivity(intent, options);
    }

    public void startFromFragment(@NonNull Fragment fragment, @Nullable View startImg) {
        loadDrawables(fragment.getContext());
        Intent intent = new Intent(fragment.getContext(), ImageViewerActivity.class);
        if (transitionOptions == null) {
            if (startImg != null) {
                // The scene transition needs the hosting activity, while the custom animation
                // needs only a context.
                transitionOptions = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(fragment.getActivity(), startImg, "shared_element");
            } else {
                transitionOptions =
                        ActivityOptionsCompat.makeCustomAnimation(fragment.getContext(), R.anim.viewer_open_enter, R.anim.viewer_open_exit);
            }
        }
        Bundle options = transitionOptions != null ? transitionOptions.toBundle() : null;
        fragment.startActivity(intent, options);
    }

    public ImageViewer setTheme(@StyleRes int theme) {
        spec.theme = theme;
        return this;
    }
}
