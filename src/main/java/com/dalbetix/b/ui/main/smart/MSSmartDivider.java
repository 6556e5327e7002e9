/*
 * Spaces RecyclerView items vertically and draws nothing. Every item gets dividerSpace below it.
 * The item at adapter position 0 also gets a top gap: headerSpace when a BaseQuickAdapter reports
 * header layouts, dividerSpace otherwise.
 */
package com.dalbetix.b.ui.main.smart;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class MSSmartDivider extends RecyclerView.ItemDecoration {
    private int headerSpace;
    private int dividerSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the first adapter position gets a top inset, so the list opens with a gap while
        // later items are separated by their bottom insets alone; a detached view reporting
        // NO_POSITION (-1) falls to the bottom-only case.
        if (parent.getChildAdapterPosition(view) == 0) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter instanceof BaseQuickAdapter) {
                // A header count above zero selects headerSpace for the top of position 0; with no
                // header, the first row gets the same gap above as below.
                boolean hasHeader = ((BaseQuickAdapter)adapter).getHeaderLayoutCount() > 0;
                if (hasHeader) {
                    outRect.set(0, headerSpace, 0, dividerSpace);
                } else {
                    outRect.set(0, dividerSpace, 0, dividerSpace);
                }
            } else {
                outRect.set(0, dividerSpace, 0, dividerSpace);
            }
        } else {
            outRect.set(0, 0, 0, dividerSpace);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }
}
