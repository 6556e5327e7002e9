/*
 * Public, mutable state for the image being cropped: source and preview bitmaps, zoom, offset and
 * size, plus a target size defaulting to 100 by 100.
 */
package com.dalbetix.cropimg.params;

import android.graphics.Bitmap;

public class ImageLayerParams {

    public int targetWidth = 100;
    public int targetHeight = 100;

    public Bitmap bitmap;
    public Bitmap previewBitmap;
    public float scale = 1f;
    public int offsetX, offsetY;
    public int width;
    public int height;

}
