/*
 * A Glide model loader for ImageModel that builds one ImageFetcher per request. It keys the result
 * by the ImageModel itself, so cache hits depend on ImageModel's equals and hashCode. It accepts
 * every ImageModel and ignores the requested size and options, and its Factory makes a new loader
 * each time Glide asks.
 */
package com.dalbetix.b.utils.glide;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class ImageLoader implements ModelLoader<ImageModel, InputStream> {

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(ImageModel imageModel, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(imageModel), new ImageFetcher(imageModel));
    }

    @Override
    public boolean handles(ImageModel imageModel) {
        return true;
    }

    /**
     * Factory for {@link ImageLoader}.
     */
    public static class Factory implements ModelLoaderFactory<ImageModel, InputStream> {
        @Override
        public ModelLoader<ImageModel, InputStream> build(MultiModelLoaderFactory unused) {
            return new ImageLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
