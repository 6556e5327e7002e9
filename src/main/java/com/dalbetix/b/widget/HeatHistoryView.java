/*
 * Fills the view with a background color and paints a full-height bar for each heating interval,
 * mapping start and end values on a 0 to 1440 scale across the view width. onSizeChanged stores
 * the height and the scale. setDataAndReDraw turns the intervals into rectangles with those values
 * and redraws, and onDraw only paints the stored rectangles.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示最近24小时的加热值变化。
 *
 */
public class HeatHistoryView extends View {

    /**
     * One interval, with start and end on the 0 to 1440 horizontal scale.
     */
    public static class HeatingValueBean {
        public int start;
        public int end;
    }

    private final List<RectF> bars = new ArrayList<>();
    private final int backgroundColor;
    private final int barColor;
    private Paint paint;
    private int height;
    private float scale;

    public HeatHistoryView(Context context) {
        this(context, null);
    }

    public HeatHistoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeatHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HeatHistoryView,
                0, 0);

        // The literal colors apply when the attributes are absent.
        backgroundColor = a.getColor(R.styleable.HeatHistoryView_backgroundColor, 0xffeeeeee);
        barColor = a.getColor(R.styleable.HeatHistoryView_barColor, 0xff2876f8);

        initPaint();
    }

    private void drawBars(Canvas canvas) {
        if (bars.size() <= 0) {
            return;
        }

        for (RectF bar : bars) {
            canvas.drawRect(bar, paint);
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(barColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(backgroundColor);

        drawBars(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        // Example: a width of 720 gives a scale of 0.5.
        scale = w / 1440f;
    }

    /**
     * Rectangles use the height and scale from the last size change and are not rebuilt when the
     * size changes later, so data set before layout gives zero-size bars. Example with scale 0.5:
     * start 60 and end 120 give a bar from x 30 to x 60. A null or empty list clears the chart.
     */
    public void setDataAndReDraw(List<HeatingValueBean> data) {
        bars.clear();

        if (data != null && !data.isEmpty()) {
            for (HeatingValueBean v : data) {
                RectF rect = new RectF();
                rect.left = v.start * scale;
                rect.right = v.end * scale;
                rect.top = 0;
                rect.bottom = height;
                bars.add(rect);
            }
        }

        invalidate();
    }
}
