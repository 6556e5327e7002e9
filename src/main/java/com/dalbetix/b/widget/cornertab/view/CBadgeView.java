/*
 * Text view for a tab's badge, holding a count limit that starts at 99.
 */
package com.dalbetix.b.widget.cornertab.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Badge text of a tab.
 */
public class CBadgeView extends AppCompatTextView {
    private int limitNum = 99;

    public CBadgeView(Context context) {
        this(context, null);
    }

    public CBadgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The background argument is a color int, not a resource id.
     */
    public void setLimitAndBackground(int limitNum, int background) {
        this.limitNum = limitNum;
        setBackgroundColor(background);
    }
}
