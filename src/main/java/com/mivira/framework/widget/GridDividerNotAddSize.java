/*
 * Paints grid lines over the items, inside each item's own bounds, and adds no offsets, so item
 * sizes stay as laid out. onDrawOver works out each attached child's row and column from its
 * adapter position. It then fills half-spacing strips along that child's edges with the vertical
 * and horizontal paints. Outer edges get strips only when includeEdge is set.
 */
package com.mivira.framework.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerNotAddSize extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int verticalSpacing;
    private int horizontalSpacing;
    private boolean includeEdge;
    private Paint verticalLinePaint;
    private Paint horizontalLinePaint;


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the base offsets apply, so the strips cover item content rather than adding space
        // around it.
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        super.onDrawOver(c, parent, state);

        // With a span count of one or less, no lines are drawn at all.
        if (spanCount <= 1) {
            return;
        }
        final int childCount = parent.getChildCount();
        final float halfHor = horizontalSpacing / 2.f;
        final float halfVert = verticalSpacing / 2.f;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int childAdapterPosition = parent.getChildAdapterPosition(child);
            // With spanCount 3, position 7 gives row 2 and column 1, a middle column.
            final int row = childAdapterPosition / spanCount;
            final int col = childAdapterPosition % spanCount;
            final boolean isFirstCol = col == 0;
            final boolean isLastCol = col == spanCount - 1;
            final boolean isFirstRow = row == 0;
            // The last row is taken from the number of attached children, not from the adapter's
            // item count. With 7 children and spanCount 3, row (7 - 1) / 3 = 2 counts as last.
            final boolean isLastRow = row == (childCount - 1) / spanCount;
            final int left = child.getLeft();
            final int top = child.getTop();
            final int right = child.getRight();
            final int bottom = child.getBottom();
            // Each strip is half the spacing wide, so the strips of two neighbours together fill
            // one full spacing. A horizontalSpacing of 10 gives a 5-pixel strip on each inner
            // side.
            float a0 = child.getRight() - halfHor;
            float a2 = child.getLeft() + halfHor;
            float b0 = child.getTop() + halfVert;
            float c0 = child.getBottom() - halfVert;
            // draw right border
            if (includeEdge) {

                // includeEdge draws both side strips in every column. Otherwise the first column
                // gets only its right strip, the last column only its left strip, and middle
                // columns both, which keeps the outer sides clear.
                c.drawRect(a0, top, right, bottom, verticalLinePaint);
                // draw left border
                c.drawRect(left, top, a2, bottom, verticalLinePaint);


            } else if (isFirstCol) {
                //draw right

                c.drawRect(a0, top, right, bottom, verticalLinePaint);

            } else if (isLastCol) {
                // draw left border
                c.drawRect(left, top, a2, bottom, verticalLinePaint);

            } else {
                //draw right
                c.drawRect(a0, top, right, bottom, verticalLinePaint);
                // draw left border
                c.drawRect(left, top, a2, bottom, verticalLinePaint);


            }

            // draw top border

            if (includeEdge) {

                // includeEdge draws top and bottom strips on every row.
                c.drawRect(left, top, right, b0, horizontalLinePaint);

                c.drawRect(left, c0, right, bottom, horizontalLinePaint);


            } else if (isFirstRow) {
                // Without includeEdge the first row gets only a bottom strip, so the grid's outer
                // top edge stays clear.
                c.drawRect(left, c0, right, bottom, horizontalLinePaint);
            } else if (isLastRow) {
                // The last row gets only a top strip, which leaves the outer bottom edge clear.
                c.drawRect(left, top, right, b0, horizontalLinePaint);
            } else {
                // draw top border
                c.drawRect(left, top, right, b0, horizontalLinePaint);
                // draw bottom border
                c.drawRect(left, c0, right, bottom, horizontalLinePaint);
            }
        }
    }
}
