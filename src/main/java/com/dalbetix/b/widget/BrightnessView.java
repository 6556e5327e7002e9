/*
 * Draws a vertical brightness slider with an on/off thumb and turns touches into brightness and
 * switch events for an OnBrightChangeListener. onSizeChanged fits a 375 by 500 design into the
 * view, splits it from top to bottom into track, percentage text and thumb areas, and scales the
 * bitmaps to fit; drawing and touch handling need it to have run first. onTouchEvent feeds a
 * GestureDetector: onDown picks the thumb or the track, and onScroll turns the finger's y into a
 * brightness of 1 to 100 through setBrightness. The switch state changes only through
 * setStateFormOut or setBrightness; a thumb tap only reports the state it asks for.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;
import com.dalbetix.vibriate.DefaultGraduateVibrateAgent;
import com.dalbetix.vibriate.GraduateVibrateAgent;
import com.socks.library.KLog;

import java.util.Locale;

public class BrightnessView extends View {
    private final Context context;
    private Bitmap trackBitmap;
    private Bitmap openThumbBitmap;
    private Bitmap closeThumbBitmap;

    /*控件尺寸*/
    private float viewHeight;
    private float viewWidth;


    private GestureDetector gestureDetector;

    // 开关状态， 默认关闭
    private int state = Switch.CLOSE.value;
    // 事件触发类型
    private int touchType = TouchType.SWITCH.value;
    // 亮度百分比
    private int brightness;
    // 是否振动
    private boolean vibrate = true;
    // 是否允许操作
    private boolean reachable = true;

    private final float density;

    private float touchX, touchY;

    private int flags;
    /**
     * The three rects share left and right edges and stack with no gaps: the text area starts
     * where the track ends, and the thumb area starts where the text area ends. onSizeChanged
     * creates all three.
     */
    private RectF trackRect;
    private RectF textRect;
    private RectF thumbRect;

    private final int openColor;
    private final int closeColor;
    private final int activeColor;

    private Paint bitmapPaint;
    private Paint activePaint;
    private Paint openPaint;
    private Paint closePaint;
    private Paint textPaint;
    private Paint tickPaint;
    /**
     * Runs from minBottom down to a bottom that depends on brightness; updateProgressRect moves
     * only its bottom, so the activePaint band shrinks to nothing at brightness 100.
     */
    private RectF progressRect;

    private OnBrightChangeListener listener;
    private GraduateVibrateAgent vibrateAgent;

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            KLog.b("BrightnessView" + e.getY());
            touchX = e.getX();
            touchY = e.getY();

            // A tap on the thumb asks for the opposite state; setStateFormIn only notifies and
            // does not change the state itself.
            if (thumbRect.contains(touchX, touchY)) {
                touchType = TouchType.SWITCH.value;
                int state = BrightnessView.this.state == Switch.OPEN.value ? Switch.CLOSE.value : Switch.OPEN.value;
                setStateFormIn(state);
                return true;
            }

            // A down on the track only arms dragging; the value changes in onScroll, so a tap that
            // does not move leaves the brightness as it is.
            if (trackRect.contains(touchX, touchY)) {
                touchType = TouchType.BRIGHT.value;
                return true;
            }

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (touchType == TouchType.BRIGHT.value) {
                // Uses the absolute y of the current position e2 and not the scroll distance, so
                // the level follows the finger; setBrightness ignores this while the switch is
                // closed.
                setBrightness(brightnessFromY(e2.getY()), true, true);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    };

    public BrightnessView(Context context) {
        this(context, null);
    }

    public BrightnessView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrightnessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Turns dp sizes into pixels for the text size, the tick lines and the thumb margin.
        density = context.getResources().getDisplayMetrics().density;

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BrightnessView, 0, 0);
        this.brightness = ta.getInteger(R.styleable.BrightnessView_bv_brightness, 1);
        this.openColor = ta.getColor(R.styleable.BrightnessView_bv_openColor, Color.WHITE);
        this.closeColor = ta.getColor(R.styleable.BrightnessView_bv_closeColor, 0xFF8387B3);
        this.activeColor = ta.getColor(R.styleable.BrightnessView_bv_activeColor, 0xAA81614B);
        ta.recycle();

        initPaints();
    }

    private void initPaints() {
        flags = 0x20000000;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(activeColor);

        // The copy keeps activePaint's antialiasing and fill style; only the color is replaced.
        openPaint = new Paint(activePaint);
        openPaint.setColor(openColor);

        closePaint = new Paint(activePaint);
        closePaint.setColor(closeColor);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(16 * density);

        tickPaint = new Paint();
        tickPaint.setStrokeWidth(2 * density);
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(closeColor);

        vibrateAgent = DefaultGraduateVibrateAgent.create(context);

        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The detector is set to null on detach and rebuilt here, so a view attached again handles
        // touches again.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, gestureListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        gestureDetector = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(0xFF2D2940);

        // The order matters: drawTrack calls updateProgressRect, drawTicks then places its lines
        // at the progressRect.bottom just computed, and the thumb is drawn last.
        drawTrack(canvas);
        drawTicks(canvas);
        drawText(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewHeight = h;
        viewWidth = w;

        float left;
        float right;

        // When the view is wider than 3:4, the design is scaled to the full height and moved right
        // by half the spare width. Example 600×500: scaledWidth 375, delta 225, left (int)(62 +
        // 112.5 + 0.5) = 175, right (int)(312 + 112.5 − 0.5) = 424.
        if (viewWidth / viewHeight >= 0.75f) {
            float scaledWidth = viewHeight * 0.75f;

            float delta = viewWidth - scaledWidth;
            // 居中显示
            left = (int) (62.0f / 375.0f * scaledWidth + delta / 2 + 0.5f);
            right = (int) (312.0f / 375.0f * scaledWidth + delta / 2 - 0.5f);

            // minBottom and maxBottom sit at 5% and 56.25% of the height. At 375×500 they are 24
            // and 281, the track ends at 350 and the text area at 390, which leaves 110 px for the
            // thumb.
            minBottom = (int) (1f / 20f * viewHeight - 0.5f);
            maxBottom = (int) (45f / 80f * viewHeight + 0.5f);

            trackRect = new RectF(left, 0,
                    right, (int) (7f / 10f * viewHeight + 0.5f));

            textRect = new RectF(left, trackRect.bottom,
                    right, (int) (39f / 50f * viewHeight + 0.5f));

            thumbRect = new RectF(left, textRect.bottom, right, viewHeight);
        } else {
            // When the view is narrower than 3:4, the design uses the full width and a height of
            // width / 0.75, moved down by a quarter of the spare height. Example 300×600:
            // scaledHeight 400, top 50, left 50, right 249, and the thumb area ends at 450.
            float scaledHeight = viewWidth / 0.75f;

            left = (int) (62.0f / 375.0f * viewWidth + 0.5f);
            right = (int) (312.0f / 375.0f * viewWidth - 0.5f);

            float top = (int) ((viewHeight - scaledHeight) / 4);

            minBottom = (int) (1f / 20f * scaledHeight + top - 0.5f);
            maxBottom = (int) (45f / 80f * scaledHeight + top + 0.5f);

            trackRect = new RectF(left, top,
                    right, (int) (7f / 10f * scaledHeight + top + 0.5f));

            textRect = new RectF(left, trackRect.bottom,
                    right, (int) (39f / 50f * scaledHeight + top + 0.5f));

            thumbRect = new RectF(left, textRect.bottom, right, scaledHeight + top);
        }

        progressRect = new RectF(left, minBottom, right, maxBottom);

        // The bitmaps are decoded again on every size change. The track image gets exactly the
        // track's size, and both thumb images get the same square size.
        trackBitmap = loadThumbnail(R.mipmap.bright_bg_v2, trackRect.width(), trackRect.height());
        openThumbBitmap = loadSquareBitmap(R.mipmap.bright_open_v3, thumbRect.width() / 2, thumbRect.height() * 2 / 3);
        closeThumbBitmap = loadSquareBitmap(R.mipmap.bright_close_v3, thumbRect.width() / 2, thumbRect.height() * 2 / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN, MOVE and CANCEL always return true, so the view keeps receiving the gesture; UP
        // returns false unless the gesture was a brightness drag.
        boolean processed = true;

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                // Every event is forwarded, including DOWN, so onScroll can track the drag. After
                // detach, gestureDetector is null until the view is attached again.
                gestureDetector.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                if (touchType == TouchType.BRIGHT.value) {
                    // A drag ends here, and notifyBrightnessEnd reports it only while the switch
                    // is open.
                    notifyBrightnessEnd();
                } else {
                    processed = false;
                }
                gestureDetector.onTouchEvent(event);
                setPressed(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(event);
                setPressed(false);
                break;

            default:
                gestureDetector.onTouchEvent(event);
                break;
        }

        return  processed;
    }

    //亮度为100时进度条底部的位置
    private float minBottom;
    //亮度为1时进度条底部的位置
    private float maxBottom;

    //根据亮度更新进度条底部位置
    private void updateProgressRect() {
        // The linear formula would give minBottom plus 99% of the span at brightness 1, so
        // brightness 1 is pinned exactly to maxBottom. Example with minBottom 24, maxBottom 281
        // and brightness 60: 24 + 40 × 257 / 100 = 126.8.
        if (brightness == 1) {
            progressRect.bottom = maxBottom;
        } else if (brightness == 100) {
            progressRect.bottom = minBottom;
        } else {
            progressRect.bottom = minBottom + ((100 - brightness)) * (maxBottom - minBottom) / 100;
        }
    }

    private Bitmap loadThumbnail(int drawableId, float width, float height) {
        Bitmap bitmap = decodeBitmap(drawableId);
        // The decoded bitmap is copied to a mutable ARGB_8888 bitmap, and extractThumbnail then
        // scales and center-crops it to the exact size requested.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return ThumbnailUtils.extractThumbnail(bitmap, (int)width, (int)height);
    }

    private Bitmap loadSquareBitmap(int drawableId, float width, float height) {
        Bitmap bitmap = decodeBitmap(drawableId);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The side of the square is the smaller of the two limits minus 16 dp. Example: a 249×110
        // thumb area at density 2 gives min(124.5, 73.3) − 32 = 41.3, which casts to 41.
        int bound = (int)(Math.min(width, height) - 16 * density);
        return ThumbnailUtils.extractThumbnail(bitmap, bound, bound);
    }

    private void drawTrack(Canvas canvas) {
        // When closed, the whole track is filled with closeColor. When open, the track is filled
        // with openColor and the activePaint band is drawn on top; the track bitmap is drawn over
        // either.
        if (state == Switch.CLOSE.value) {
            canvas.drawRect(trackRect, closePaint);
        } else {
            updateProgressRect();
            canvas.drawRect(trackRect, openPaint);
            canvas.drawRect(progressRect, activePaint);
        }
        canvas.drawBitmap(trackBitmap, trackRect.left, trackRect.top, bitmapPaint);
    }

    private void drawText(Canvas canvas) {
        if (state == Switch.CLOSE.value) {
            // In the closed state an empty string is drawn, so the text area stays blank.
            final String text = "";
            canvas.drawText(text, textRect.left, textRect.top, textPaint);
        } else {
            final String text = String.format(Locale.getDefault(), "%d%%", brightness);
            float textWidth = textPaint.measureText(text);
            // Centers the percentage horizontally by its measured width, and vertically by putting
            // the baseline at the box middle minus half the font height minus ascent, which is
            // negative. Example: box 350–390, ascent −30, descent 8 gives a baseline of 350 + (40
            // − 38) / 2 + 30 = 381.
            float left = textRect.left + (textRect.right - textRect.left - textWidth) / 2;
            float textHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
            float top = textRect.top + (textRect.bottom - textRect. top - textHeight) / 2 - textPaint.getFontMetrics().ascent;
            canvas.drawText(text, left, top, textPaint);
        }
    }

    private void drawTicks(Canvas canvas) {
        // Draws two 20 dp lines, 4 dp and 8 dp below the band's bottom edge, only when the switch
        // is open.
        if (state == Switch.OPEN.value) {
            float x = viewWidth / 2;
            float left = x - 10 * density;
            float right = x + 10 * density;

            float y = progressRect.bottom;
            canvas.drawLine(left, y + 4 * density, right,y + 4 * density, tickPaint);
            canvas.drawLine(left, y + 8 *density, right,y + 8 *density, tickPaint);
        }
    }

   private void drawThumb(Canvas canvas) {
        if (state == Switch.CLOSE.value) {
            // Both thumb bitmaps are built with the same square size, so centering by the closed
            // bitmap's width also centers the open one. The image hangs from the top of the thumb
            // area.
            float left = thumbRect.left + (thumbRect.right - thumbRect.left - closeThumbBitmap.getWidth()) / 2;
            canvas.drawBitmap(closeThumbBitmap, left, thumbRect.top,  bitmapPaint);
        } else {
            float left = thumbRect.left + (thumbRect.right - thumbRect.left - closeThumbBitmap.getWidth()) / 2;
            canvas.drawBitmap(openThumbBitmap, left, thumbRect.top,  bitmapPaint);
        }
    }

    /**
     * These int values are what state, setStateFormOut, setStateFormIn and onSwitchChanged carry.
     */
    public enum Switch {
        OPEN(0), CLOSE(1);
        public int value;

        Switch(int value) {
            this.value = value;
        }
    }

    /**
     * onBrightnessChanged fires from setBrightness when its vibrate argument is true, and
     * onBrightnessChangeEnd on the UP that ends a drag. onSwitchChanged fires for a thumb tap
     * while reachable, and onUnreachable whenever a switch change is refused.
     */
    public interface OnBrightChangeListener {
        void onBrightnessChanged(BrightnessView brightnessView, int progress);

        void onBrightnessChangeEnd(BrightnessView brightnessView, int progress);

        void onSwitchChanged(BrightnessView brightnessView, int state);

        void onUnreachable(BrightnessView brightnessView);
    }

    private Bitmap decodeBitmap(int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    /**
     * Maps y linearly so that minBottom gives 100 and maxBottom gives 1, clamping beyond them; a y
     * outside the track's height returns the current brightness. Example with minBottom 24,
     * maxBottom 281 and y 152.5: 100 − 128.5 × 100 / 257 = 50. ceil keeps a y just above maxBottom
     * at 1 and not 0.
     */
    private int brightnessFromY(float y) {
        int prop = brightness;
        if (y <= trackRect.bottom && y >= trackRect.top) {
            if (y < maxBottom && y > minBottom) {
                prop = (int) Math.ceil(100 - (y - progressRect.top) * 100 / (maxBottom - minBottom));
            } else {
                if (y >= maxBottom) {
                    prop = 1;
                } else if (y <= minBottom) {
                    prop = 100;
                }
            }
        }
        return prop;
    }

    private void notifyBrightnessEnd() {
        if (listener != null && state == Switch.OPEN.value) {
            listener.onBrightnessChangeEnd(BrightnessView.this, brightness);
        }
    }

    public void setIsVibrate(boolean isVibrate) {
        vibrate = isVibrate;
    }

    public void setOnBrightChangeListener(OnBrightChangeListener l) {
        listener = l;
    }

    /**
     * 控制是否允许切换开关，不允许时回调 onUnreachable
     * @param isReachable 是否可达
     */
    public void setReachable(boolean isReachable) {
        reachable = isReachable;
    }

    /**
     * Applies a state from outside without calling onSwitchChanged, and skips values other than
     * OPEN and CLOSE as well as the current state. When the view is not reachable, the only effect
     * is onUnreachable.
     */
    public void setStateFormOut(int state) {
        if (state != Switch.OPEN.value && state != Switch.CLOSE.value) {
            return;
        }

        if (this.state == state) {
            return;
        }

        if (reachable) {
            BrightnessView.this.state = state;
            invalidate();
        } else {
            if (listener != null) {
                listener.onUnreachable(this);
            }
        }
    }

    /**
     * Reports the state the thumb asks for but never assigns this.state, so the view changes only
     * when that state is applied through setStateFormOut or setBrightness. Vibration happens only
     * when a listener is set.
     */
    private void setStateFormIn(int state) {
        if (state != Switch.OPEN.value && state != Switch.CLOSE.value) {
            return;
        }

        if (this.state == state) {
            return;
        }

        if (reachable) {
            if (listener != null) {
                listener.onSwitchChanged(BrightnessView.this, state);
                if (vibrate) {
                    // 振动
                    vibrateAgent.vibrate();
                }
            }
        } else {
            if (listener != null) {
                listener.onUnreachable(this);
            }
        }
    }

    /**
     * Clamps to 1..100 and redraws. An outside call always stores the value and also switches the
     * view open; for example, setBrightness(150, false, false) stores 100, opens the switch and
     * notifies no one. The vibrate argument decides whether onBrightnessChanged fires, and the
     * vibrate field then decides whether the agent vibrates.
     */
    public void setBrightness(int brightness, boolean vibrate, boolean formInside) {
        if (brightness < 1) {
            brightness = 1;
        } else if (brightness > 100) {
            brightness = 100;
        }

        boolean isNeedToChange = Math.abs(this.brightness - brightness) >= 1;
        // Both values are ints, so this returns only when a drag lands on the same level.
        if (formInside && !isNeedToChange) {
            return;
        }

        // Dragging cannot turn the switch on; a call from outside is the only one that reaches the
        // open assignment while the switch is closed.
        if (formInside && state == Switch.CLOSE.value) {
            return;
        }

        // 打开切换
        this.state = Switch.OPEN.value;
        this.brightness = brightness;
        invalidate();

        if (listener != null && vibrate) {
            listener.onBrightnessChanged(BrightnessView.this, this.brightness);
            if (this.vibrate) {
                vibrateAgent.vibrate();
            }
        }
    }

    private enum TouchType {
        SWITCH(0), BRIGHT(1);
        public int value;

        TouchType(int value) {
            this.value = value;
        }
    }
}
