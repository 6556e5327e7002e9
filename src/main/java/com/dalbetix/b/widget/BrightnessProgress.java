/*
 * Wraps the view_brightness_progress layout, a vertical progress bar between a minimum icon and a
 * maximum icon, and keeps a fractional progress for it. The constructor reads a display mode and a
 * starting progress from the BrightnessProgress styleable attributes. Only mode 0 sets icons,
 * tinting both gray. setProgress clamps its value to 0.01..1, stores it and passes it to the
 * VerticalProgressBar. The starting progress from the attributes is only stored and is not passed
 * to the bar.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dalbetix.b.R;

public class BrightnessProgress extends LinearLayout {
    private ImageView minIcon;
    private ImageView maxIcon;
    private VerticalProgressBar progressBar;
    private float progress;
    // 显示模式
    private int mode;

    public BrightnessProgress(Context context) {
        this(context, null);
    }

    public BrightnessProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrightnessProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflate the layout
        inflate(getContext(), R.layout.view_brightness_progress, this);

        minIcon = findViewById(R.id.min_icon_img);
        maxIcon = findViewById(R.id.max_icon_img);
        progressBar = findViewById(R.id.vertical_progress);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BrightnessProgress, 0, 0);
        mode = ta.getInt(R.styleable.BrightnessProgress_bp_mode, 0);
        progress = ta.getFloat(R.styleable.BrightnessProgress_bp_progress, 0);

        // Other modes keep the drawables that the inflated layout gives the icons.
        if (mode == 0) {
            minIcon.setImageDrawable(loadTintedDrawable(R.color.text_color_gray, R.drawable.ic_daodetanrqh_ad_2658));
            maxIcon.setImageDrawable(loadTintedDrawable(R.color.text_color_gray, R.drawable.ic_dianqi_ad_263));
        }
        ta.recycle();
    }

    private Drawable loadTintedDrawable(int colorId, int drawableId) {
        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource.
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId).mutate();
        final int color = ContextCompat.getColor(getContext(), colorId);
        // SRC_IN keeps the icon's shape and alpha but paints every visible pixel in the given
        // color.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Returns the last stored value, which may be the unclamped attribute value if setProgress has
     * not been called yet.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Reads the bar's laid-out height, which is 0 until layout has run.
     */
    public int getProgressHeight() {
        return progressBar.getHeight();
    }

    public void setProgress(float progress) {
        // Example: 0 becomes 0.01 and 1.5 becomes 1, so the bar is never completely empty.
        if (progress < 0.01f) {
            progress = 0.01f;
        } else if (progress > 1f) {
            progress = 1f;
        }
        this.progress = progress;
        progressBar.setProgress(progress);
    }
}
