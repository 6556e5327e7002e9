/*
 * A PhotoView with drag-to-dismiss added. dispatchTouchEvent hands every event to handleTouch
 * before PhotoView's own handling. One-finger moves at scale 1 become a drag that shifts and
 * shrinks the image, and on release the view either reports a dismiss or springs the image back. A
 * second finger switches to pinch mode until release. The bound Listener receives progress,
 * cancel, dismiss and single-touch changes, and the bound ViewHolder is passed back on dismiss.
 */
package com.dalbetix.b.utils.imageViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;

public class MyPhotoView extends PhotoView {
    public static final Boolean DRAG_ENABLED = true;
    public static final Boolean dragEnabled = DRAG_ENABLED;

    private float startRawY;
    private float startRawX;
    private float dismissThreshold = 0;
    private float lockedOffset;
    private boolean singleTouch = true;

    private RecyclerView.ViewHolder holder;
    private final float touchSlop;
    private Listener listener;

    public MyPhotoView(Context context) {
        this(context, null);
    }

    private void onDrag(float xDiff, float yDiff) {
        // The drag starts only once vertical movement passes the slop, and the slop is then
        // subtracted so the image does not jump. Example: a slop of 40 and a yDiff of 300 give
        // lockedOffset 40 and an effective yDiff of 260.
        if (lockedOffset == 0) {
            if (yDiff > touchSlop) {
                lockedOffset = touchSlop;
            } else if (yDiff < -touchSlop) {
                lockedOffset = -touchSlop;
            }
        }
        if (lockedOffset != 0) {
            yDiff = yDiff - lockedOffset;
            // Stops the parent pager from taking over the gesture while the image is dragged.
            setAllowParentInterceptOnEdge(false);
            // Progress is the vertical movement as a share of the view height, in either
            // direction, up to 1. With height 1000 and yDiff 260, progress is 0.26 and scale 0.74.
            // Past 400 the scale stays at 0.6.
            float alphaDiff = Math.abs(yDiff / getHeight());
            alphaDiff = Math.abs(Math.max(-1F, Math.min(1F, alphaDiff)));
            float viewScaleDiff = Math.min(0.4F, alphaDiff);
            viewScaleDiff = 1 - viewScaleDiff;
            setScaleX(viewScaleDiff);
            setScaleY(viewScaleDiff);
            setTranslationY(yDiff);
            // Horizontal movement is followed at half speed.
            setTranslationX(xDiff / 2);
            if (listener != null) {
                listener.onDragProgress(this, alphaDiff);
            }
        }
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging applies only when the image is not zoomed and one finger is down.
                if (singleTouch && getScale() == 1) {
                    // Zero marks an unset start point; onRelease resets both values to zero.
                    if (startRawX == 0) {
                        startRawX = ev.getRawX();
                    }
                    if (startRawY == 0) {
                        startRawY = ev.getRawY();
                    }
                    final float xDiff = ev.getRawX() - startRawX;
                    final float yDiff = ev.getRawY() - startRawY;
                    onDrag(xDiff, yDiff);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                setSingleTouch(false);
                break;
            default:
                break;
        }
    }

    private void onRelease() {
        setAllowParentInterceptOnEdge(true);
        setSingleTouch(true);
        lockedOffset = 0;
        startRawY = 0;
        startRawX = 0;
        // Example: height 1000 gives a threshold of 120. A release at translation 150 dismisses,
        // while 100 springs back with progress 0.1.
        if (Math.abs(getTranslationY()) > dismissThreshold) {
            if (listener != null) {
                listener.onDismiss(this, holder);
            }
        } else {
            // Upward drags give a negative progress here, because translationY is not made
            // absolute.
            float dismissProgress = Math.min(1, getTranslationY() / getHeight());
            if (listener != null) {
                listener.onDragCancel(this, dismissProgress);
            }
            animate().translationX(0)
                    .translationY(0)
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(200)
                    .start();
        }
    }

    private void setSingleTouch(boolean singleTouch) {
        this.singleTouch = singleTouch;
        if (listener != null) {
            listener.onSingleTouchChanged(singleTouch);
        }
    }

    public void bindListener(@Nullable Listener listener,
                             RecyclerView.ViewHolder holder) {
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragEnabled) {
            handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animate().cancel();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        dismissThreshold = 0.12F * getHeight();
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // Four times the system slop, so small vertical jitters do not start a dismiss drag.
        touchSlop = viewConfiguration.getScaledTouchSlop() * 4F;
    }

    interface Listener {
        void onDismiss(MyPhotoView photoView, RecyclerView.ViewHolder viewHolder);

        void onSingleTouchChanged(boolean singleTouch);

        void onDragCancel(MyPhotoView photoView, Float dismissProgress);

        void onDragProgress(MyPhotoView photoView, Float dismissProgress);
    }
}
