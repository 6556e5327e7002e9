/*
 * Static helpers that start Glide loads of an image URL into an ImageView, each with a placeholder
 * and a fit-center, circle-crop or rounded-corner look. loadImageForChannel and loadRoundedImage
 * check the value from App.getInstance().getUserId(). For some values they wrap the URL in an
 * ImageModel with a local path from buildCachePath, so the load goes through the loader registered
 * in the Glide modules. The static option fields are reassigned on every call, so each call starts
 * from what the previous one left on them.
 */
package com.dalbetix.b.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.dalbetix.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalbetix.b.R;

public class DisplayImage {

    /**
     * This is a circular copy of the image_placeholder bitmap. createCircleDrawable builds it on
     * the first circle load, and every later circle load reuses it as the placeholder.
     */
    private static RoundedBitmapDrawable circleDrawable;

    /**
     * Shared by loadImage, loadImageForChannel and loadRoundedImage, and each of them reassigns it
     * before applying it.
     */
    public static RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .fitCenter();

    public static RequestOptions defaultOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .fitCenter();

    public static void loadImage(Context context, ImageView imageView, String url, boolean isCircle) {
        if (isCircle) {
            if (null == circleDrawable) {
                // Decoding the bitmap needs a Context, so the drawable is built on the first
                // circle request and not when the class loads.
                createCircleDrawable(context);
            }
            requestOptions = requestOptions.placeholder(circleDrawable).circleCrop();
        } else {
            // fitCenter replaces any circleCrop that an earlier circle call left on the shared
            // options.
            requestOptions = requestOptions.placeholder(R.drawable.image_placeholder).fitCenter();
        }

        // Glide.with(context) ties the request to that context's lifecycle, and into() clears any
        // earlier request on the same ImageView.
        Glide.with(context)
                .load(url).apply(requestOptions).into(imageView);
    }

    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int resId){
        defaultOptions = defaultOptions.placeholder(resId);
        Glide.with(context)
                .load(url).apply(defaultOptions).into(imageView);
    }

    public static void loadImageForChannel(Context context, ImageView imageView, String url, boolean isCircle) {
        if (isCircle) {
            if (null == circleDrawable) {
                createCircleDrawable(context);
            }
            requestOptions = requestOptions.placeholder(circleDrawable).circleCrop();
        } else {
            requestOptions = requestOptions.placeholder(R.drawable.image_placeholder).fitCenter();
        }

        boolean useModel = false;
        String curChannel = App.getInstance().getUserId();

        // Only "a", "c" and "b" switch to ImageModel. The else-if sets the value useModel already
        // has, so any other value, null included, loads the plain URL; for example "g" gives
        // false.
        if ("a".equals(curChannel) ||
                "c".equals(curChannel) ||
                "b".equals(curChannel)) {
            useModel = true;
        }
        else if ("f".equals(curChannel)
                ||"g".equals(curChannel)
                ||"com.dalbetix.b".equals(curChannel)
                || "com.dalbetix.bbeta".equals(curChannel)) {
            useModel = false;
        }

        if (useModel) {
            // load through ImageModel, which downloads the image to a local cache path
            String cachePath = buildCachePath(context, url);
            // The loader registered for ImageModel builds an ImageFetcher, which downloads to
            // model.getLocalPath() and hands the opened file to Glide.
            ImageModel imageModel = new ImageModel(url, cachePath);
            Glide.with(context)
                    .load(imageModel).apply(requestOptions).into(imageView);
        } else {
            Glide.with(context)
                    .load(url).apply(requestOptions).into(imageView);
        }
    }

    public static void loadRoundedImage(Context context, ImageView imageView, String url, int radius) {
        // RoundedCorners takes its radius in pixels; for example, 16 rounds each corner with a 16
        // px radius.
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        requestOptions = requestOptions.placeholder(R.drawable.image_placeholder).fitCenter();
        // bitmapTransform returns a new options object that holds only the rounded-corner
        // transform, and it becomes the shared value that later loads start from.
        requestOptions = RequestOptions.bitmapTransform(roundedCorners);

        boolean useModel = false;
        String curChannel = App.getInstance().getUserId();

        if ("a".equals(curChannel) ||
                "c".equals(curChannel) ||
                "b".equals(curChannel)) {
            useModel = true;
        }
        else if ("f".equals(curChannel)
                ||"g".equals(curChannel)
                ||"com.dalbetix.b".equals(curChannel)
                || "com.dalbetix.bbeta".equals(curChannel)) {
            useModel = false;
        }

        if (useModel) {
            // load through ImageModel, which downloads the image to a local cache path
            String cachePath = buildCachePath(context, url);
            ImageModel imageModel = new ImageModel(url, cachePath);
            Glide.with(context)
                    .load(imageModel).apply(requestOptions).into(imageView);
            Glide.with(context)
                    .load(imageModel).apply(requestOptions).placeholder(R.drawable.image_placeholder)
                    .into(imageView);
        } else {
            // The placeholder is set on the request after apply, because the options from
            // bitmapTransform carry none.
            Glide.with(context)
                    .load(url).apply(requestOptions).placeholder(R.drawable.image_placeholder)
                    .into(imageView);
        }
    }

    /**
     * Builds <external cache dir>/acme/<last URL segment>. For a URL ending in "/img/photo.jpg",
     * the result ends in "/acme/photo.jpg".
     */
    private static String buildCachePath(Context context, String url) {
        StringBuilder builder = new StringBuilder();
        String folderPath = builder.append(context.getExternalCacheDir()).append("/").append("acme").
                append("/").toString();
        // With no "/" in the URL, lastIndexOf returns -1 and substring(0) keeps the whole URL as
        // the name. A trailing "/" gives an empty name.
        int pos = url.lastIndexOf("/");
        String fileName = url.substring(pos + 1);
        return folderPath + fileName;
    }

    public static void init(Context context) {
        // Glide.with sets up the Glide singleton on first use, so calling it early moves module
        // setup out of the first real load.
        Glide.with(context);
    }

    private static void createCircleDrawable(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_placeholder);
        circleDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        circleDrawable.setCircular(true);
    }


    public static void loadWithPlaceholderAlt(Context context, String url, ImageView imageView, int resId) {
        // Same as loadWithPlaceholder, with url and imageView taken in the other order.
        loadWithPlaceholder(context, imageView, url, resId);
    }
}
