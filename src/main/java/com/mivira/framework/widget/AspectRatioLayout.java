/*
 * Sizes itself to a width:height ratio read from XML attributes, which default to 1:1. One
 * dimension must arrive with an EXACTLY spec and the other is derived from it. Every visible child
 * is then measured against exactly that size.
 */
package com.mivira.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalbetix.R;

public class AspectRatioLayout extends FrameLayout {

    private float widthRatio;
    private float heightRatio;

    public AspectRatioLayout(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * Each ratio falls back to 1 when its attribute is absent. The TypedArray is recycled right
     * after the two reads.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout, defStyleAttr, defStyleRes);
        widthRatio = a.getFloat(R.styleable.AspectRatioLayout_arl_widthRatio, 1);
        heightRatio = a.getFloat(R.styleable.AspectRatioLayout_arl_heightRatio, 1);
        a.recycle();
    }

    /**
     * Width divided by height; ratios 16 and 9 give about 1.78.
     */
    public float getAspectRatio() {
        return (float) widthRatio / (float) heightRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Determine width and height
        int chosenWidth;
        int chosenHeight;
        // Width wins when both specs are exact, and height is derived from it. Width 1080 with
        // ratios 16:9 gives 9 / 16 * 1080 = 607.5, which the cast truncates to 607.
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size
            chosenWidth = widthSize;
            chosenHeight = (int) (getHeightRatio() / getWidthRatio() * chosenWidth);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size
            chosenHeight = heightSize;
            // Height 900 with ratios 4:3 gives 4 / 3 * 900 = 1200 for the width.
            chosenWidth = (int) (getWidthRatio() / getHeightRatio() * chosenHeight);
        } else {
            // Either too big, undefined or unspecified
            throw new RuntimeException("Must make width or height measure spec exactly.");
        }


        // 计算子 view 的 measure spec
        for (int index = 0; index < getChildCount(); ++index) {
            final View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                // Each child that is not GONE gets exact specs of the chosen size with no used
                // space. The child's own layout params and margins, and this view's padding, still
                // shape the spec it finally receives.
                measureChildWithMargins(
                        child,
                        MeasureSpec.makeMeasureSpec(chosenWidth, MeasureSpec.EXACTLY), 0,
                        MeasureSpec.makeMeasureSpec(chosenHeight, MeasureSpec.EXACTLY), 0);
            }
        }

        setMeasuredDimension(chosenWidth, chosenHeight);
    }
}
