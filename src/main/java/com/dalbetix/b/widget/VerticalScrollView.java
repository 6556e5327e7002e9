/*
 * A ScrollView that gives horizontal gestures to its children. While a gesture moves, it keeps
 * running totals of horizontal and vertical travel. It refuses to intercept whenever horizontal
 * travel leads, and otherwise lets ScrollView decide as usual.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，解决子控件滑动冲突。
 *
 * 意为：子视图在本容器内只可竖排滑动，
 *      横向不可以，横向滑动归子视图。
 */
public class VerticalScrollView extends ScrollView {
    // X,Y 移量
    private float totalDeltaX;
    private float totalDeltaY;
    // X,Y 位置
    private float lastX;
    private float lastY;
    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // 拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals reset at each DOWN, so every gesture is judged on its own travel.
                totalDeltaX = totalDeltaY = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();
                totalDeltaX += Math.abs(curX - lastX);
                totalDeltaY += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                // To prevent horizontally scrolling inside this ScrollView
                if (totalDeltaX > totalDeltaY) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }
}
