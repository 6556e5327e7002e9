/*
 * Callback the adapter invokes with the holder of a long-pressed item.
 */
package com.dalbetix.b.widget.mulitdrag;

public abstract class OnItemLongClickListener {

    protected abstract void onItemLongClick(BaseViewHolder holder);
}
