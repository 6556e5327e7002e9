/*
 * Extends SwitchCompat to paint a loading drawable over the thumb while loading is shown and, in
 * editor mode, to turn taps into a click callback instead of a toggle. setLoadingDrawable installs
 * the drawable: it releases the old one, wraps the new one for tinting when both loading colors
 * are set, and recomputes its visibility. After that, drawable visibility follows the view,
 * through attach, detach and setVisibility for apps targeting below Android N, and through
 * onVisibilityAggregated otherwise. setLoadingVisible turns loading on or off, blocks clicks while
 * it is on, and notifies the loading listener.
 */
package com.dalbetix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dalbetix.R;

/**
 * LoadingSwitch 扩展自 SwitchCompat。
 */
public class LoadingSwitch extends androidx.appcompat.widget.SwitchCompat {

    public static final int SWITCH_MODE_NORMAL = 1; // 普通开关模式
    public static final int SWITCH_MODE_EDITOR = 2; // 编辑模式
    // 两次点击之间的最小间隔（毫秒）
    protected static int longPressTimeout = 333;

    // 加载图标着色
    @ColorInt
    private int colorUnselected;
    /**
     * Both tint colors are used only when neither is transparent; otherwise the loading drawable
     * is drawn untinted.
     */
    @ColorInt
    private int colorSelected;
    /**
     * Checked state the tint was last applied for; null means the current tinted drawable has not
     * been tinted yet, which makes onDraw set it.
     */
    private Boolean lastChecked;

    // 开关模式
    protected int switchMode;
    // 按下状态
    protected boolean longPressing;
    /**
     * Time of the last accepted editor-mode release, compared with longPressTimeout on the next
     * press.
     */
    protected long pressStartTime;

    private Drawable loadingDrawable;
    /**
     * Mutated wrapper of loadingDrawable that carries the tint; null when a tint color is missing
     * or no drawable is set.
     */
    private Drawable tintedLoadingDrawable;
    /**
     * VISIBLE or GONE; GONE at start, so nothing is drawn until setLoadingVisible(true).
     */
    private int loadingVisibility = View.GONE;
    /**
     * True when the app targets below Android N; static and rewritten by each instance's
     * initAttributes, it decides which callbacks keep drawable visibility in step.
     */
    private static boolean legacyVisibility;

    private boolean showOutline = false;
    private Rect outlineRect;
    private Paint outlinePaint;

    /**
     * Reused on each draw to hold the thumb's bounds, so no Rect is allocated per frame.
     */
    private final Rect thumbBounds = new Rect();

    // 用于控制状态变化监听器的触发
    private OnLoadingChangeListener loadingChangeListener;
    protected OnSwitchClickListener switchClickListener;


    public LoadingSwitch(Context context) {
        super(context);
        initAttributes(null);
    }

    public LoadingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public LoadingSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void drawOutline(Canvas canvas) {
        // Magenta debug outline; paint and rectangle are built on first use, the rectangle from
        // the measured size at that moment, inset by one pixel.
        if (outlinePaint == null) {
            outlinePaint = new Paint();
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setColor(Color.MAGENTA);
            outlinePaint.setStrokeWidth(1);
        }

        if (outlineRect == null) {
            final int height = getMeasuredHeight();
            final int width = getMeasuredWidth();

            outlineRect = new Rect();
            outlineRect.set(1, 1, width - 1, height - 1);
        }

        canvas.drawRect(outlineRect, outlinePaint);
    }


