/*
 * show() builds a ViewPager over the config's sources inside a full-screen Dialog. PagesAdapter
 * makes each page, and loadPage shows the miss placeholder, asks the ImageLoader for the file,
 * then puts in the decoded bitmap or the error placeholder. The dialog field is the shared state:
 * show() does nothing while it is showing, and dismiss() closes and clears it. apply() has to come
 * before show().
 */
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hitomi.tilibrary.loader.ImageLoader;

import java.io.File;

/**
 * Shows the images of a TransferConfig full screen, one page each; a tap on a page closes it.
 * Each page loads its file through the config's ImageLoader. getDefault() makes one, apply() takes
 * a config, show() shows, dismiss() closes.
 */
public class Transferee {
    private final Context context;
    private TransferConfig config;
    private Dialog dialog;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    public void show() {
        // Nothing is shown without a config, with an empty source list, or a second time while the
        // dialog is up.
        if (config == null || config.sourceUrls.isEmpty() || (dialog != null && dialog.isShowing())) {
            return;
        }
        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(config.backgroundColor);
        // Keeps at least one page loaded on each side even when the config asks for fewer.
        pager.setOffscreenPageLimit(Math.max(1, config.offscreenPageLimit));
        pager.setAdapter(new PagesAdapter());
        // Clamps the start page: nowIndex 7 with 3 sources opens page 2, and -1 opens page 0;
        // false jumps without a scroll animation.
        pager.setCurrentItem(Math.max(0, Math.min(config.nowIndex, config.sourceUrls.size() - 1)), false);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Android requires window features to be requested before content is set, so this has to
        // precede setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(pager);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field lets show() open a new dialog and makes a second dismiss do
            // nothing.
            dialog = null;
        }
    }

    private void loadPage(int position, ImageView imageView) {
        if (config.missPlaceHolder != 0) {
            imageView.setImageResource(config.missPlaceHolder);
        }
        ImageLoader loader = config.imageLoader;
        // Without a loader the page keeps the miss placeholder, or stays empty when there is none.
        if (loader == null) {
            return;
        }
        loader.loadImage(config.sourceUrls.get(position), new ImageLoader.SourceCallback() {
            @Override
            public void onStart() {
                if (config.progressIndicator != null) {
                    config.progressIndicator.onStart(position);
                }
            }

            @Override
            public void onResult(int status, File resource) {
                if (config.progressIndicator != null) {
                    config.progressIndicator.onFinish(position);
                }
                // Only status 1 with a file is decoded, at full size; decodeFile returns null for
                // data it cannot read, which also leads to the error placeholder.
                Bitmap bitmap = status == 1 && resource != null ? BitmapFactory.decodeFile(resource.getAbsolutePath()) : null;
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else if (config.errorPlaceHolder != 0) {
                    imageView.setImageResource(config.errorPlaceHolder);
                }
            }
        });
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return config.sourceUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself is the key instantiateItem returns, so identity is the whole
            // test.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (config.progressIndicator != null) {
                // The indicator is attached before loading starts, so onStart from the loader
                // finds this page's indicator.
                config.progressIndicator.attach(position, page);
            }
            // A tap anywhere on the page closes the whole viewer.
            page.setOnClickListener(v -> dismiss());
            container.addView(page);
            loadPage(position, imageView);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
