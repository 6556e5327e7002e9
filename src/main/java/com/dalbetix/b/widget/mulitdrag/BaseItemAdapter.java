/*
 * RecyclerView adapter with a single view type. Each item view is inflated from the manager's
 * layout, wired for long press, and bound by passing the raw data object to the manager. Its
 * untyped item list is replaced whole by setDataItems, while addItem and removeItem edit single
 * items with matching notify calls. OnItemDragListener.removeItem uses the package-level
 * removeItem.
 */
package com.dalbetix.b.widget.mulitdrag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbetix.model.protocol.bgl.ItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose items are made and bound by one BaseViewHolderManager. A data item that is
 * an ItemData also sets its view's visibility.
 */
public class BaseItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final BaseViewHolderManager manager;
    private List<Object> dataList = new ArrayList<>();
    private OnItemLongClickListener longClickListener;

    public BaseItemAdapter(BaseViewHolderManager manager) {
        this.manager = manager;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(manager.getItemLayoutId(), parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        // The holder is captured instead of a position, so the listener gets whichever item is
        // bound to it when pressed.
        view.setOnLongClickListener(v -> onItemLongClick(holder));
        manager.onCreateViewHolder(holder);
        return holder;
    }

    private boolean onItemLongClick(BaseViewHolder holder) {
        if (longClickListener == null) {
            // Returning false when no listener is set leaves the long press unconsumed.
            return false;
        }
        longClickListener.onItemLongClick(holder);
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Object data = dataList.get(position);
        // Kept on the holder so long-press listeners can reach the bound item through getItemData.
        holder.itemData = data;
        if (data instanceof ItemData) {
            // Set on every bind, so recycled views get the right visibility; items that are not
            // ItemData keep whatever visibility the recycled view had.
            holder.itemView.setVisibility(((ItemData) data).getVisibility());
        }
        manager.onBindViewHolder(holder, data);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public List<Object> getDataList() {
        // Returns the live list, so a caller who edits it must also call a notify method.
        return dataList;
    }

    public void setDataItems(List<?> items) {
        // Copies the list, so later edits to the caller's list do not reach the adapter.
        dataList = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void clearAllData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    void addItem(Object item) {
        dataList.add(item);
        notifyItemInserted(dataList.size() - 1);
    }

    void removeItem(int index) {
        // Out-of-range indexes are ignored instead of throwing.
        if (index < 0 || index >= dataList.size()) {
            return;
        }
        dataList.remove(index);
        notifyItemRemoved(index);
    }
}
