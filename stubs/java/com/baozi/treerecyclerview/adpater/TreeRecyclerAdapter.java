// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): only the members this app calls.
package com.baozi.treerecyclerview.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tree items as flat rows: each item's getLayoutId() is its view type, binding and row
 * clicks go to the item. Fill it with getItemManager().replaceAllItem(items); groups show their
 * rows according to their expand state and insert/remove them when it changes. With a
 * GridLayoutManager (set before the adapter) each row spans item.getSpanSize(spanCount) columns.
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final List<TreeItem> data = new ArrayList<>();
    private final ItemManager itemManager = new ItemManager(this);

    public ItemManager getItemManager() {
        return itemManager;
    }

    /** The rows currently shown, in order. */
    public List<TreeItem> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getLayoutId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        TreeItem item = data.get(position);
        if (item.getItemManager() == null) {
            item.setItemManager(itemManager);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION && current < data.size()) {
                    data.get(current).onClick(holder);
                }
            }
        });
        item.onBindViewHolder(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span = data.get(position).getSpanSize(grid.getSpanCount());
                    return Math.max(1, Math.min(grid.getSpanCount(), span));
                }
            });
        }
    }
}
