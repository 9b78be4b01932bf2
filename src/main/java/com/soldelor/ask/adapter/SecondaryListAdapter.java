/*
 * Flattens a list of groups, each with its own child items, into the single row sequence a
 * RecyclerView expects, with groups expanding or collapsing on tap. dataTrees holds the groups and
 * their children, and groupItemStatus holds one expanded flag per group in the same order.
 * getItemCount and getItemStatusByPosition both walk these two lists to map adapter positions to
 * group and child indexes. Subclasses supply holders and binding through the abstract methods,
 * while this class owns positions, click handling and insert or remove notifications. New data
 * goes through notifyNewData, which collapses every group and refreshes all rows.
 */
package com.soldelor.ask.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.base.BaseAdapter.EmptyHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级列表的抽象类，
 *
 * @param <GVH> 组 item 的 ViewHolder，必须继承自androidx.recyclerview.widget.RecyclerView.ViewHolder
 * @param <SVH> 子 item 项的 ViewHolder，必须继承自androidx.recyclerview.widget.RecyclerView.ViewHolder
 */
public abstract class SecondaryListAdapter<GVH, SVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 记录组 item 展开状态，如果展开为true，否则false
     */
    private List<Boolean> groupItemStatus = new ArrayList<>();
    /**
     * 记录每组 item 下的子 item 项
     */
    private List<DataTree> dataTrees = new ArrayList<DataTree>();

    /**
     * 当数据发生变化时调用该方法
     *
     * @param dataTrees
     */
    public void notifyNewData(List dataTrees) {
        // Replacing the data always collapses every group, since the expanded flags are rebuilt
        // from scratch.
        setDataTrees(dataTrees);
    }

    /**
     * 设置新的数据
     *
     * @param dataTrees
     */
    private final void setDataTrees(List dataTrees) {
        // The list is assigned before initGroupItemStatus runs, because that method sizes the flag
        // list from dataTrees. The full refresh follows once both lists agree.
        this.dataTrees = dataTrees;
        initGroupItemStatus(groupItemStatus);
        notifyDataSetChanged();
    }

    /**
     * 恢复初始状态，即所有组 item 收缩
     */
    private void initGroupItemStatus(List lst) {
        // Reuses the same flag list, so afterwards it holds exactly one false entry per group;
        // with no groups it stays empty.
        lst.clear();
        for (int i = 0; i < dataTrees.size(); i++) {
            lst.add(false);
        }
    }

    /**
     * 该方法不可重写，直接使用子类提供的组 item 的 viewholder 和子 item 项的 viewholder
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type gets the subclass's empty holder. This includes the -1 that
        // getItemViewType returns when there are no groups.
        if (viewType == ItemStatus.VIEW_TYPE_GROUPITEM) {
            return groupItemViewHolder(parent);
        } else if (viewType == ItemStatus.VIEW_TYPE_SUBITEM) {
            return subItemViewHolder(parent);
        } else {
            return emptyViewHolder(parent);
        }
    }

    /**
     * 给组 item 和子 item 项绑定点击事件和数据
     *
     * @param holder
     * @param position
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            onShowEmptyViewHolder((EmptyHolder) holder);
        } else {
            final ItemStatus itemStatus = getItemStatusByPosition(position);
            final DataTree dataTree = dataTrees.get(itemStatus.getGroupItemIndex());
            if (itemStatus.getViewType() == ItemStatus.VIEW_TYPE_GROUPITEM) {
                onGroupItemBindViewHolder(holder, itemStatus.getGroupItemIndex());
                // The handler reads the expanded flag at tap time and uses getAdapterPosition, not
                // the bound position, because earlier groups may have opened or closed since this
                // row was bound. Children are inserted or removed directly below the group, as
                // many as its sub list holds.
                holder.itemView.setOnClickListener((v) -> {
                    final int groupItemIndex = itemStatus.getGroupItemIndex();
                    Boolean status = groupItemStatus.get(groupItemIndex);
                    // 判断组 item 的展开状态，进行展开，关闭操作
                    if (!status) {
                        // onGroupItemClick gets the state before the tap, so false means the group
                        // is about to open; it runs before the flag is flipped.
                        onGroupItemClick(false, (GVH) holder, groupItemIndex);
                        groupItemStatus.set(groupItemIndex, true);
                        notifyItemRangeInserted(holder.getAdapterPosition() + 1, dataTree.getSubItems().size());
                    } else {
                        onGroupItemClick(true, (GVH) holder, groupItemIndex);
                        groupItemStatus.set(groupItemIndex, false);
                        notifyItemRangeRemoved(holder.getAdapterPosition() + 1, dataTree.getSubItems().size());
                    }
                });
            } else if (itemStatus.getViewType() == ItemStatus.VIEW_TYPE_SUBITEM) {
                onSubItemBindViewHolder(holder, itemStatus.getGroupItemIndex(), itemStatus.getSubItemIndex());
                // The casts to GVH and SVH are unchecked, so groupItemViewHolder and
                // subItemViewHolder must return holders of the types the subclass declares.
                holder.itemView.setOnClickListener((v) -> {
                    onSubItemClick((SVH) holder, itemStatus.getGroupItemIndex(), itemStatus.getSubItemIndex());
                });
            }
        }
    }

    /**
     * 如果展开状态为true，则计算对应的子 item 项的个数
     *
     * @return 所有view的总个数
     */
    @Override
    public final int getItemCount() {

        // A list with no groups reports one row, which getItemViewType marks as the empty view.
        if (groupItemStatus == null)
            return 0;
        else if (groupItemStatus.size() == 0)
            return 1;
        // Example: two groups, the first expanded with 2 children and the second collapsed, give 1
        // + 2 + 1 = 4 rows.
        int count = 0;
        for (int i = 0; i < dataTrees.size(); i++) {
            // 如果组 item 展开了，则加上该组 item 下的子 item 个数
            if (groupItemStatus.get(i))
                count += dataTrees.get(i).getSubItems().size() + 1;
            else
                count++;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // With no groups, the single row from getItemCount gets type -1, which onCreateViewHolder
        // turns into the empty holder.
        if (dataTrees.size() == 0)
            return -1;
        return getItemStatusByPosition(position).getViewType();
    }


    /**
     * 根据给定的position值，得到组 item 和子 item 项的状态信息
     *
     * @param position
     * @return 状态信息
     */
    private ItemStatus getItemStatusByPosition(int position) {
        // Walks the groups, moving nextViewPos to each group's row and keeping currentPos on the
        // latest group row. Example, with the first group expanded over 2 children and the second
        // collapsed: for position 2, group 0 moves nextViewPos to 3 and currentPos to 0. At group
        // 1, 3 exceeds 2, so the result is child 2 - 0 - 1 = 1 of group 0. Position 3 equals
        // nextViewPos and resolves to group 1.
        int nextViewPos = 0;
        int currentPos = -1;
        ItemStatus itemStatus = new ItemStatus();
        int i;
        // 依次遍历所有组 item
        for (i = 0; i < groupItemStatus.size(); i++) {
            // 判断是否找到了对应的position
            if (nextViewPos == position) {
                itemStatus.setViewType(ItemStatus.VIEW_TYPE_GROUPITEM);
                itemStatus.setGroupItemIndex(i);
                break;
            } else if (nextViewPos > position) {
                // position 落在上一个组 item 的子 item 项范围内
                itemStatus.setViewType(ItemStatus.VIEW_TYPE_SUBITEM);
                itemStatus.setGroupItemIndex(i - 1);
                itemStatus.setSubItemIndex(position - currentPos - 1);
                break;
            }
            // nextViewPos 为下一个组 item 的 position，展开的组 item 还要加上其子 item 个数

            nextViewPos++;
            // currentPos 指向当前组 item 的 position
            if (!groupItemStatus.get(i)) {
                currentPos = nextViewPos - 1;
            } else {
                int afterSubsCount = dataTrees.get(i).getSubItems().size();

                nextViewPos += afterSubsCount;
                currentPos = nextViewPos - afterSubsCount - 1;
            }
        }
        // 遍历完所有组 item 仍未找到，说明这是最后一个组 item 下的子 item 项
        if (i >= groupItemStatus.size()) {
            // Example: the first group collapsed and the second expanded over 2 children. For
            // position 2 the loop ends with currentPos 1, giving child 2 - 1 - 1 = 0 of group 1.
            itemStatus.setGroupItemIndex(i - 1);
            itemStatus.setViewType(ItemStatus.VIEW_TYPE_SUBITEM);
            itemStatus.setSubItemIndex(position - currentPos - 1);
        }
        return itemStatus;
    }

    /**
     * Holds the result of one position lookup; subItemIndex stays -1 for group rows.
     */
    private static class ItemStatus {
        // 组 item 项
        public static final int VIEW_TYPE_GROUPITEM = 0;
        // 子 item 项
        public static final int VIEW_TYPE_SUBITEM = 1;
        // 组 item 类型
        private int viewType;
        // 组 item 的索引
        private int groupItemIndex = 0;
        // 子 item 项的索引
        private int subItemIndex = -1;

        public ItemStatus() {}

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public int getGroupItemIndex() {
            return groupItemIndex;
        }

        public void setGroupItemIndex(int groupItemIndex) {
            this.groupItemIndex = groupItemIndex;
        }

        public int getSubItemIndex() {
            return subItemIndex;
        }

        public void setSubItemIndex(int subItemIndex) {
            this.subItemIndex = subItemIndex;
        }
    }

    /**
     * Children are read through getSubItems on every count, lookup and toggle. subItems must not
     * be null, and its size must stay fixed while the group is open so the removal count matches
     * the insertion.
     */
    public static final class DataTree<K, V> {
        // 泛型，分别代表组 item 项和对应的子 item 项
        private K groupItem;
        private List<V> subItems;

        public DataTree(K groupItem, List<V> subItems) {
            this.groupItem = groupItem;
            this.subItems = subItems;
        }

        public K getGroupItem() {
            return groupItem;
        }

        public List<V> getSubItems() {
            return subItems;
        }
    }

    /**
     * 返回一个组 item 项的 ViewHolder
     */
    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    /**
     * 返回一个子 item 项的 ViewHolder
     */
    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    /**
     * Called for every view type other than group and child.
     */
    public abstract EmptyHolder emptyViewHolder(ViewGroup parent);

    /**
     * isExpand carries the expanded state before the tap, and position is the group index, not the
     * adapter position.
     */
    public abstract void onGroupItemClick(Boolean isExpand, GVH holder, int position);

    public abstract void onSubItemClick(SVH holder, int groupPosition, int subPosition);

    /**
     * position is the index of the group in the data list, not the adapter position.
     */
    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int subPosition);

    /**
     * Called to fill the single row shown when there are no groups.
     */
    public abstract void onShowEmptyViewHolder(EmptyHolder holder);
}
