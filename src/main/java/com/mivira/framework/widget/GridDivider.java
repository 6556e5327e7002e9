/*
 * Gives every item the same left and top offset, and puts the matching right and bottom spacing on
 * the RecyclerView's own padding, so gaps between items and at the far edges are equal. Nothing is
 * drawn.
 */
package com.mivira.framework.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridDivider extends RecyclerView.ItemDecoration {

    private final int dividerSize;
    private int edgeSpacing;
    private int leftSpacing;


    /**
     * Changes the passed RecyclerView: it keeps the left and top padding, replaces the right and
     * bottom padding with edgeSpacing, and turns off clip-to-padding so items scroll through the
     * padded area.
     */
    public GridDivider(int dividerSize, int edgeSpacing, final RecyclerView recyclerView) {
        recyclerView.setPadding(
                recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                edgeSpacing,
                edgeSpacing);
        recyclerView.setClipToPadding(false);
        this.dividerSize = dividerSize;
        this.edgeSpacing = edgeSpacing;
        this.leftSpacing = edgeSpacing;

    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With edgeSpacing 8, each neighbour pair is 8 apart, and the right and bottom padding add
        // 8 at the far edges.
        outRect.set(leftSpacing, edgeSpacing, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }
}
