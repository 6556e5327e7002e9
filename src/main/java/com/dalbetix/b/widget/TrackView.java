/*
 * Lets a floating image be dragged inside a container and snap to the nearer side edge when
 * released. attachToParent must be called first; until then touches behave as for a plain image
 * view. A gesture that stays within the touch slop is delivered as a click.
 */
package com.dalbetix.b.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating button the user can drag around its container. On release it moves to the nearer
 * side edge, edgeMargin away from it; a touch that does not move is a click.
 */
public class TrackView extends AppCompatImageView {
    private final int touchSlop;
    private ViewGroup container;
    private float edgeMargin;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean moved;

    public TrackView(Context context) {
        this(context, null);
    }

    public TrackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void attachToParent(ViewGroup container, float edgeMargin) {
        this.container = container;
        this.edgeMargin = edgeMargin;
    }

    public void attachContainer(ViewGroup container, float edgeMargin) {
        attachToParent(container, edgeMargin);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a container there is nothing to clamp or snap to.
        if (container == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves during the drag, so
                // coordinates relative to it would shift under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Small jitter under the slop is ignored. Once the drag crosses it, moved stays
                // true for the rest of the gesture, so returning near the start is still a drag.
                if (!moved && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                moved = true;
                // Offsets are added to the position at touch down, not to the last position, so
                // errors do not build up over many moves.
                setX(clamp(downX + dx, container.getWidth() - getWidth()));
                setY(clamp(downY + dy, container.getHeight() - getHeight()));
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                } else {
                    // The view's centre decides the side. For example, with a 1080-wide container,
                    // a 160-wide view at x 300 has its centre at 380, which is under 540, so it
                    // snaps to x = edgeMargin.
                    boolean left = getX() + getWidth() / 2f < container.getWidth() / 2f;
                    animate().x(left ? edgeMargin : container.getWidth() - getWidth() - edgeMargin).setDuration(200L).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the view where it is, with no snap and no click.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float clamp(float value, float max) {
        // The inner Math.max handles a container smaller than the view: the range shrinks to 0, so
        // the view stays at the start.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
