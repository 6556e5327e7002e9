package com.dalbetix.b.widget.mulitdrag;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.model.protocol.bgl.ItemData;
import com.dalbetix.model.protocol.bgl.ItemDrag;

/**
 * Hears a drag started by ItemDragHelper. While a drag runs, dragItem is the dragged data item and
 * currentRecyclerView the list that holds it now. Positions are screen coordinates.
 */
public abstract class OnItemDragListener {
    /**
     * ItemDragHelper sets these when a drag starts. dragItem is null when the data is not
     * ItemData. currentRecyclerView changes when the item moves to another list.
     */
    protected ItemData dragItem;
    protected RecyclerView currentRecyclerView;

    public abstract void onDragMoving(float x, float y);

    /**
     * previous and fromIndex describe where the drag started, not where the item is now.
     */
    public abstract void onDragFinish(RecyclerView previous, int fromIndex, float x, float y);

    /**
     * By default only an ItemDrag that reports isCanChangeRecycler may move between lists.
     */
    protected boolean canChangeRecycler(ItemData item) {
        return item instanceof ItemDrag && ((ItemDrag) item).isCanChangeRecycler();
    }

    /**
     * An out-of-range index is ignored by the adapter.
     */
    protected void removeItem(RecyclerView recyclerView, int index) {
        if (recyclerView != null && recyclerView.getAdapter() instanceof BaseItemAdapter) {
            ((BaseItemAdapter) recyclerView.getAdapter()).removeItem(index);
        }
    }
}
