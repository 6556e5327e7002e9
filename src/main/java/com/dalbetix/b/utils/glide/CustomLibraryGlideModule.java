/*
 * Registers the same ImageModel to InputStream loader factory as CustomGlideModule, but from a
 * LibraryGlideModule rather than the app module.
 */
package com.dalbetix.b.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

/**
 * <br> Description: Glide配置
 */
public class CustomLibraryGlideModule extends LibraryGlideModule {

    /**
     * register the loader for ImageModel
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(ImageModel.class, InputStream.class, new ImageLoader.Factory());
    }
}
