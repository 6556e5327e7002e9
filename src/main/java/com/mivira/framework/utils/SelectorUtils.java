package com.mivira.framework.utils;

import android.content.res.ColorStateList;

/**
 * Builds a ColorStateList that maps five view states to colours.
 */
public class SelectorUtils {

    /**
     * Colours for the pressed, selected, disabled and checked states, and normal otherwise.
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int selected, int disabled, int checked) {
        // Order matters because the first matching state set wins: a view that is both pressed and
        // checked shows the pressed colour, and the empty set at the end catches every other
        // state.
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {-android.R.attr.state_enabled},
                {android.R.attr.state_checked},
                {}
        };
        int[] colors = {pressed, selected, disabled, checked, normal};
        return new ColorStateList(states, colors);
    }
}
