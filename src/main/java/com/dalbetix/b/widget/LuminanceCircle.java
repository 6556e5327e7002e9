/*
 * Draws a dial of 30 short tick marks spaced 9° apart, running from 36° below horizontal on the
 * left, over the top, to 36° below horizontal on the right. onSizeChanged derives the radius and
 * center from the view height, so the circle touches the top edge and its points 45° below
 * horizontal reach the bottom edge. onDraw then runs four quadrant loops, each drawing lines from
 * the ring inward along the radius. Color and stroke width are applied on each draw, and the other
 * paint settings are fixed in the constructor.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * <p>
 * Description: 亮度校准控件
 */
@Deprecated
public class LuminanceCircle extends View {
    private int color = Color.parseColor("#ccd0da");
    private Paint paint;
    
    public LuminanceCircle(Context context) {
        this(context,null);
    }
    
    /**
     * Field initializers run after the super constructor returns, so getContext() is already set
     * here; density converts dp values to pixels.
     */
    private float density = getContext().getResources().getDisplayMetrics().density;
    
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw relies on center, ringRadius and tickLength, which are set in onSizeChanged.
        paint.setColor(color);
        paint.setStrokeWidth(3* density);
        // Lower-left quadrant: the angles are 36, 27, 18, 9 and 0 degrees below horizontal, so cos
        // moves x left of center and sin moves y down.
        for (int i = 0; i < 5; i++) {
            float centralAngle = 45 - 45 * (i+1) / 5f;
            double v = Math.toRadians(centralAngle);
            double cosX = Math.cos(v);
            double sinY = Math.sin(v);
            double startX = center.x - cosX * ringRadius;
            double startY = center.y + sinY * ringRadius;
            // Each tick runs from a point on the ring toward the center by tickLength, along the
            // same radius.
            canvas.drawLine((float) (startX+cosX*tickLength),  (float) (startY-sinY*tickLength),(float) startX, (float) startY,paint);
        }
        // Upper-left quadrant: 9° up to 90°, with y measured upward from the center.
        for (int i = 0; i < 10; i++) {
            float centralAngle = 9 * (i+1);
            double v = Math.toRadians(centralAngle);
            double cosX = Math.cos(v);
            double sinY = Math.sin(v);
            double startX = center.x - cosX * ringRadius;
            // The 90° top tick starts 2 dp below the top edge instead of on the ring, which lies
            // 10 dp below it, so this tick is drawn longer.
            double startY = i==9?2*density:center.y - sinY * ringRadius;
            canvas.drawLine((float) (startX+cosX*tickLength),  (float) (startY+sinY*tickLength),(float) startX, (float) startY,paint);
        }
        // Upper-right quadrant mirrors the previous loop with x flipped; its 90° tick starts on
        // the ring and lies on the same vertical line as the longer left-loop tick.
        for (int i = 0; i < 10; i++) {
            float centralAngle = 9 * (i+1);
            double v = Math.toRadians(centralAngle);
            double cosX = Math.cos(v);
            double sinY = Math.sin(v);
            double startX = center.x + cosX * ringRadius;
            double startY = center.y - sinY * ringRadius;
            canvas.drawLine((float) (startX-cosX*tickLength),  (float) (startY+sinY*tickLength),(float) startX, (float) startY,paint);
        }
        // Lower-right quadrant mirrors the first loop, using the same 36° to 0° angles.
        for (int i = 0; i < 5; i++) {
            float centralAngle = 45 - 45 * (i+1) / 5f;
            double v = Math.toRadians(centralAngle);
            double cosX = Math.cos(v);
            double sinY = Math.sin(v);
            double startX = center.x + cosX * ringRadius;
            double startY = center.y + sinY * ringRadius;
            canvas.drawLine((float) (startX-cosX*tickLength),  (float) (startY-sinY*tickLength),(float) startX, (float) startY,paint);
        }
    }
    
    private RectF bounds;
    private Point center;
    private float radius;
    private float innerRadius;
    private float ringRadius;
    private float innerEdge;
    private float tickLength;
    
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF();
        bounds.left = 0;
        bounds.right = w;
        bounds.top = 0;
        bounds.bottom = h;
        // The height equals radius + radius·sin45°. For example, h = 300 px gives radius ≈ 300 /
        // 1.7071 ≈ 175.7.
        radius = (float) (h / (1 / Math.sqrt(2) + 1));
        // The center sits one radius below the top edge, so the ring touches the top; the int cast
        // truncates the example to y = 175.
        center = new Point(w / 2, (int) radius);
        ringRadius = radius-10*density;
        innerRadius = radius*0.6f;
        innerEdge = radius-innerRadius-10*density;
        // With density 2 and radius 175.7, ringRadius ≈ 155.7 and tickLength ≈ 0.4·175.7 − 40 ≈
        // 30.3 px.
        tickLength = radius - innerRadius -20*density;
    }
    
    public LuminanceCircle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public LuminanceCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        // FILL does not affect drawLine; the ticks are shaped by the stroke width set in onDraw
        // and by the round caps.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }
    
}
