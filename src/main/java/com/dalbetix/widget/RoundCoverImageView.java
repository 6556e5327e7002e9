/*
 * Paints four solid-coloured corner caps over an image view so that it looks rounded against a
 * background of the same colour. init reads the cap radius and the colour for each corner.
 * onSizeChanged records the size, allocates the off-screen bitmap and builds one square in each
 * corner. draw renders the image into that bitmap, paints the caps on top and copies the result to
 * the real canvas. The caps cover the corners in SRC_OVER mode and do not erase the image beneath
 * them.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalbetix.R;

public class RoundCoverImageView extends AppCompatImageView {

    private Paint maskPaint;
    private Paint layerPaint;

    private float viewWidth;
    private float viewHeight;

    // 遮罩颜色
    private int leftTopColor;
    /**
     * With attributes present, each colour defaults to white. Without attributes all four stay 0,
     * which is fully transparent, so the caps paint nothing visible.
     */
    private int rightTopColor;
    private int leftBottomColor;
    private int rightBottomColor;

    // 圆角遮罩的宽度
    private int coverWidth = 5;

    // 四个角的矩形
    private RectF topLeftRect;
    /**
     * Each rectangle is a square of side 2 * coverWidth in its corner, bounding that corner's
     * quarter-circle arc. All four are rebuilt in onSizeChanged.
     */
    private RectF bottomLeftRect;
    private RectF topRightRect;
    private RectF bottomRightRect;

    /**
     * Off-screen target for draw. It is sized to the view in onSizeChanged and reused across
     * frames.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;

    public RoundCoverImageView(Context context) {
        this(context, null);
    }

    public RoundCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 左下角
     *
     * @param canvas 画布
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, viewWidth - coverWidth);
        path.lineTo(0, viewHeight);
        path.lineTo(coverWidth, viewHeight);
        path.arcTo(bottomLeftRect, 90, 90);
        path.close();
        maskPaint.setColor(leftBottomColor);
        canvas.drawPath(path, maskPaint);
    }

    /**
     * 左上角
     *
     * @param canvas 画布
     */
    private void drawTopLeftCorner(Canvas canvas) {
        // The cap path starts on the left edge coverWidth below the corner, runs to the corner and
        // along the top edge. arcTo then bends back to the start along the quarter circle, leaving
        // the sliver between the square corner and the arc. With coverWidth 15: (0,15) to (0,0) to
        // (15,0), then an arc in (0,0,30,30) from -90 sweeping -90 to (0,15).
        Path path = new Path();
        path.moveTo(0, coverWidth);
        path.lineTo(0, 0);
        path.lineTo(coverWidth, 0);
        path.arcTo(topLeftRect, -90, -90);
        path.close();
        maskPaint.setColor(leftTopColor);
        canvas.drawPath(path, maskPaint);
    }

    /**
     * 右下角
     *
     * @param canvas 画布
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(viewWidth - coverWidth, viewHeight);
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(viewWidth, viewHeight - coverWidth);
        // The arc starts at 0 degrees, which is the rect's right midpoint (w, h - coverWidth), and
        // sweeps 90 clockwise to the bottom midpoint. close then joins that point to the start.
        path.arcTo(bottomRightRect, 0, 90);
        path.close();
        maskPaint.setColor(rightBottomColor);
        canvas.drawPath(path, maskPaint);
    }

    /**
     * 右上角
     *
     * @param canvas 画布
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(viewWidth, coverWidth);
        path.lineTo(viewWidth, 0);
        path.lineTo(viewWidth - coverWidth, 0);
        path.arcTo(topRightRect, -90, 90);
        path.close();
        maskPaint.setColor(rightTopColor);
        canvas.drawPath(path, maskPaint);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // 自定义属性
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundCoverImageView);
            coverWidth = array.getDimensionPixelSize(R.styleable.RoundCoverImageView_coverWidth, coverWidth);
            leftTopColor = array.getColor(R.styleable.RoundCoverImageView_coverLeftTopColor, Color.WHITE);
            rightTopColor = array.getColor(R.styleable.RoundCoverImageView_coverRightTopColor, Color.WHITE);
            leftBottomColor = array.getColor(R.styleable.RoundCoverImageView_coverLeftBottomColor, Color.WHITE);
            rightBottomColor = array.getColor(R.styleable.RoundCoverImageView_coverRightBottomColor, Color.WHITE);
            array.recycle();
        } else {
            // An attribute value is used as a pixel dimension directly. Without attributes the
            // default 5 is multiplied by the display density, for example 15 px at density 3.
            float myDensity = context.getResources().getDisplayMetrics().density;
            coverWidth = (int) (coverWidth * myDensity);
        }

        // 绘制遮罩的画笔
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // SRC_OVER lays the opaque cap colour over the image pixels rather than clearing them.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // 绘制整个图像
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
        // Until a positive size is known, the view draws nothing at all, not even its image.
        if (viewWidth < 1 || viewHeight < 1) {
            return;
        }
        // 使用离屏缓存，即创建缓存Bitmap
        if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            cacheBitmap = Bitmap.createBitmap((int) viewWidth, (int) viewHeight, Bitmap.Config.ARGB_8888);
        }

        if (cacheBitmap != null && cacheCanvas == null) {
            cacheCanvas = new Canvas(cacheBitmap);
        }

        // The bitmap is reused, so it is cleared first. Otherwise the previous frame would show
        // through any transparent part of the new one.
        cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The image view draws its normal content into the cache, so the caps are composited only
        // with it before the result is copied out.
        super.draw(cacheCanvas);

        drawTopLeftCorner(cacheCanvas);

        drawBottomLeftCorner(cacheCanvas);

        drawTopRightCorner(cacheCanvas);

        drawBottomRightCorner(cacheCanvas);

        // layerPaint has no transfer mode, so the cache is drawn with ordinary source-over
        // blending.
        canvas.drawBitmap(cacheBitmap, 0, 0, layerPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // A zero width or height keeps any earlier bitmap, because createBitmap rejects zero
        // sizes. The canvas is then rebuilt over whichever bitmap exists.
        if (w > 0 && h > 0) {
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        if (cacheBitmap != null) {
            cacheCanvas = new Canvas(cacheBitmap);
        }

        // For example, w=200, h=100 and coverWidth=15 give squares of side 30; the bottom-right
        // one spans (170,70) to (200,100).
        topLeftRect = new RectF(0, 0, coverWidth * 2, coverWidth * 2);
        bottomLeftRect = new RectF(0, h - coverWidth * 2, coverWidth * 2, h);
        topRightRect = new RectF(w - coverWidth * 2, 0, w, coverWidth * 2);
        bottomRightRect = new RectF(w - coverWidth * 2, h - coverWidth * 2, w, h);

    }
}
