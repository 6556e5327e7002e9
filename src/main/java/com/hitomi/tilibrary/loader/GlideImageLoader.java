/*
 * Downloads an image URL through Glide and reports the outcome to a SourceCallback. loadImage
 * records the callback by URL and calls onStart; Glide's listener later delivers status 1 with the
 * file or status 0 with null, then drops the URL from the map. A separate cache directory under
 * the app cache is looked up by the URL's last path segment.
 */
package com.hitomi.tilibrary.loader;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Glide 对应图片加载器。
 */
public class GlideImageLoader implements ImageLoader {

    private final Context context;
    /**
     * Keyed by URL, so a second loadImage for the same URL replaces the earlier entry, and the
     * failure listener reports to whichever entry is current at that moment.
     */
    private final Map<String, SourceCallback> sourceCallbacks;

    private GlideImageLoader(Context context) {
        this.context = context;
        this.sourceCallbacks = new HashMap<>();
    }

    /**
     * Keeps the text after the last slash, e.g. "img/cats/a.jpg" gives "a.jpg"; since split drops
     * trailing empty parts, "img/cats/" gives "cats".
     */
    private String getFileName(String url) {
        String[] strings = url.split("/");
        return strings[strings.length - 1];
    }

    public static GlideImageLoader create(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public File getCacheDirectory() {
        File file = new File(context.getCacheDir(), "TransGlide");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    @Override
    public File getCachedFile(String url) {
        File file = new File(getCacheDirectory(), getFileName(url));
        return file.exists() ? file : null;
    }

    @Override
    public void loadImage(final String url, final SourceCallback sourceCallback) {
        sourceCallbacks.put(url, sourceCallback);

        if (sourceCallback != null) {
            sourceCallback.onStart();
        }
        Glide.with(context)
                .download(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        SourceCallback sourceCallback = sourceCallbacks.get(url);
                        if (sourceCallback != null) {
                            // status 0: load failed
                            sourceCallback.onResult(0, null);
                        }
                        sourceCallbacks.remove(url);
                        // Returning false lets Glide still notify the target in its usual way.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // Uses the callback captured from this loadImage call rather than the map
                        // entry that onLoadFailed reads.
                        if (sourceCallback != null) {
                            // status 1: loaded
                            sourceCallback.onResult(1, resource);
                        }
                        sourceCallbacks.remove(url);
                        return false;
                    }
                })
                .preload();
    }

}
