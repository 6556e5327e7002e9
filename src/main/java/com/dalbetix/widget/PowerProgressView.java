/*
 * Draws a horizontal level bar under a bitmap scaled from a drawable resource, with both laid out
 * in a 38:22 box fitted to the view. onSizeChanged works out the image rectangle, the bar's track
 * ends and its vertical band, and builds the thumbnail. onDraw reads those fields, so it relies on
 * a size having been set first. setCurProgress stores a clamped value and requests a redraw, and
 * the bar turns red while that value is below the threshold.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalbetix.R;

public class PowerProgressView extends View {

    private final Paint imagePaint;

    private final Paint progressPaint;

    private RectF imageBounds;

    private RectF progressBounds;

    private float trackLeft;

    private float trackRight;

    private Bitmap thumbnail;

    private int currentProgress = 100;

    /**
     * The fill turns red when currentProgress is strictly below this value. It comes from the
     * redLineValue attribute and defaults to 20.
     */
    private int redLineValue = 20;

    private final Context context;

    public PowerProgressView(Context context) {
        this(context, null);
    }

    public PowerProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PowerProgressView, 0, 0);
        redLineValue = typedArray.getInteger(R.styleable.PowerProgressView_redLineValue, 20);
        this.context = context;
        this.imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        this.progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(0xffaaaaaa);
    }

    private Bitmap createThumbnail(int res, float thumbWidth, float thumbHeight) {
        // The decoded bitmap is copied into a mutable ARGB_8888 bitmap. ThumbnailUtils then crops
        // it around its centre and scales it to exactly the requested size, truncated to whole
        // pixels.
        final Bitmap bitmap = decodeScaled(res, thumbWidth, thumbHeight).copy(Bitmap.Config.ARGB_8888, true);
        return ThumbnailUtils.extractThumbnail(bitmap, (int) thumbWidth, (int) thumbHeight);
    }

    private void drawThumbnail(Canvas canvas) {
        // Painted after the bar in onDraw, so the image lies over the filled rectangle.
        canvas.drawBitmap(thumbnail, imageBounds.left, imageBounds.top, imagePaint);
    }

    private void drawProgress(Canvas canvas) {
        if (currentProgress < redLineValue) {
            progressPaint.setColor(0xffff0000);
        }
        else {
            progressPaint.setColor(0xffaaaaaa);
        }
        // Only the right edge moves. For example, a track of 20..160 at progress 50 gives 20 + 140
        // * 50 / 100 = 90.
        progressBounds.right = trackLeft + (trackRight - trackLeft) * currentProgress / 100;
        canvas.drawRect(progressBounds, progressPaint);
    }

    private Bitmap decodeScaled(int id, float maxWidth, float maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // decoded.
        BitmapFactory.decodeResource(context.getResources(), id, opts);

        int scale = 1;
        // Doubles the factor until both integer-divided dimensions fit. For example, a width of
        // 400 against maxWidth 150 tries 400, then 200, then 100, ending at 4.
        while ((opts.outWidth / scale > maxWidth) || (opts.outHeight / scale > maxHeight)) {
            scale *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawThumbnail(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float scale;
        // A view wider than 38:22 fits the box by height: w=380, h=110 gives a 190-wide image, a
        // track of 20..160 and a band from 20 to 90. Otherwise it fits by width: w=190 gives a
        // 110-high image with the same track and band.
        if (w / (float) h >= 38f / 22f) {
            scale = 38f / 22f  * h;
            trackLeft = scale * 4 / 38f;
            trackRight = scale * 32 / 38f;
            imageBounds = new RectF(0, 0, scale, h);
            progressBounds = new RectF(trackLeft, 4 * h / 22f, trackRight, 18 * h / 22f);
        } else {
            scale = 22f / 38f * w;
            trackLeft = w * 4 / 38f;
            trackRight = w * 32 / 38f;
            imageBounds = new RectF(0, 0, w, scale);
            progressBounds = new RectF(trackLeft, 4 * scale / 22f, trackRight, 18 * scale / 22f);
        }
        thumbnail = createThumbnail(R.drawable.icon_ms_400_10, imageBounds.width(), imageBounds.height());
    }

    public void setCurProgress(int progress) {
        // Values outside 1..100 are clamped, so 0 still draws a 1% sliver and 150 draws a full
        // bar.
        if (progress < 1) {
            progress = 1;
        }
        else if (progress > 100) {
            progress = 100;
        }
        this.currentProgress = progress;
        invalidate();
    }

    public void setRedLineProgress(int progress) {
        // No invalidate here, so the new threshold shows on the next redraw.
        this.redLineValue = progress;
    }
}
