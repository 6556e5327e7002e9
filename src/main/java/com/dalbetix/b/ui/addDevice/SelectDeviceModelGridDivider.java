/*
 * Item decoration that splits the horizontal margin across spanCount columns so that every column
 * gives up the same total width to offsets. The column comes from the adapter position modulo
 * spanCount, which assumes each item takes exactly one span.
 */
package com.dalbetix.b.ui.addDevice;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps for a grid of spanCount columns: margin between columns (and at the sides when
 * includeEdge), bottomSpacing under every item.
 */
public class SelectDeviceModelGridDivider extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int bottomSpacing;
    private final int margin;
    private final boolean includeEdge;

    public SelectDeviceModelGridDivider(int spanCount, int bottomSpacing, int margin, boolean includeEdge) {
        this.spanCount = spanCount;
        this.bottomSpacing = bottomSpacing;
        this.margin = margin;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // For example, position 7 with spanCount 3 is column 1.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        if (includeEdge) {
            // With spanCount 3 and margin 30: lefts are 30, 20, 10 and rights 10, 20, 30, so every
            // gap and edge is 30 and each item gives up 40.
            outRect.left = margin - column * margin / spanCount;
            outRect.right = (column + 1) * margin / spanCount;
        } else {
            // Same numbers without edges: lefts 0, 10, 20 and rights 20, 10, 0, so inner gaps are
            // 30, outer edges 0, and each item gives up 20.
            outRect.left = column * margin / spanCount;
            outRect.right = margin - (column + 1) * margin / spanCount;
        }
        // No top offset is set, so rows are separated only by this bottom spacing.
        outRect.bottom = bottomSpacing;
    }
}
