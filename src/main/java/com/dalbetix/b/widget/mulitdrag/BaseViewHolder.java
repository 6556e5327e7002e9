package com.dalbetix.b.widget.mulitdrag;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the item view and the data item bound to it.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * BaseItemAdapter sets this on every bind. ItemDragHelper takes it as the dragged item.
     */
    public Object itemData;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public Object getItemData() {
        return itemData;
    }
}
