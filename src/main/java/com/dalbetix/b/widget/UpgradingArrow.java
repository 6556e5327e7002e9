package com.dalbetix.b.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * An upward arrow shown while firmware is being upgraded.
 */
public class UpgradingArrow extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public UpgradingArrow(Context context) {
        this(context, null);
    }

    public UpgradingArrow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2F80ED);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        path.reset();
        path.moveTo(w / 2, 0);
        path.lineTo(w, h / 2);
        path.lineTo(w * 2 / 3, h / 2);
        path.lineTo(w * 2 / 3, h);
        path.lineTo(w / 3, h);
        path.lineTo(w / 3, h / 2);
        path.lineTo(0, h / 2);
        path.close();
        canvas.drawPath(path, paint);
    }
}
