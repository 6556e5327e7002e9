/*
 * Contract for one tab that a tab row drives: most setters return the Tab itself, so styling calls
 * can be chained. The row relies on setPosition, setTabPadding, setSelected and getView.
 */
package com.dalbetix.b.widget.cornertab;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One tab of a CornerTabLayout.
 */
public interface Tab {

    Tab setBadgeTextColor(int tipColor);

    Tab setBadgeLimitAndBackground(int limitNum, int background);

    Tab setBadgeTextSize(float textSize);

    Tab setBadgeBackgroundColor(int color);

    void setTabPadding(int left, int top, int right, int bottom);

    Tab setTitleTextSize(float textSize);

    Tab setTitleColor(ColorStateList titleColor);

    ColorStateList getTitleColor();

    Tab setTextColors(int normalColorRes, int selectedColorRes);

    Tab setTabBackground(Drawable background);

    Drawable getBackground();

    View getView();

    int getPosition();

    /**
     * The row assigns this when the tab is added and reads it back on every click, so the tab must
     * return the value set here.
     */
    void setPosition(int position);

    void setSelected(boolean selected);

    Tab setBoldOnSelect(boolean boldEnable);

    void applyColorFraction(int type, float fraction);

    Tab setTitlePadding(int left, int top, int right, int bottom);

    Tab setTabLayoutMode(int layoutMode);

    Tab setBackgroundResources(int backgroundNormal, int backgroundSelected);

    void setTextTransitionMode(int textTransitionMode);

    Tab setTitle(CharSequence title);
}
