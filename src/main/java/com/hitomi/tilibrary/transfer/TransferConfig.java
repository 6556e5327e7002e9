/*
 * Holds package-private fields that Transferee reads directly, filled through one Builder.
 * create() returns the builder's own instance, so setters called on the builder afterwards still
 * change that config. A placeholder of 0 means none, as Transferee checks for 0. Defaults are an
 * opaque black background, 300 ms and one offscreen page.
 */
package com.hitomi.tilibrary.transfer;

import com.hitomi.tilibrary.loader.ImageLoader;
import com.hitomi.tilibrary.style.progress.ProgressBarIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * What Transferee shows: the image sources, where to start, and how pages look while they load.
 * The builder's methods carry the library's names, except b() to g(): six boolean switches whose
 * use does not tell which is which, so they keep their shrunk names. The duration set by
 * setDuration() and the flags set by b() to g() are kept but do not change the small viewer.
 */
public class TransferConfig {
    List<String> sourceUrls = new ArrayList<>();
    /**
     * Transferee clamps this into the list, so an out-of-range index shows the first or last
     * image.
     */
    int nowIndex;
    int missPlaceHolder;
    int errorPlaceHolder;
    int backgroundColor = 0xFF000000;
    long duration = 300L;
    /**
     * Transferee raises anything below 1 to 1.
     */
    int offscreenPageLimit = 1;
    ProgressBarIndicator progressIndicator;
    ImageLoader imageLoader;
    /**
     * flags[0] to flags[5] are set by b() to g() in that order.
     */
    final boolean[] flags = new boolean[6];

    public static Builder build() {
        return new Builder();
    }

    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        /** Image sources (urls, file paths or android.resource uris). */
        public Builder setSourceUrlList(List<String> sourceUrls) {
            // The list is copied, so later changes to the caller's list do not reach the config; a
            // null list throws from the ArrayList constructor.
            config.sourceUrls = new ArrayList<>(sourceUrls);
            return this;
        }

        /** Index of the image shown first. */
        public Builder setNowThumbnailIndex(int index) {
            config.nowIndex = index;
            return this;
        }

        /** Drawable shown while an image loads. */
        public Builder setMissPlaceHolder(int drawableRes) {
            config.missPlaceHolder = drawableRes;
            return this;
        }

        /** Drawable shown when an image fails to load. */
        public Builder setErrorPlaceHolder(int drawableRes) {
            config.errorPlaceHolder = drawableRes;
            return this;
        }

        public Builder setProgressIndicator(ProgressBarIndicator indicator) {
            config.progressIndicator = indicator;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            config.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setDuration(long duration) {
            config.duration = duration;
            return this;
        }

        /** Pages kept loaded on each side of the shown one. */
        public Builder setOffscreenPageLimit(int limit) {
            config.offscreenPageLimit = limit;
            return this;
        }

        public Builder b(boolean value) {
            config.flags[0] = value;
            return this;
        }

        public Builder c(boolean value) {
            config.flags[1] = value;
            return this;
        }

        public Builder d(boolean value) {
            config.flags[2] = value;
            return this;
        }

        public Builder e(boolean value) {
            config.flags[3] = value;
            return this;
        }

        public Builder f(boolean value) {
            config.flags[4] = value;
            return this;
        }

        public Builder g(boolean value) {
            config.flags[5] = value;
            return this;
        }

        /**
         * No copy is made, so a builder reused after create() changes this config.
         */
        public TransferConfig create() {
            return config;
        }
    }
}
