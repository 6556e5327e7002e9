/*
 * Shows left, right and top compound drawables taken from XML attributes or from setters. Each
 * drawable can be tinted with its own colour and is sized to its own width and height, defaulting
 * to 16dp. initAttributes reads the attributes once, and the setters reuse the stored tints and
 * sizes. Every path ends in setCompoundDrawables with all three current drawables and a null
 * bottom, so each call reapplies every side and clears any bottom drawable.
 */
package com.mivira.framework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.dalbetix.R;
import com.mivira.framework.image.ImageUtils;

/**
 * @description：可以设置上左右drawable
 */

public class TextDrawableView extends TextView {

    /**
     * These are kept so that every setter can pass all three sides back to setCompoundDrawables.
     */
    private Drawable leftDrawable, rightDrawable, topDrawable;

    /**
     * -1 means "no tint". An opaque white colour is also the int -1, so a tint of opaque white
     * reads as no tint.
     */
    private int leftDrawableTint, rightDrawableTint, topDrawableTint;


    /**
     * Sizes are in pixels and become each drawable's bounds.
     */
    private int leftDrawableWidth, rightDrawableWidth, topDrawableWidth;
    private int leftDrawableHeight, rightDrawableHeight, topDrawableHeight;
    public TextDrawableView(Context context) {
        this(context,null);

    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public TextDrawableView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
    private void initAttributes(Context context, AttributeSet attrs) {
        // 16dp converted to pixels, for example 48 at a density of 3.
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, this.getResources().getDisplayMetrics());
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.TextDrawable);

            // -1 is the marker for "attribute absent"; a resource that loads as null also leaves
            // the field unset.
            int left = ta.getResourceId(R.styleable.TextDrawable_leftDrawable, -1);
            if (left!=-1) {
                Drawable drawable = AppCompatResources.getDrawable(context,left);
                if (drawable != null) {
                    leftDrawable = drawable;
                }
            }

            int right = ta.getResourceId(R.styleable.TextDrawable_rightDrawable, -1);
            if (right!=-1) {
                Drawable drawable = AppCompatResources.getDrawable(context,right);
                if (drawable != null) {
                    rightDrawable = drawable;
                }
            }

            int top = ta.getResourceId(R.styleable.TextDrawable_topDrawable, -1);

            if (top!=-1) {
                Drawable drawable = AppCompatResources.getDrawable(getContext(),top);
                if (drawable != null) {
                    topDrawable = drawable;
                }
            }

            // Each tint falls back to -1 when its attribute is missing.
            leftDrawableTint = ta.getColor(R.styleable.TextDrawable_leftDrawableTint,-1);


            rightDrawableTint = ta.getColor(R.styleable.TextDrawable_rightDrawableTint,-1);


            topDrawableTint = ta.getColor(R.styleable.TextDrawable_topDrawableTint,-1);


            if (leftDrawable != null) {
                if (leftDrawableTint != -1) {
                    // The tinted result returned by ImageUtils replaces the stored drawable, so
                    // later bounds are set on the drawable that is actually shown.
                    leftDrawable= ImageUtils.tintDrawable(leftDrawable,ColorStateList.valueOf(leftDrawableTint));
                }
            }

            // Sizes are read for every side, so a drawable set later through a setter gets them too.
            leftDrawableWidth = ta.getDimensionPixelOffset(R.styleable.TextDrawable_leftDrawableWidth,
                    defaultSize);
            leftDrawableHeight = ta.getDimensionPixelOffset(R.styleable.TextDrawable_leftDrawableHeight,
                    defaultSize);

            if (rightDrawable != null) {
                if (rightDrawableTint != -1) {
                    rightDrawable= ImageUtils.tintDrawable(rightDrawable,ColorStateList.valueOf(rightDrawableTint));
                }
            }
            // getDimensionPixelOffset truncates fractional pixels.
            rightDrawableWidth = ta.getDimensionPixelOffset(R.styleable.TextDrawable_rightDrawableWidth,
                    defaultSize);
            rightDrawableHeight = ta.getDimensionPixelOffset(R.styleable.TextDrawable_rightDrawableHeight,
                    defaultSize);

            if (topDrawable != null) {
                if (topDrawableTint != -1) {
                    topDrawable=ImageUtils.tintDrawable(topDrawable, ColorStateList.valueOf(topDrawableTint));
                }
            }
            topDrawableWidth = ta.getDimensionPixelOffset(R.styleable.TextDrawable_topDrawableWidth,
                    defaultSize);
            topDrawableHeight = ta.getDimensionPixelOffset(R.styleable.TextDrawable_topDrawableHeight,
                    defaultSize);
        } finally {
            // ta stays null if obtainStyledAttributes threw, so the null check keeps recycle from
            // failing in that case.
            if (ta != null) {
                ta.recycle();
            }
        }
        // setCompoundDrawables draws each drawable at its existing bounds. Without these calls, a
        // drawable would be laid out at whatever bounds it already had, possibly zero.
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawableWidth, leftDrawableHeight);
        }
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawableWidth, rightDrawableHeight);
        }
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topDrawableWidth, topDrawableHeight);
        }
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable,null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Passing null clears the left drawable. The tint is applied before the bounds, so the bounds
     * land on the drawable that is finally shown.
     */
    public void setDrawableLeft(Drawable drawable) {
        this.leftDrawable = drawable;
        if (leftDrawableTint != -1 && drawable != null) {
            this.leftDrawable = ImageUtils.tintDrawable(drawable,ColorStateList.valueOf(leftDrawableTint));
        }
        if (drawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawableWidth, leftDrawableHeight);
        }
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable,null);
    }

    /**
     * Loads the drawable from a resource id and applies it through the Drawable overload. An
     * unknown id makes getDrawable throw Resources.NotFoundException.
     */
    public void setDrawableLeft(int drawable) {
        leftDrawable  = ContextCompat.getDrawable(getContext(),drawable);
        setDrawableLeft(leftDrawable);
    }

    /**
     * Works the same way as setDrawableLeft, using the right side's tint and size.
     */
    public void setDrawableRight(Drawable drawable) {
        this.rightDrawable = drawable;
        if (rightDrawableTint != -1 && drawable != null) {
            this.rightDrawable = ImageUtils.tintDrawable(drawable,ColorStateList.valueOf(rightDrawableTint));
        }
        if (drawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawableWidth, rightDrawableHeight);
        }
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable,null);
    }

    public void setDrawableRight(int drawable) {
        rightDrawable  = ContextCompat.getDrawable(getContext(),drawable);
        setDrawableRight(rightDrawable);
    }

    /**
     * Works the same way as setDrawableLeft, using the top side's tint and size.
     */
    public void setDrawableTop(Drawable drawable) {
        this.topDrawable = drawable;
        if (topDrawableTint != -1 && drawable != null) {
            topDrawable=ImageUtils.tintDrawable(drawable,ColorStateList.valueOf(topDrawableTint));
        }
        if (drawable != null) {
            this.topDrawable.setBounds(0, 0, topDrawableWidth, topDrawableHeight);
        }
        this.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable,null);
    }

    /**
     * Loads the drawable from a resource id and applies it through the Drawable overload above.
     */
    public void setDrawableTop(int drawable) {
        topDrawable = ContextCompat.getDrawable(getContext(),drawable);
        setDrawableTop(topDrawable);
    }


}
