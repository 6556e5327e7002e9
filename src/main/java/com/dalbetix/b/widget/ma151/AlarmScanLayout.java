/*
 * A linear layout that inflates a scan animation view and an image view and forwards calls to
 * them. Each public method posts its work to the target view's queue, so the change runs later on
 * the UI thread and not inside the call. startScan applies both colours before starting the
 * rotation.
 */
package com.dalbetix.b.widget.ma151;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;

public class AlarmScanLayout extends LinearLayout {
    private final AlarmScanView scanView;
    private final ImageView imageView;

    public AlarmScanLayout(Context context) {
        this(context, null);
    }

    public AlarmScanLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AlarmScanLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_alarms_scan, this);
        scanView = findViewById(R.id.asv_view);
        imageView = findViewById(R.id.s_img);
    }

    private void applyRingEnabled(boolean ringEnabled) {
        scanView.setRingEnabled(ringEnabled);
    }

    public void setRingEnabled(final boolean ringEnabled) {
        scanView.post(() -> applyRingEnabled(ringEnabled));
    }

    private void applyImageResource(int imgResId) {
        imageView.setImageResource(imgResId);
    }
    public void setImageResource(int imgResId) {
        imageView.post(() -> applyImageResource(imgResId));
    }
    private void applyColorsAndStart(int secondaryColor, int primaryColor) {
        scanView.setColors(secondaryColor, primaryColor);
        scanView.startRotation();
    }
    public void startScan(int secondaryColor, int primaryColor) {
        // Setting the colours first rebuilds the shaders before the first rotated frame is drawn.
        scanView.post(() -> applyColorsAndStart(secondaryColor, primaryColor));
    }
}
