/*
 * Renders a top-level tree row for a RepeatBean and builds one Repeat1ItemParent per entry in its
 * RepeatBean1 list. It overrides expansion to insert the expandable children directly into the
 * adapter's data list and notify the inserted range. The details click posts an AnswerAskEvent
 * with the row's id. The expand click toggles the expanded flag, swaps the arrow icon and posts a
 * SmoothScrollEvent.
 */
package com.soldelor.ask.widget.TreeRecyclerviewItem;

import android.view.View;
import android.widget.ImageView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.baozi.treerecyclerview.manager.ItemManager;
import com.soldelor.ask.R;
import com.soldelor.ask.bean.RepeatBean;
import com.soldelor.ask.event.AnswerAskEvent;
import com.soldelor.ask.event.SmoothScrollEvent;
import com.soldelor.ask.widget.Glide.GlideApp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RepeatItemParent extends TreeItemGroup<RepeatBean> {

    @Override
    protected List<TreeItem> initChild(RepeatBean repeatBean) {
        return ItemHelperFactory.createItems(repeatBean.getRepeatBean1List(), Repeat1ItemParent.class, this);
    }

    /**
     * Does not call the superclass, so this insertion is the whole expand step, and nothing is
     * inserted when the item has no ItemManager. For example, a group at position 3 whose
     * getExpandChild returns two items inserts them at positions 4 and 5 and reports
     * notifyItemRangeInserted(4, 2).
     */
    @Override
    protected void onExpand() {
        ItemManager itemManager = getItemManager();
        if (itemManager != null) {
            int itemPosition = itemManager.getItemPosition(this);
            List groups = itemManager.getAdapter()
                    .getData();
            // Insertion starts one past this row so the children appear directly beneath it. The
            // notify call below must use the same start and count as this insert to keep the
            // adapter consistent with its data.
            groups.addAll(itemPosition + 1, getExpandChild());
            itemManager.getAdapter()
                    .notifyItemRangeInserted(itemPosition + 1, getExpandChild().size());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_one;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {

        holder.getView(R.id.view_details_click)
                .setOnClickListener(v -> {
                    /*跳转详情*/
                    EventBus.getDefault()
                            .post(new AnswerAskEvent(data.getId()));
                });

        ImageView iv_down_arrow = holder.getView(R.id.iv_down_arrow);
        iv_down_arrow.setImageResource(this.isExpand() ? R.drawable.ic_up_arrow : R.drawable.ic_down_arrow);
        holder.getView(R.id.view_expend_click).setOnClickListener(v -> {
            /*展开-收回*/
            this.setExpand(!this.isExpand());
            if (this.isExpand()) {
                iv_down_arrow.setImageResource(R.drawable.ic_up_arrow);
            } else {
                iv_down_arrow.setImageResource(R.drawable.ic_down_arrow);
            }
            /*滚动view*/
            EventBus.getDefault()
                    .post(new SmoothScrollEvent());
        });

        // Hidden when the RepeatBean1 list is null or empty, so a row with no children shows no
        // arrow.
        iv_down_arrow.setVisibility((data.getRepeatBean1List() != null && data.getRepeatBean1List()
                .size() > 0) ? View.VISIBLE : View.GONE);

        holder.setText(R.id.tv_name, data.getName());
        holder.setText(R.id.tv_title, data.getTitle());

        ImageView iv_book = holder.getView(R.id.iv_book);
        GlideApp.with(holder.itemView
                .getContext())
                .load(data.getPic())
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder)
                .into(iv_book);

    }

    @Override
    public void onClick(ViewHolder holder) {
    }
}
