/*
 * Adds no behavior of its own: both constructors pass through to AppCompatTextView, the
 * one-argument form with a null attribute set, so it draws exactly as its parent.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class FadeInAndOutTextView extends androidx.appcompat.widget.AppCompatTextView {

    private Rect textBounds = new Rect();
    private StringBuffer text = new StringBuffer();

    private int index = -1;
    private int duration = 300;

    public FadeInAndOutTextView(Context context) {
        this(context, null);
    }

    public FadeInAndOutTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
