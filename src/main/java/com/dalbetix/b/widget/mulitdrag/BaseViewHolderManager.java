package com.dalbetix.b.widget.mulitdrag;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Says which layout an item uses and binds a data item to its view.
 */
public abstract class BaseViewHolderManager<T> {

    /**
     * The layout inflated for every row of the adapter.
     */
    protected abstract int getItemLayoutId();

    /**
     * Called once per new holder, after the adapter has set its long-click listener. Override it
     * to look up views.
     */
    protected void onCreateViewHolder(@NonNull BaseViewHolder holder) {
    }

    public abstract void onBindViewHolder(BaseViewHolder viewHolder, T data);

    protected <V extends View> V getView(View itemView, int id) {
        return itemView.findViewById(id);
    }
}
