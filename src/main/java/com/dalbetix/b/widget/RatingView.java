/*
 * Draws five equal-width stars that show the current rating. A tap sets the rating to that star's
 * position, redraws, and posts a delayed call to the listener. The listener reads the rating at
 * the moment the delay ends, not at the moment of the tap.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Five stars in a row. A tap on a star fills it and those before it, and the listener gets the
 * rating (1 to 5) once the response time has passed.
 */
public class RatingView extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private long responseTime;
    private int rating;
    private OnRatingListener listener;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Star i gets the value i + 1, so the leftmost star means 1 and the last means 5.
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            star.setGravity(Gravity.CENTER);
            final int value = i + 1;
            star.setOnClickListener(v -> onStarClick(value));
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The rating starts at 0, so every star is drawn empty until the first tap.
        showRating();
    }

    private void showRating() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(i < rating ? "★" : "☆");
        }
    }

    private void onStarClick(int value) {
        rating = value;
        showRating();
        // With no response time set the delay is 0, and the listener runs on the next pass of the
        // message queue. Each tap posts its own call.
        postDelayed(this::notifyRating, responseTime);
    }

    private void notifyRating() {
        if (listener != null) {
            listener.onRating(this, rating);
        }
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    public interface OnRatingListener {
        void onRating(RatingView view, int rating);
    }
}
