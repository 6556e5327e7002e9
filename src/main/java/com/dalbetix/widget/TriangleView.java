/*
 * Draws a filled isosceles triangle inside the view's padded area, pointing up, down, left or
 * right. The constructors read the fill colour and the direction from XML attributes before
 * creating the paint, so the paint starts with the attribute colour. onMeasure sizes the view and
 * fills the bounds rectangle, and onDraw traces that rectangle into a path. The setters change the
 * colour or direction and request a redraw.
 */
package com.dalbetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;

import com.dalbetix.R;

public class TriangleView extends View {

    /**
     * Padded drawing area in pixels, created and refreshed by each onMeasure, so onDraw relies on
     * a measure pass having run first.
     */
    private RectF bounds;
    private Paint paint;
    /**
     * Judging from where each path branch places the apex, 0 points up, 1 down, 2 left and 3
     * right; any other value falls through to the upward shape in onDraw.
     */
    private int direction;
    @ColorInt
    private int fillColor;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        ensurePaint();
    }

    private int dpToPx(int dp) {
        // Converts density-independent pixels using the display density, and the cast truncates:
        // 16 dp at density 1.5 gives 24 px, and at 1.33 gives 21 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Creates the paint only once, so setFillColor must still set the colour on an existing paint
     * itself.
     */
    private void ensurePaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);
        // Falls back to white when no colour attribute is given, and to direction 0 (apex at the
        // top) when no direction is given.
        fillColor = typedArray.getColor(R.styleable.TriangleView_fillColor, Color.WHITE);
        direction = typedArray.getInt(R.styleable.TriangleView_direction, 0);
        // The typed array must be recycled once its values are copied out, because it is a shared
        // resource.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // Each branch puts the apex at the midpoint of one edge and the two base corners on the
        // opposite edge; close() joins the last point back to the first.
        if (direction == 1) { // 旋转180度
            path.moveTo(bounds.left, bounds.top);
            path.lineTo((bounds.left + bounds.right) / 2, bounds.bottom);
            path.lineTo(bounds.right, bounds.top);
            path.close();
        } else if (direction == 2) { // 逆时针旋转90度
            path.moveTo(bounds.right, bounds.top);
            path.lineTo(bounds.left, (bounds.top + bounds.bottom) / 2);
            path.lineTo(bounds.right, bounds.bottom);
            path.close();
        } else if (direction == 3) { // 顺时针旋转90度
            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, (bounds.top + bounds.bottom) / 2);
            path.lineTo(bounds.left, bounds.bottom);
            path.close();
        } else { // 默认0度
            path.moveTo(bounds.left, bounds.bottom);
            path.lineTo((bounds.left + bounds.right) / 2, bounds.top);
            path.lineTo(bounds.right, bounds.bottom);
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        // When one dimension is exact and the other is not, the other copies it to give a square,
        // so width EXACTLY 40 with a non-exact height yields 40 x 40. When neither is exact, the
        // view takes 16 dp square and ignores the offered sizes.
        if (widthMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.EXACTLY) {
                width = widthSize;
            } else {
                width = heightSize;
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                height = heightSize;
            } else {
                height = widthSize;
            }
        } else {
            width = dpToPx(16);
            height = dpToPx(16);
        }

        setMeasuredDimension(width, height);
        if (bounds == null) {
            bounds = new RectF();
        }
        bounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
    }

    /**
     * 0 默认 1 旋转180度 2 逆时针旋转90度 3 顺时针旋转90度
     */
    public void setDirection(int direction) {
        // Accepts only the four values that onDraw distinguishes; any other value is logged and
        // ignored without a redraw.
        if (direction == 0 || direction == 1 || direction == 2 || direction == 3) {
            this.direction = direction;
            invalidate();
        } else {
            Log.d("TriangleView", "setDirection: 无效值");
        }
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        ensurePaint();
        paint.setColor(fillColor);
        invalidate();
    }
}
