/*
 * Gives each item the same horizontal offset on its left and right, computed from its column,
 * edgeMargin, gap and totalWidth. The span count is read again from the layout manager on every
 * call. Apart from the base class, nothing is drawn.
 */
package com.mivira.framework.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @description：等间距GridItemDecoration 设置间距后 条目的实际宽度会变小  每次 getItemOffsets 是对屏幕上的可见条目进行操作
 */

public class SpreadGridItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private float edgeMargin;
    private float gap;
    private float totalWidth;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // A layout manager that is not a GridLayoutManager counts as one column, so every item
        // falls in column 0.
        spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With edgeMargin 10, gap 8, totalWidth 60 and spanCount 3, column 2 gives 30 + 16 - 40 =
        // 6. The cast then truncates toward zero. A view with no adapter position (-1) gives
        // column -1, because Java's % keeps the sign.
        int left = (int) (edgeMargin * (column + 1) + gap * column - (totalWidth / spanCount) * column
        );

        // The same value goes on both the left and the right, and no vertical offset is added.
        outRect.set(left, 0, left, 0);
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }


}
