/*
 * Vertical dimming control: a drag on the inflated touch view changes a progress value, and the
 * thumb view moves because its top margin is set to that fraction of the track height. Dragging
 * down raises progress, and the value is clamped. The listener hears at most once per 300 ms while
 * dragging, and always on release or cancel.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalbetix.b.R;

public class DimmingRangeView extends ConstraintLayout {

    public interface OnProgressChangeListener {
        void onProgressChange(int progress);
    }

    View touchView;
    View thumbView;
    private OnProgressChangeListener listener;

    /**
     * Taken once from the thumb view's measured height at the first size change; -1 until then.
     */
    float trackHeight = -1;
    float progress = 100;
    float maxProgress = 100;
    int minProgress = 0;
    long lastNotifyTime;
    /**
     * Y of the previous touch event. 0 means no drag is in progress, so after a DOWN at exactly y
     * 0 the moves of that gesture are ignored.
     */
    float touchStartY;

    public DimmingRangeView(Context context) {
        this(context, null);
    }

    public DimmingRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DimmingRangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.v2_layout_dimming_range_view,this);

        thumbView = findViewById(R.id.thumb_view);
        touchView = findViewById(R.id.touch_view);
        touchView.setOnTouchListener(this::onTouch);
        post(this::updateThumbPosition);
    }

    private void updateThumbPosition() {
        ConstraintLayout.LayoutParams params = (LayoutParams) thumbView.getLayoutParams();
        // Example: trackHeight 200 and progress 50 give a top margin of 100.
        params.setMargins(params.leftMargin, (int)(trackHeight * (progress / maxProgress)), params.rightMargin, params.bottomMargin);
        thumbView.setLayoutParams(params);
    }

    private void handleMove(MotionEvent event) {
        if (touchStartY != 0) {
            // Converts finger travel into progress: with trackHeight 200 and maxProgress 100, a 50
            // px drag down adds 25. The upper clamp is the literal 100 and the lower one is
            // minProgress.
            float yOffset = event.getY() - touchStartY;
            float proOffset = yOffset / trackHeight;
            progress += proOffset * maxProgress;
            progress = Math.min(100, progress);
            progress = Math.max(minProgress, progress);
            touchStartY = event.getY();
            updateThumbPosition();

            // Limits listener calls during a drag; the release path notifies regardless.
            long time = System.currentTimeMillis();
            if (time - lastNotifyTime > 300) {
                lastNotifyTime = time;
                notifyProgress();
            }
        }
    }

    private boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleMove(event);
                touchStartY = 0;
                performClick();
                notifyProgress();
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
        }

        // Always consumes the event, so the touch view receives the whole gesture.
        return true;
    }

    private void notifyProgress() {
        if (listener != null) {
            listener.onProgressChange((int)progress);
        }
    }

    public int getProgress() {
        return (int)progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (trackHeight == -1) {
            trackHeight = thumbView.getMeasuredHeight();
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores values above maxProgress and values at or below minProgress, so 0 is rejected. Moves
     * the thumb without calling the listener.
     */
    public void setProgress(int progress) {
        if (progress > maxProgress || progress <= minProgress) {
            return;
        }
        this.progress = progress;
        updateThumbPosition();
    }
}
