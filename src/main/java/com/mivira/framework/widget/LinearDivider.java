/*
 * Divides a vertical list with solid bars of one colour. Each item reserves a divider-height gap
 * below itself, and onDraw paints the bars into those gaps beneath the items. The constructors
 * also add the divider size to the RecyclerView's top padding and turn off clip-to-padding, which
 * leaves room for the optional bar above the first attached child. showFirstDivider and
 * showLastDivider decide whether the topmost and bottommost bars are drawn.
 */
package com.mivira.framework.widget;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearDivider extends RecyclerView.ItemDecoration {

    private int dividerHeight;

    private boolean showFirstDivider = true;
    private boolean showLastDivider = true;

    private Paint dividerPaint;

    public LinearDivider(int dividerDimen, int dividerColor, final RecyclerView recyclerView) {
        // A size of 0 becomes 1 pixel for offsets and drawing. The padding below still uses the
        // raw value, so a size of 0 adds no top room.
        dividerHeight = dividerDimen == 0 ? 1 : dividerDimen;

        // The size is added to the current top padding rather than replacing it, so each
        // decoration built on the same list adds it again.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop() + dividerDimen,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.setClipToPadding(false);
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    /**
     * Works like the first constructor, but lets the caller hide the bar above the first child or
     * below the last one.
     */
    public LinearDivider(int dividerDimen, int dividerColor, final RecyclerView recyclerView, boolean showFirstDivider, boolean showLastDivider) {
        dividerHeight = dividerDimen == 0 ? 1 : dividerDimen;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop() + dividerDimen,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.setClipToPadding(false);
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    @SuppressLint("NewApi")
    private void drawVertical(Canvas c, RecyclerView parent) {
        // The save is paired with the restore below, so the clip set here does not leak into later
        // drawing on the canvas.
        c.save();
        int left;
        int right;
        final int childCount = parent.getChildCount();
        // When clipping to padding is on, bars are confined to the padded content area and span
        // only between the side paddings. The constructors turn clipping off, so bars normally run
        // the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final float top = child.getTop();
            final float bottom = child.getBottom();
            // Index 0 is the first attached child. After scrolling, this may not be the adapter's
            // first item.
            if (showFirstDivider && i == 0) {
                c.drawRect(left, top - dividerHeight, right, top, dividerPaint);
            }
            // Every child gets a bar below it, except the last attached child when showLastDivider
            // is false.
            if (!(i == childCount - 1 && !showLastDivider)) {
                c.drawRect(left, bottom, right, bottom + dividerHeight, dividerPaint);
            }
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a bottom offset is reserved; the bar above the first child uses the top padding
        // added by the constructor instead.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing is skipped until the list has both an adapter and a layout manager.
        if (parent.getAdapter() == null) {
            return;
        }
        if (parent.getLayoutManager() == null) {
            return;
        }

        drawVertical(c, parent);

    }
}
