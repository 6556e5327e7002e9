package com.hitomi.tilibrary.loader;

import java.io.File;

/**
 * Loads the image file of a url for Transferee.
 */
public interface ImageLoader {

    File getCacheDirectory();

    /**
     * The cached file of the url, or null when it is not cached.
     */
    File getCachedFile(String url);

    /**
     * Transferee sets the result on an ImageView, so onResult must run on the main thread.
     */
    void loadImage(String url, SourceCallback callback);

    interface SourceCallback {
        void onStart();

        /**
         * status 1: loaded into resource; status 0: failed, resource is null.
         */
        void onResult(int status, File resource);
    }
}
