/*
 * Sets up the app-wide Glide instance. It caps the in-memory cache at a fixed byte size and
 * registers ImageLoader, so any request whose model is an ImageModel is served as an InputStream
 * through ImageFetcher.
 */
package com.dalbetix.b.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * <br> Description: Glide配置
 */
public class CustomGlideModule extends AppGlideModule {

    /**
     * config memory cache
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        int cacheSize100MegaBytes = 104857600;
        // 104857600 is 100 × 1024 × 1024 bytes; once cached resources go past it, the LRU cache
        // evicts the least recently used ones.
        builder.setMemoryCache(new LruResourceCache(cacheSize100MegaBytes));
    }

    /**
     * register the loader for ImageModel
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // No built-in loader takes ImageModel, so the appended factory is the one Glide uses for
        // that model.
        registry.append(ImageModel.class, InputStream.class, new ImageLoader.Factory());
    }
}
