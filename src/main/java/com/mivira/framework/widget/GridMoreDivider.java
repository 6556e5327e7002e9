/*
 * Shifts every item right by leftSpacing and down by topSpacing, and gives no item a right or
 * bottom offset. Any spacing at the list's right or bottom edge therefore has to come from the
 * RecyclerView's padding. Both draw hooks are empty, so the spacing shows as gaps, not lines.
 */
package com.mivira.framework.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts leftSpacing and topSpacing before every item.
 */
public class GridMoreDivider extends RecyclerView.ItemDecoration {


    private int leftSpacing;
    private int topSpacing;

    public GridMoreDivider(int leftSpacing, int topSpacing) {
        this.leftSpacing = leftSpacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With leftSpacing 10 and topSpacing 6, neighbours sit 10 apart across and 6 apart down.
        outRect.set(leftSpacing, topSpacing, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {



    }
}
