/*
 * Reveals action views by tracking one offset: the pixels by which all children are shifted left,
 * clamped to the summed width of the visible actions. Measuring sizes the content and sums the
 * action widths, layout shifts every child by the offset, and touch handling changes the offset as
 * the finger moves. onInterceptTouchEvent takes a horizontal move past the touch slop away from
 * the child views, after which onTouchEvent drives the offset and snaps it on release.
 */
package com.dalbetix.b.widget.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose other children are actions laid out to
 * its right. Swiping left shows the actions; a release past half their width leaves them open.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Minimum finger travel in pixels, from the system configuration, before a move counts as a
     * swipe.
     */
    private final int touchSlop;
    private boolean swipeEnable = true;
    /**
     * 0 means closed and menuWidth means fully open.
     */
    private int offset;
    private int menuWidth;
    private float downX;
    private float downY;
    /**
     * Offset at touch down; moves apply relative to it, so a swipe that starts on an open row
     * continues from there.
     */
    private int downOffset;
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable) {
            close();
        }
    }

    public void close() {
        setOffset(0);
    }

    private void setOffset(int value) {
        // With menuWidth 200, setOffset(-10) gives 0 and setOffset(250) gives 200; requestLayout
        // is needed because the offset takes effect only in onLayout.
        offset = Math.max(0, Math.min(menuWidth, value));
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        // The second measure pins the content to the row's resolved size, so it fills the row
        // exactly.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            // Action views take their natural width and the row's height.
            measureChild(menu, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        // Keeps an open row in range when the actions shrink or go GONE.
        offset = Math.min(offset, menuWidth);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With offset 80 the content spans -80 to width-80, and the first action starts at
        // width-80.
        int left = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a move that is mostly horizontal counts: dx 20 with dy 30 stays with the
                // children, so vertical scrolling passes through.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops ancestors from intercepting the rest of this gesture once the swipe
                    // has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Once this is true the rest of the gesture goes to onTouchEvent, which keeps using the
        // down values recorded here.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                // DOWN is consumed so that later events still arrive when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes dx negative and raises the offset: downOffset 0 and
                // a 30 px move left give 30.
                setOffset(downOffset - (int) (ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With menuWidth 200, a release at 120 opens to 200, while a release at 80 or
                // exactly 100 closes to 0.
                setOffset(offset > menuWidth / 2 ? menuWidth : 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
