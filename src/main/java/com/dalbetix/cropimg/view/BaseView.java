/*
 * A view base class that gives subclasses distance helpers for touch points, including the span
 * between the first two pointers.
 */
package com.dalbetix.cropimg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Touch geometry helpers for the crop view.
 */
public class BaseView extends View {

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Distance between the first two pointers of the event.
     */
    protected float getPointerDistance(MotionEvent event) {
        // Reads pointer indexes 0 and 1, so callers must pass only events with two or more
        // pointers, such as during a pinch.
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    protected float distance(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance: points (0,0) and (3,4) give 5.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
