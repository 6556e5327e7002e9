/*
 * Shifts every item right by leftSpacing and down by topSpacing, except that adapter position 0
 * gets no top offset. Nothing is drawn.
 */
package com.mivira.framework.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class NoFirstGridDivider extends RecyclerView.ItemDecoration {

private int leftSpacing;
private int topSpacing;

    public NoFirstGridDivider(int leftSpacing, int topSpacing) {
        this.leftSpacing = leftSpacing;
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only position 0 loses its top offset, so in a multi-column grid the other first-row
        // items still get topSpacing. With topSpacing 12, item 0 sits at 0 and item 1 at 12.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(leftSpacing, 0, 0, 0);
        } else {
            outRect.set(leftSpacing, topSpacing, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }
}
