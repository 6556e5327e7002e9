/*
 * Base for list items that carry UI state: a view visibility and a flag saying whether the item
 * may move to another list. Both fields are excluded from JSON in both directions, so after
 * parsing they fall back to visible and movable.
 */
package com.dalbetix.model.protocol.bgl;

import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BaseItemData implements ItemData, ItemDrag, Serializable {
    @JSONField(serialize = false,deserialize = false)
    protected boolean isCanChangeRecycler = true;
    @JSONField(serialize = false,deserialize = false)
    protected int visibility = View.VISIBLE;

    @Override
    public int getVisibility() {
        return this.visibility;
    }

    @Override
    public boolean isCanChangeRecycler() {
        return this.isCanChangeRecycler;
    }

    public void setCanChangeRecycler(boolean isCanChangeRecycler) {
        this.isCanChangeRecycler = isCanChangeRecycler;
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
