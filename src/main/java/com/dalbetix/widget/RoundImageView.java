/*
 * Makes an image view's corners transparent by cutting quarter-circle caps out of its rendering.
 * onSizeChanged stores the size, allocates an off-screen bitmap and builds a square of side 2 *
 * roundWidth in each corner. draw renders the image into that bitmap, then paints the four corner
 * paths in DST_OUT mode, which removes the pixels they cover. Only after that is the bitmap copied
 * to the real canvas.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalbetix.R;

@Deprecated
public class RoundImageView extends AppCompatImageView {

    private Paint maskPaint;
    private Paint layerPaint;

    private float viewWidth;
    private float viewHeight;

    /**
     * Corner radius in pixels. It is the roundWidth attribute as given, or else 5 scaled by
     * display density.
     */
    private int roundWidth = 5;

    private RectF topLeftRect;
    private RectF bottomLeftRect;
    private RectF topRightRect;
    private RectF bottomRightRect;

    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 左下角
     *
     * @param rCanvas 画布
     */
    private void drawBottomLeftCorner(Canvas rCanvas) {
        Path path = new Path();
        path.moveTo(0, viewWidth - roundWidth);
        path.lineTo(0, viewHeight);
        path.lineTo(roundWidth, viewHeight);
        path.arcTo(bottomLeftRect, 90, 90);
        path.close();
        rCanvas.drawPath(path, maskPaint);
    }

    /**
     * 左上角
     *
     * @param rCanvas 画布
     */
    private void drawTopLeftCorner(Canvas rCanvas) {
        // The path goes from (0, roundWidth) to the corner and along the top edge to (roundWidth,
        // 0). The arc in topLeftRect, from -90 sweeping -90, then returns to the start, enclosing
        // only the area outside the rounded corner.
        Path path = new Path();
        path.moveTo(0, roundWidth);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        path.arcTo(topLeftRect, -90, -90);
        path.close();
        rCanvas.drawPath(path, maskPaint);
    }

    /**
     * 右下角
     *
     * @param rCanvas 画布
     */
    private void drawBottomRightCorner(Canvas rCanvas) {
        Path path = new Path();
        path.moveTo(viewWidth - roundWidth, viewHeight);
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(viewWidth, viewHeight - roundWidth);
        // The arc starts at the right midpoint of bottomRightRect and sweeps 90 clockwise to its
        // bottom midpoint, where the path began.
        path.arcTo(bottomRightRect, 0, 90);
        path.close();
        rCanvas.drawPath(path, maskPaint);
    }

    /**
     * 右上角
     *
     * @param rCanvas 画布
     */
    private void drawTopRightCorner(Canvas rCanvas) {
        Path path = new Path();
        path.moveTo(viewWidth, roundWidth);
        path.lineTo(viewWidth, 0);
        path.lineTo(viewWidth - roundWidth, 0);
        path.arcTo(topRightRect, -90, 90);
        path.close();
        rCanvas.drawPath(path, maskPaint);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // 自定义属性
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            roundWidth = array.getDimensionPixelSize(R.styleable.RoundImageView_roundWidth, roundWidth);
            array.recycle();
        } else {
            float myDensity = context.getResources().getDisplayMetrics().density;
            roundWidth = (int) (roundWidth * myDensity);
        }

        maskPaint = new Paint();
        // Opaque white has alpha 1, so DST_OUT fully clears the image under each cap.
        // Anti-aliasing leaves partial alpha along the arc, which gives a soft edge.
        maskPaint.setColor(0xFFFFFFFF);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination scaled by (1 - source alpha), so the mask colour itself
        // never appears and it only erases.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    /**
     * 在遮罩绘制之前使用混合模式的 Layer 保存起来，同时提供一个缓存区域，在继续完成后续逻辑后，再将该Layer绘制到原始的画布上<br>
     * 可以使分层情况下的遮罩，不至于影响到原始的图形
     *
     * @param canvas 画布
     */
    @Override
    public void draw(Canvas canvas) {
        // 使用离屏缓存，即创建缓存Bitmap
        if (viewWidth <= 0 || viewHeight <= 0) {
            // Before a size is known, the image is drawn straight to the canvas without rounding.
            super.draw(canvas);
            return;
        }
        if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            // Only reached once a positive size is known, since createBitmap rejects a 0x0 bitmap.
            cacheBitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
        }

        if (cacheCanvas == null) {
            cacheCanvas = new Canvas(cacheBitmap);
        }

        // The cache is reused every frame, so it is cleared first. Otherwise the last frame would
        // remain under any transparent part of the new one.
        cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Drawing into the cache rather than the real canvas keeps DST_OUT from erasing whatever
        // the parent has already drawn behind this view.
        super.draw(cacheCanvas);

        drawTopLeftCorner(cacheCanvas);

        drawBottomLeftCorner(cacheCanvas);

        drawTopRightCorner(cacheCanvas);

        drawBottomRightCorner(cacheCanvas);

        // The cache, with its corners now transparent, is blended onto the real canvas with plain
        // source-over.
        canvas.drawBitmap(cacheBitmap, 0, 0, layerPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // A zero width or height keeps any earlier bitmap, because createBitmap rejects zero
        // sizes. The canvas is rebuilt over whichever bitmap exists.
        if (w > 0 && h > 0) {
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        if (cacheBitmap != null) {
            cacheCanvas = new Canvas(cacheBitmap);
        }

        // For example, w=120, h=80 and roundWidth=10 give 20-pixel squares; bottomLeftRect spans
        // (0,60) to (20,80).
        topLeftRect = new RectF(0, 0, roundWidth * 2, roundWidth * 2);
        bottomLeftRect = new RectF(0, h - roundWidth * 2, roundWidth * 2, h);
        topRightRect = new RectF(w - roundWidth * 2, 0, w, roundWidth * 2);
        bottomRightRect = new RectF(w - roundWidth * 2, h - roundWidth * 2, w, h);

    }
}
