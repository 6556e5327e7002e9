package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (com.chad.library), which no
 * registry serves: a row that names its own view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
