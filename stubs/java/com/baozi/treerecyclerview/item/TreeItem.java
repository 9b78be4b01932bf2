// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): only the members this app calls.
package com.baozi.treerecyclerview.item;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.manager.ItemManager;

/**
 * One row of a tree list, bound to a data object of type D. The adapter inflates getLayoutId()
 * and calls onBindViewHolder; a click on the row calls onClick.
 */
public abstract class TreeItem<D> {
    protected D data;
    private TreeItemGroup parentItem;
    private ItemManager itemManager;

    public void setData(D data) {
        this.data = data;
    }

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);

    public void onClick(ViewHolder holder) {
    }

    /** Columns this row takes when the RecyclerView uses a GridLayoutManager; default the full row. */
    public int getSpanSize(int maxSpan) {
        return maxSpan;
    }

    /** The manager of the adapter that shows this item (inherited from the parent group). */
    public ItemManager getItemManager() {
        if (itemManager == null && parentItem != null) {
            return parentItem.getItemManager();
        }
        return itemManager;
    }

    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }
}
