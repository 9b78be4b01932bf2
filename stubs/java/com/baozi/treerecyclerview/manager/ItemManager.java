// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): only the members this app calls.
package com.baozi.treerecyclerview.manager;

import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.List;

/**
 * Gives tree items access to the rows of the adapter that shows them.
 */
public class ItemManager {
    private final TreeRecyclerAdapter adapter;

    public ItemManager(TreeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public TreeRecyclerAdapter getAdapter() {
        return adapter;
    }

    /** Row index of item in the adapter, -1 if it is not shown. */
    public int getItemPosition(TreeItem item) {
        return adapter.getData().indexOf(item);
    }

    /** Shows these top-level items, each followed by its rows if it is an expanded group. */
    public void replaceAllItem(List<? extends TreeItem> items) {
        List<TreeItem> data = adapter.getData();
        data.clear();
        if (items != null) {
            for (TreeItem item : items) {
                item.setItemManager(this);
                data.add(item);
                if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
                    data.addAll(((TreeItemGroup) item).getExpandChild());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
