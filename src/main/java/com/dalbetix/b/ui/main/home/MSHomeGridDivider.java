/*
 * Spaces the home device grid. Each item gets a left offset of verticalSpacing and, unless its
 * HomeDeviceItem is empty, a top offset of horizontalSpacing. Positions are mapped back into items
 * past any BaseQuickAdapter header.
 */
package com.dalbetix.b.ui.main.home;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MSHomeGridDivider extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;
    private List<HomeDeviceItem> items;

    public MSHomeGridDivider(int spanCount, int horizontalSpacing, int verticalSpacing,
                             RecyclerView recyclerView,
                             List<HomeDeviceItem> items) {
        // Bottom padding is horizontalSpacing, and turning clipping off lets items draw into the
        // padding while scrolling.
        recyclerView.setPadding(spanCount - verticalSpacing,
                recyclerView.getPaddingTop(),
                spanCount,
                horizontalSpacing);
        recyclerView.setClipToPadding(false);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.items = items;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    /**
     * Positions outside items get the full offsets, as do NO_POSITION (-1) and header positions
     * past the first. Empty items get no top offset.
     */
    private void setItemRect(Rect outRect, int position) {
        if (position >= 0 && position < this.items.size()) {
            if (this.items.get(position).isEmpty()) {
                outRect.set(verticalSpacing, 0, 0, 0);
            } else {
                outRect.set(verticalSpacing, horizontalSpacing, 0, 0);
            }
        } else {
            outRect.set(verticalSpacing, horizontalSpacing, 0, 0);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter instanceof BaseQuickAdapter) {
            BaseQuickAdapter baseQuickAdapter = (BaseQuickAdapter) adapter;
            int headerLayoutCount =
                    baseQuickAdapter.getHeaderLayoutCount();
            // With headers, adapter position 0 gets only the left offset, and the others shift
            // down by the header count. Example: with one header, position 3 maps to item 2. With
            // two headers, position 1 maps to -1 and gets the full offsets.
            if (headerLayoutCount > 0) {
                if (childAdapterPosition == 0) {
                    outRect.set(verticalSpacing, 0, 0, 0);
                } else {
                    setItemRect(outRect, childAdapterPosition - headerLayoutCount);
                }
            } else {
                setItemRect(outRect, childAdapterPosition);
            }
        } else {
            setItemRect(outRect, childAdapterPosition);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }


}