    /**
     * 检查属性
     */
    private void initAttributes(AttributeSet attrs) {
        Drawable loading = null;
        // Set before the drawable is installed below, because updateLoadingDrawable reads
        // legacyVisibility.
        legacyVisibility = getContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N;
        Context context = getContext();
        // Without attributes, switchMode stays 0, which onTouchEvent handles like normal mode
        // because it only tests for SWITCH_MODE_EDITOR.
        if (attrs != null) {
            @SuppressLint("CustomViewStyleable") TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingSwitch);
            loading = a.getDrawable(R.styleable.LoadingSwitch_loadingDrawable);
            switchMode = a.getInt(R.styleable.LoadingSwitch_switchMode, SWITCH_MODE_NORMAL);
            colorUnselected = a.getColor(R.styleable.LoadingSwitch_loadingColorUnselected, Color.TRANSPARENT);
            colorSelected = a.getColor(R.styleable.LoadingSwitch_loadingColorSelected, Color.TRANSPARENT);
            a.recycle();
        }
        // Runs on every constructor path, with a null drawable when no attribute supplies one.
        setLoadingDrawable(loading);

    }

    private boolean isPointInView(View v, float x, float y) {
        // Compares raw screen coordinates with the view's on-screen box, edges included, so a
        // release outside the view fires no click.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return x >= location[0] && x <= location[0] + v.getWidth() && y >= location[1] && y <= location[1] + v.getHeight();
    }

    private void updateLoadingDrawable(Drawable newLoading) {
        // Two phases: release the current drawable, then install newLoading; passing the current
        // drawable again keeps it without hiding or rewrapping it.
        boolean sameDrawable = false;
        if (loadingDrawable != null) {
            sameDrawable = loadingDrawable == newLoading;
            // Clearing callbacks and pending schedules stops the old drawable from invalidating or
            // animating this view after it is replaced.
            loadingDrawable.setCallback(null);
            if (tintedLoadingDrawable != null) {
                tintedLoadingDrawable.setCallback(null);
            }
            unscheduleDrawable(loadingDrawable);
            unscheduleDrawable(tintedLoadingDrawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The old drawable is hidden only when it is really replaced and its visibility
                // was being tracked, either under the legacy scheme or because the view is
                // attached.
                if (!sameDrawable && (legacyVisibility || isAttachedToWindow())) {
                    loadingDrawable.setVisible(false, false);
                    if (tintedLoadingDrawable != null) {
                        tintedLoadingDrawable.setVisible(false, false);
                    }
                }
            }else {
                if (!sameDrawable && legacyVisibility) {
                    loadingDrawable.setVisible(false, false);
                    if (tintedLoadingDrawable != null) {
                        tintedLoadingDrawable.setVisible(false, false);
                    }
                }
            }
        }


        if (!sameDrawable) {
            // A new drawable resets lastChecked so that onDraw tints the fresh wrapper once.
            loadingDrawable = newLoading;
            lastChecked = null;
            if (newLoading == null) {
                tintedLoadingDrawable = null;
            } else if (colorUnselected != Color.TRANSPARENT && colorSelected != Color.TRANSPARENT && newLoading != null) {
                // mutate keeps the tint from spreading to other drawables loaded from the same
                // resource.
                tintedLoadingDrawable = DrawableCompat.wrap(newLoading).mutate();
            } else {
                tintedLoadingDrawable = null;
            }
        }

        if (newLoading != null) {
            // This view as callback lets animated drawables request redraws; verifyDrawable
            // accepts both drawables for that reason.
            newLoading.setCallback(this);
            if (tintedLoadingDrawable != null) {
                tintedLoadingDrawable.setCallback(this);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                newLoading.setLayoutDirection(getLayoutDirection());
                if (tintedLoadingDrawable != null) {
                    tintedLoadingDrawable.setLayoutDirection(getLayoutDirection());
                }
            }
            // Gives stateful drawables the switch's current state so they start out matching it.
            if (newLoading.isStateful()) {
                newLoading.setState(getDrawableState());
            }
            if (tintedLoadingDrawable != null && tintedLoadingDrawable.isStateful()) {
                tintedLoadingDrawable.setState(getDrawableState());
            }
            if (!sameDrawable) {
                // Initial visibility follows the scheme in use: view visibility alone for legacy
                // targets, otherwise attachment, window visibility and isShown as well, always
                // combined with loadingVisibility.
                boolean visible;
                if (legacyVisibility) {
                    visible = (getVisibility() == View.VISIBLE && loadingVisibility == View.VISIBLE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    visible = isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown() && loadingVisibility == View.VISIBLE;
                } else {
                    visible = getWindowVisibility() == View.VISIBLE && isShown() && loadingVisibility == View.VISIBLE;
                }
                // restart true asks animated drawables to begin again from their first frame.
                newLoading.setVisible(visible, true);
                if (tintedLoadingDrawable != null) {
                    tintedLoadingDrawable.setVisible(visible, true);
                }

            }
        }

    }


    /**
     * 返回当前设置的加载 Drawable。
     *
     * @return 加载 Drawable
     */
    public Drawable getLoadingDrawable() {
        return loadingDrawable;
    }

    /**
     * 当 View 被附加到窗口时触发。
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Legacy targets only; newer ones get the same update from onVisibilityAggregated.
        if (loadingDrawable != null && legacyVisibility) {
            loadingDrawable.setVisible((getVisibility() == View.VISIBLE && loadingVisibility == View.VISIBLE), false);
            if (tintedLoadingDrawable != null) {
                tintedLoadingDrawable.setVisible((getVisibility() == View.VISIBLE && loadingVisibility == View.VISIBLE), false);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingDrawable != null && legacyVisibility) {
            loadingDrawable.setVisible(false, false);
            if (tintedLoadingDrawable != null) {
                tintedLoadingDrawable.setVisible(false, false);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 在滑块位置绘制加载 Drawable
        final Drawable thumbDrawable = getThumbDrawable();
        // Drawn only when the switch has a thumb, loading is shown and a drawable is installed.
        if (thumbDrawable != null && loadingVisibility == View.VISIBLE && loadingDrawable != null) {
            final Rect thumbRect = thumbBounds;
            thumbDrawable.copyBounds(thumbRect);

            // 补偿 drawable 本身的 padding（有些 drawable 可能不规则）
            final Rect padding = DrawableUtils.getOpticalBounds(thumbDrawable);
            // Shrinks the copied thumb bounds by the optical insets; a thumb 40 px wide with 2 px
            // insets on each side leaves 36 px.
            thumbRect.left += padding.left;
            thumbRect.right -= padding.right;
            thumbRect.top += padding.top;
            thumbRect.bottom -= padding.bottom;

            // With both colors set, only tintedLoadingDrawable is drawn; the plain drawable is
            // drawn only when a color is missing.
            if (colorUnselected != Color.TRANSPARENT && colorSelected != Color.TRANSPARENT) {
                boolean isChecked = isChecked();

                if (tintedLoadingDrawable != null) {
                    // 只有在状态发生变化时才更新 tint
                    if (lastChecked == null || lastChecked != isChecked) {
                        // A single-color list, so the tint does not vary with other drawable
                        // states.
                        DrawableCompat.setTintList(tintedLoadingDrawable, ColorStateList.valueOf(isChecked ? colorSelected : colorUnselected));
                        lastChecked = isChecked;
                    }

                    tintedLoadingDrawable.setBounds(thumbRect);
                    tintedLoadingDrawable.draw(canvas);
                }

            } else {
                loadingDrawable.setBounds(thumbRect);
                loadingDrawable.draw(canvas);
            }
        }

        if (showOutline) {
            drawOutline(canvas);
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action keeps pointer-index bits of multi-touch events from hiding DOWN, UP or
        // CANCEL.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A disabled or non-clickable switch, including one showing loading, falls through
                // to the superclass.
                if (isEnabled() && isClickable()) {
                    // Editor mode never passes DOWN or UP to SwitchCompat, so touches never toggle
                    // checked; a press within longPressTimeout of the last release is consumed but
                    // not accepted, so its release fires nothing.
                    if (switchMode == SWITCH_MODE_EDITOR) {
                        if (System.currentTimeMillis() - pressStartTime >= longPressTimeout) {
                            setPressed(true);
                            longPressing = true;
                        }
                        return true;
                    } else {
                        // 普通模式，直接调用超类的触摸事件处理
                        return super.onTouchEvent(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // UP and CANCEL share this path: for an accepted press, the release time is stored
                // and the click listener fires if the pointer is still over the view.
                if (switchMode == SWITCH_MODE_EDITOR) {
                    if (longPressing) {
                        pressStartTime = System.currentTimeMillis();
                        if (switchClickListener != null && isPointInView(this, event.getRawX(), event.getRawY())) {
                            switchClickListener.onSwitchClick(this);
                        }
                        longPressing = false;
                        setPressed(false);
                    }
                } else {
                    // 普通模式，直接调用超类的触摸事件处理
                    return super.onTouchEvent(event);
                }
                // Editor mode reports every UP and CANCEL as handled, whether the press was
                // accepted or not.
                return true;
        }
        return super.onTouchEvent(event);
    }



    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (loadingDrawable != null && !legacyVisibility) {
            loadingDrawable.setVisible((isVisible && loadingVisibility == View.VISIBLE), false);
            if (tintedLoadingDrawable != null) {
                tintedLoadingDrawable.setVisible((isVisible && loadingVisibility == View.VISIBLE), false);
            }
        }
    }

    /**
     * 设置加载 Drawable。
     *
     * @param d 加载 Drawable
     */
    public void setLoadingDrawable(Drawable d) {
        // Releasing with null first leaves loadingDrawable null, so the second call never sees the
        // same drawable; d is always reinstalled with fresh callbacks, tint wrapper and
        // visibility, even when it is the current drawable.
        updateLoadingDrawable(null);
        updateLoadingDrawable(d);
        invalidate(); // 触发重新绘制
    }

    /**
     * 设置加载 Drawable，通过资源 ID。
     *
     * @param resId 图片资源 ID
     */
    public void setLoadingImageResource(int resId) {
        setLoadingDrawable(getResources().getDrawable(resId));
    }

    /**
     * 设置 Loading 动画的可见性。
     *
     * @param visible true 表示显示，false 表示隐藏
     */
    public void setLoadingVisible(boolean visible) {
        // Repeated calls with the same value return early, so the listener fires only on real
        // changes.
        if (visible == (loadingVisibility == View.VISIBLE)) {
            return;
        }
        // The switch stops being clickable while loading, which also makes editor-mode DOWN
        // handling skip it.
        setClickable(!visible);
        loadingVisibility = visible ? View.VISIBLE : View.GONE;
        if (loadingDrawable != null) {
            loadingDrawable.setVisible(visible, true);
            if (tintedLoadingDrawable != null) {
                tintedLoadingDrawable.setVisible(visible, true);
            }
        }
        // 当 loading 状态改变时通知监听器
        if (loadingChangeListener != null) {
            loadingChangeListener.onLoadingChanged(this, visible);
        }
    }

    /**
     * 设置加载状态改变的监听器。
     *
     * @param loadingChangeListener 监听器
     */
    public void setOnLoadingChangeListener(OnLoadingChangeListener loadingChangeListener) {
        this.loadingChangeListener = loadingChangeListener;
    }

    public void setOnSwitchClickListener(OnSwitchClickListener switchClickListener) {
        this.switchClickListener = switchClickListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Legacy targets only; newer ones rely on onVisibilityAggregated.
        if (loadingDrawable != null && legacyVisibility) {
            loadingDrawable.setVisible((visibility == View.VISIBLE && loadingVisibility == View.VISIBLE), false);
            if (tintedLoadingDrawable != null) {
                tintedLoadingDrawable.setVisible((visibility == View.VISIBLE && loadingVisibility == View.VISIBLE), false);
            }
        }
    }

    /**
     * 判断传入的 Drawable 是否是当前使用的加载 Drawable。
     *
     * @param who Drawable
     * @return 如果是加载 Drawable，返回 true
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting both drawables lets the invalidation and scheduling requests they send through
        // the callback reach this view.
        return loadingDrawable == who || tintedLoadingDrawable == who || super.verifyDrawable(who);
    }


    // 定义加载状态改变事件监听器接口
    public interface OnLoadingChangeListener {
        /**
         * Called after loadingVisibility changes, with isLoading equal to the new state.
         */
        void onLoadingChanged(LoadingSwitch switchView, boolean isLoading);
    }

    public interface OnSwitchClickListener {
        /**
         * Fired on an accepted editor-mode release over the view.
         */
        void onSwitchClick(LoadingSwitch v);
    }

}
