/*
 * Lets the user drag items in a BaseItemDraggableAdapter list and accepts every move.
 */
package com.dalbetix.b.ui.main.device;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

public class DragItemTouchHelperCallback extends ItemDragAndSwipeCallback {

    public DragItemTouchHelperCallback(BaseItemDraggableAdapter adapter) {
        super(adapter);
    }

    /**
     * Returns true for every source and target without calling the base implementation, so the
     * base class's own onMove handling is skipped.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return true;
    }
}
