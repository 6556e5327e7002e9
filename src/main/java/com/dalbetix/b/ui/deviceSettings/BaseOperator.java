/*
 * Base for row operators. inflateView inserts a row layout into a LinearLayout at most once per
 * title, records it in the caller's title-to-view map and tags the view with that title. The map
 * comes from the caller, so operators built with the same map see each other's rows.
 */
package com.dalbetix.b.ui.deviceSettings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;

/**
 * Inflates setting rows into a layout and keeps them by title.
 */
public abstract class BaseOperator {
    private final LinkedHashMap<String, View> views;

    public BaseOperator(LinkedHashMap<String, View> views) {
        this.views = views;
    }

    /**
     * Compares children by identity. Returns -1 when either argument is null or the child is not
     * found.
     */
    private int indexOfChild(LinearLayout parent, View child) {
        if (parent != null && child != null) {
            int indexCount = parent.getChildCount();
            for (int i = 0; i < indexCount; i++) {
                if (parent.getChildAt(i) == child) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void putView(String title, View view) {
        this.views.put(title, view);
    }

    public View getView(String title) {
        return this.views.get(title);
    }

    /**
     * Returns the stored view for a title instead of inflating again, so repeated calls are
     * idempotent. A null root returns null and records nothing.
     */
    protected View inflateView(LinearLayout root, int layoutId, String[] options, boolean enabled, String title) {
        if (root == null) {
            return null;
        }
        View v = getView(title);
        if (v != null) {
            return v;
        }

        // insert after the last existing view among the given titles
        int baseIndex = -1;
        if (options != null) {
            // Each option with a stored view overwrites baseIndex, so the last such option
            // decides. If that view is not a child of root, baseIndex becomes -1 again.
            for (String option : options) {
                if (option != null) {
                    View target = getView(option);
                    if (target != null) {
                        baseIndex = indexOfChild(root, target);
                    }
                }
            }
        }
        // Inflated without attaching, so addView below controls the position.
        v = LayoutInflater.from(root.getContext()).inflate(layoutId, root, false);

        int index;
        if (baseIndex == -1) {
            // With no anchor, enabled rows go first and the rest are appended. An anchor at child
            // 2 puts the new row at index 3.
            index = enabled ? 0 : root.getChildCount();
        } else {
            index = baseIndex + 1;
        }
        root.addView(v, index);
        putView(title, v);
        v.setTag(title);
        return v;
    }
}
