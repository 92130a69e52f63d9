package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by the registry): a row of a
 * BaseMultiItemQuickAdapter, whose item type picks the row's layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
