// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): only the members this app calls.
package com.baozi.treerecyclerview.item;

import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree row with children. The children are made by initChild when the data is set.
 * setExpand(true) calls onExpand, which by default inserts getExpandChild() into the adapter right
 * below this row; setExpand(false) removes them again. Starts collapsed.
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {
    private List<TreeItem> child = new ArrayList<>();
    private boolean expand;

    @Override
    public void setData(D data) {
        super.setData(data);
        List<TreeItem> items = initChild(data);
        child = items != null ? items : new ArrayList<TreeItem>();
    }

    protected abstract List<TreeItem> initChild(D data);

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        if (this.expand == expand) {
            return;
        }
        if (expand) {
            this.expand = true;
            onExpand();
        } else {
            onCollapse();
            this.expand = false;
        }
    }

    /**
     * The rows shown under this group when it is expanded: each child, followed by the rows of
     * those children that are themselves expanded groups.
     */
    public List<TreeItem> getExpandChild() {
        List<TreeItem> rows = new ArrayList<>();
        for (TreeItem item : child) {
            rows.add(item);
            if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
                rows.addAll(((TreeItemGroup) item).getExpandChild());
            }
        }
        return rows;
    }

    protected void onExpand() {
        ItemManager manager = getItemManager();
        if (manager == null) {
            return;
        }
        int position = manager.getItemPosition(this);
        if (position < 0) {
            return;
        }
        List<TreeItem> rows = getExpandChild();
        manager.getAdapter().getData().addAll(position + 1, rows);
        manager.getAdapter().notifyItemRangeInserted(position + 1, rows.size());
    }

    protected void onCollapse() {
        ItemManager manager = getItemManager();
        if (manager == null) {
            return;
        }
        int position = manager.getItemPosition(this);
        if (position < 0) {
            return;
        }
        TreeRecyclerAdapter adapter = manager.getAdapter();
        List<TreeItem> shown = getExpandChild();
        List<TreeItem> data = adapter.getData();
        int removed = 0;
        while (position + 1 < data.size() && shown.contains(data.get(position + 1))) {
            data.remove(position + 1);
            removed++;
        }
        if (removed > 0) {
            adapter.notifyItemRangeRemoved(position + 1, removed);
        }
    }
}
