/*
 * Draws an upward arrow in a square at the left of the view and, when the view is wider than tall,
 * the upgrade percentage to its right. While attached it listens on RxBus for UpgradeEvents on the
 * main thread. For each device it keeps the last percent reported with the START status and drops
 * the device on any other status. Every change redraws, and the text shows the lowest stored
 * percent.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalbetix.model.protocol.control.UpgradeInfo;
import com.dalbetix.push.event.UpgradeEvent;
import com.mivira.framework.base.rx.RxBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * An upward arrow shown while firmware is being upgraded, with the upgrade's percentage beside it:
 * the lowest percent among the devices still downloading, as their UpgradeEvents report it. The
 * colour is android:textColor (blue when unset).
 */
public class UpgradingArrow extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Map<String, Integer> percents = new HashMap<>();
    private Subscription events;

    public UpgradingArrow(Context context) {
        this(context, null);
    }

    public UpgradingArrow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        // Index 0 is textColor, the only attribute requested.
        paint.setColor(a.getColor(0, 0xFF2F80ED));
        a.recycle();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing on attach and unsubscribing on detach ties the event stream to the time the
        // view is on screen.
        events = RxBus.getInstance().toObservable(UpgradeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpgradeEvent, error -> { });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (events != null) {
            events.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    private void onUpgradeEvent(UpgradeEvent event) {
        if (event == null || event.upgradeInfo == null) {
            return;
        }
        if (event.upgradeInfo.getStatus() == UpgradeInfo.START) {
            // Keyed by device id, so a newer event for a device replaces its older percent.
            percents.put(event.deviceId, event.upgradeInfo.getPercent());
        } else {
            percents.remove(event.deviceId);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        // The arrow fits a square whose side is the view's height, or its width if that is
        // smaller.
        float w = Math.min(getWidth(), h);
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
        // Text appears only when some device is upgrading and there is room beside the arrow. For
        // example, a view 120 wide and 40 high draws 28-sized text starting at x 50 with its
        // baseline at 32, and stored percents of 30 and 70 show "30%".
        if (!percents.isEmpty() && getWidth() > w) {
            paint.setTextSize(h * 0.7f);
            canvas.drawText(Collections.min(percents.values()) + "%", w + h / 4, h * 0.8f, paint);
        }
    }
}
