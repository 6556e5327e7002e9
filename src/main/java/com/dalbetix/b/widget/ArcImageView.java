/*
 * An AppCompatImageView whose onDraw paints a filled circular segment across the bottom of the
 * view in arcColor. The thickness and color come from the ArcImageView styleable attributes and
 * are read once in the constructor. Each draw rebuilds the bounds from the current size and gets
 * from getStartAngle the angle where the chord meets the circle. It then sweeps clockwise from
 * that angle through the bottom.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalbetix.b.R;

public class ArcImageView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Pixel height of the painted segment when the view is square; the default is the dimen_50
     * pixel size.
     */
    private final float strokeWidth;
    private final int arcColor;
    private final Paint paint;
    private RectF arcBounds;


    public ArcImageView(@NonNull Context context) {
        this(context, null);
    }

    public ArcImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcImageView, 0, 0);

        strokeWidth = ta.getDimension(R.styleable.ArcImageView_arcWidth, context.getResources().getDimensionPixelSize(R.dimen.dimen_50));

        arcColor = ta.getInteger(R.styleable.ArcImageView_arcColor, context.getResources().getColor(R.color.bg_grey));

        paint = new Paint();
    }

    //椭圆的中心点x坐标 - 线宽度 / 椭圆的中心点x坐标)  (两点坐标中一个x相同)
    private int getStartAngle(){
        // Angle below the horizontal at which a chord strokeWidth above the bottom cuts a circle
        // of radius width/2, asin((r − s) / r) in degrees. Example: width 200 and stroke 50 give
        // asin(0.5) = 30°. A stroke wider than the view gives asin of a value below −1, which is
        // NaN and casts to 0.
        return (int) (Math.asin((getWidth() / 2.0f - strokeWidth) / (getWidth() / 2.0f)) * 180 / Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is set up again on every draw; only the color differs between instances.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcColor);

        // The same RectF is reused after the first draw, so each later draw allocates no new one.
        if (arcBounds == null) {
            arcBounds = new RectF(0, 0, getWidth(), getHeight());
        } else {
            arcBounds.set(0, 0, getWidth(), getHeight());
        }

        int startAngle = getStartAngle();
        // Android measures angles clockwise from 3 o'clock, so starting at 360 + a and sweeping
        // 180 − 2a runs from the chord's right end through the bottom to its left end. With
        // useCenter false and a FILL paint, the shape closes along the chord. Example: a = 30
        // gives start 390 and sweep 120.
        canvas.drawArc(arcBounds, 360 + startAngle, 180 - 2 * startAngle, false, paint);
    }
}
