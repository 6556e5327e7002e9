package com.mivira.framework.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the columns of a grid evenly, dividerSize apart, with no gap at the outer edges, and puts
 * rowSpacing above every row but the first.
 */
public class GridDividerHead extends RecyclerView.ItemDecoration {

    private final int dividerSize;
    private final int rowSpacing;

    public GridDividerHead(int dividerSize, int rowSpacing, final RecyclerView recyclerView) {
        this.dividerSize = dividerSize;
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Any other layout manager counts as a single column.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Column c gets c * size / span on the left and size - (c + 1) * size / span on the right:
        // size 30, span 3 gives 0/20, 10/10, 20/0, so every gap is 30 and the outer edges 0.
        int left = column * dividerSize / spanCount;
        int right = dividerSize - (column + 1) * dividerSize / spanCount;
        // Items of the first row (position below spanCount) get no top spacing.
        outRect.set(left, position >= spanCount ? rowSpacing : 0, right, 0);
    }
}
