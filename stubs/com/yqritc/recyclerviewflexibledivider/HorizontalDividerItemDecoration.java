package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for recyclerview-flexibledivider's HorizontalDividerItemDecoration
 * (com.yqritc.recyclerviewflexibledivider), which no registry serves. Draws a line of the built
 * size and colour under each row, inset by the built left and right margins; the last row gets one
 * only when the builder asked for it. Builder members carry the library's names.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int leftMargin;
    private final int rightMargin;
    private final boolean showLastDivider;

    private HorizontalDividerItemDecoration(Builder builder) {
        Resources res = builder.context.getResources();
        // With no colour set, the line is a fixed light grey here; the library instead falls back
        // to the theme's list divider drawable.
        paint.setColor(builder.colorRes != 0 ? res.getColor(builder.colorRes, builder.context.getTheme()) : 0xFFDDDDDD);
        size = builder.sizeRes != 0 ? res.getDimensionPixelSize(builder.sizeRes) : 2;
        leftMargin = builder.leftMarginRes != 0 ? res.getDimensionPixelSize(builder.leftMarginRes) : 0;
        rightMargin = builder.rightMarginRes != 0 ? res.getDimensionPixelSize(builder.rightMarginRes) : 0;
        showLastDivider = builder.showLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            // The line starts at the child's bottom edge and ignores its layout bottom margin,
            // which the library adds, and reverse layouts, where the library puts the divider
            // above each row.
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int colorRes;
        private int sizeRes;
        private int leftMarginRes;
        private int rightMarginRes;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        /** Draws a divider under the last row too. */
        public Builder showLastDivider() {
            showLastDivider = true;
            return this;
        }

        /** Line thickness, a dimension resource. */
        public Builder sizeResId(int sizeRes) {
            this.sizeRes = sizeRes;
            return this;
        }

        /** Line colour, a colour resource. */
        public Builder colorResId(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        /** Left and right insets, dimension resources. */
        public Builder marginResId(int leftMarginRes, int rightMarginRes) {
            this.leftMarginRes = leftMarginRes;
            this.rightMarginRes = rightMarginRes;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
