package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WheelPicker library's WheelPicker (com.aigestudio.wheelpicker), which no
 * registry serves. A vertical wheel over a data list: the item in the middle row is the current
 * one. Dragging or flinging turns the wheel; it always comes to rest on an item, and then the
 * OnItemSelectedListener gets that item. A tap on a row above or below the middle turns the wheel
 * to it. Setting the position in code moves the wheel without calling the listener. Items are
 * drawn with String.valueOf; the styling setters change how they are drawn.
 */
public class WheelPicker extends View {

    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker tracker;

    private List data = new ArrayList();
    private OnItemSelectedListener onItemSelectedListener;

    private int visibleItemCount = 7;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int itemTextSize;
    private int itemSpace;
    private int itemAlign = ALIGN_CENTER;
    private boolean cyclic;
    private boolean indicator;
    private int indicatorColor = 0xFFEE3333;
    private int indicatorSize;
    private boolean curtain;
    private int curtainColor = 0x88FFFFFF;
    private boolean atmospheric;
    private boolean curved;
    private boolean debug;
    private String maximumWidthText;

    /** Wheel offset in pixels: item i sits in the middle row when scrollY is i * itemHeight. */
    private int scrollY;
    private int currentItemPosition;
    private float downY;
    private float lastY;
    private boolean dragged;
    /** Set when a touch lets the wheel go: the row it stops on is then reported. */
    private boolean reportWhenStopped;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemTextSize = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
        itemSpace = (int) (12 * density);
        indicatorSize = Math.max(1, (int) density);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        paint.setTextSize(itemTextSize);
    }

    // ---- data and selection ----

    public List getData() {
        return data;
    }

    /** Shows the list with its first item current. */
    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        scroller.forceFinished(true);
        currentItemPosition = 0;
        scrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false);
    }

    /** Moves the wheel to the position, turning it visibly when animated; no listener call. */
    public void setSelectedItemPosition(int position, boolean animated) {
        if (data.isEmpty()) {
            return;
        }
        position = Math.max(0, Math.min(data.size() - 1, position));
        currentItemPosition = position;
        int target = position * itemHeight();
        if (cyclic) {
            // Take the shortest way round from where the wheel stands.
            int turn = data.size() * itemHeight();
            target += Math.round((scrollY - target) / (float) turn) * turn;
        }
        scroller.forceFinished(true);
        reportWhenStopped = false;
        if (animated && isLaidOut()) {
            scroller.startScroll(0, scrollY, 0, target - scrollY, 250);
            postOnAnimation(this::step);
        } else {
            scrollY = target;
        }
        invalidate();
    }

    // ---- styling ----

    public void setVisibleItemCount(int count) {
        // An odd count keeps one row in the middle.
        visibleItemCount = Math.max(1, count % 2 == 0 ? count + 1 : count);
        requestLayout();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        itemTextSize = size;
        paint.setTextSize(size);
        requestLayout();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    public void setItemAlign(int align) {
        itemAlign = align;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
    }

    public void setMaximumWidthText(String text) {
        maximumWidthText = text;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setIndicator(boolean hasIndicator) {
        indicator = hasIndicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    public void setCurtain(boolean hasCurtain) {
        curtain = hasCurtain;
        invalidate();
    }

    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    /** Rows fade out towards the top and bottom. */
    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    /** Rows shrink towards the top and bottom, as on a drum. */
    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** Outlines the middle row. */
    public void setDebug(boolean debug) {
        this.debug = debug;
        invalidate();
    }

    // ---- layout and drawing ----

    private int itemHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.max(1, (int) Math.ceil(fm.descent - fm.ascent) + itemSpace);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        if (maximumWidthText != null) {
            textWidth = paint.measureText(maximumWidthText);
        } else {
            for (Object item : data) {
                textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
            }
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int height = visibleItemCount * itemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float halfHeight = Math.max(1, centerY - getPaddingTop());
        if (curtain) {
            paint.setColor(curtainColor);
            canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        }
        if (indicator) {
            paint.setColor(indicatorColor);
            canvas.drawRect(0, centerY - itemHeight / 2f - indicatorSize, getWidth(), centerY - itemHeight / 2f, paint);
            canvas.drawRect(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f + indicatorSize, paint);
        }
        if (debug) {
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, centerY - itemHeight / 2f, getWidth() - 1, centerY + itemHeight / 2f, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (data.isEmpty()) {
            return;
        }
        int middle = Math.round(scrollY / (float) itemHeight);
        int half = visibleItemCount / 2 + 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int row = middle - half; row <= middle + half; row++) {
            int index = indexOfRow(row);
            if (index < 0) {
                continue;
            }
            float offset = row * itemHeight - scrollY;
            float distance = Math.min(1f, Math.abs(offset) / halfHeight);
            // Curving here only shrinks the text of rows away from the middle, to 65% at the edge.
            // The library's WheelPicker instead tilts each row with a 3D Camera rotation.
            paint.setTextSize(curved ? itemTextSize * (1f - 0.35f * distance) : itemTextSize);
            // The whole row takes one colour, by whether its centre is within half a row of the
            // middle. The library's WheelPicker clips the middle row's rectangle instead, so a row
            // half inside it is drawn in both colours.
            paint.setColor(Math.abs(offset) < itemHeight / 2f ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                paint.setAlpha((int) (255 * (1f - 0.8f * distance)));
            }
            String text = String.valueOf(data.get(index));
            float x;
            if (itemAlign == ALIGN_LEFT) {
                paint.setTextAlign(Paint.Align.LEFT);
                x = getPaddingLeft();
            } else if (itemAlign == ALIGN_RIGHT) {
                paint.setTextAlign(Paint.Align.RIGHT);
                x = getWidth() - getPaddingRight();
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                x = getWidth() / 2f;
            }
            canvas.drawText(text, x, centerY + offset - (fm.ascent + fm.descent) / 2f, paint);
        }
        paint.setTextSize(itemTextSize);
        paint.setAlpha(255);
    }

    /** The data index shown in a row, or -1 for rows past either end of a non-cyclic wheel. */
    private int indexOfRow(int row) {
        int size = data.size();
        if (cyclic) {
            return ((row % size) + size) % size;
        }
        return row >= 0 && row < size ? row : -1;
    }

    // ---- touch and motion ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scroller.forceFinished(true);
                reportWhenStopped = false;
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    scrollY = clamp(scrollY + (int) (lastY - event.getY()));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int itemHeight = itemHeight();
                if (dragged) {
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) tracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, scrollY, 0, -velocity, 0, 0,
                                cyclic ? Integer.MIN_VALUE / 2 : 0, cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * itemHeight);
                        scroller.setFinalY(clamp(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight));
                    } else {
                        snapFrom(scrollY);
                    }
                } else {
                    // A tap turns the wheel by as many rows as the tap is from the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    snapFrom(scrollY + Math.round((event.getY() - centerY) / itemHeight) * itemHeight);
                }
                releaseTracker();
                reportWhenStopped = true;
                postOnAnimation(this::step);
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                snapFrom(scrollY);
                reportWhenStopped = true;
                postOnAnimation(this::step);
                return true;
            default:
                return true;
        }
    }

    private void releaseTracker() {
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
    }

    private int clamp(int y) {
        if (cyclic) {
            return y;
        }
        return Math.max(0, Math.min((data.size() - 1) * itemHeight(), y));
    }

    /** Turns the wheel from where it stands to the nearest row to y. */
    private void snapFrom(int y) {
        int itemHeight = itemHeight();
        int target = clamp(Math.round(y / (float) itemHeight) * itemHeight);
        scroller.startScroll(0, scrollY, 0, target - scrollY, 200);
    }

    /** One frame of the wheel's motion; when it stops, the middle row is reported. */
    private void step() {
        if (scroller.computeScrollOffset()) {
            scrollY = scroller.getCurrY();
            invalidate();
        }
        if (!scroller.isFinished()) {
            postOnAnimation(this::step);
            return;
        }
        if (!reportWhenStopped || data.isEmpty()) {
            return;
        }
        reportWhenStopped = false;
        int position = indexOfRow(Math.round(scrollY / (float) itemHeight()));
        if (position < 0) {
            return;
        }
        currentItemPosition = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, data.get(position), position);
        }
    }
}
