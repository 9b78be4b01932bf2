/*
 * Renders a middle-level tree row for a RepeatBean1 and builds its children from the nested
 * RepeatBean2 list. Clicking the details area posts an AnswerAskEvent with the row's id. Clicking
 * the expand area flips the expanded flag, swaps the arrow icon and posts a SmoothScrollEvent so a
 * listener can scroll the list.
 */
package com.soldelor.ask.widget.TreeRecyclerviewItem;

import android.view.View;
import android.widget.ImageView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.soldelor.ask.R;
import com.soldelor.ask.bean.RepeatBean;
import com.soldelor.ask.event.AnswerAskEvent;
import com.soldelor.ask.event.SmoothScrollEvent;
import com.soldelor.ask.widget.Glide.GlideApp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Repeat1ItemParent extends TreeItemGroup<RepeatBean.RepeatBean1> {

    @Override
    protected List<TreeItem> initChild(RepeatBean.RepeatBean1 data) {
        // No item class is given here, so the factory decides which item type wraps each
        // RepeatBean2. This group is passed as their parent.
        return ItemHelperFactory.createItems(data.getRepeatBean2List(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_two;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {

        holder.getView(R.id.view_click)
                .setOnClickListener(v -> {

                });

        holder.getView(R.id.view_details_click)
                .setOnClickListener(v -> {
                    /*跳转详情*/
                    EventBus.getDefault()
                            .post(new AnswerAskEvent(data.getId()));
                });

        ImageView iv_down_arrow = holder.getView(R.id.iv_down_arrow);
        // Set on every bind because recycled views keep the previous row's icon. The click handler
        // below changes it again in place.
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

        // The arrow is hidden when the child list is null or empty, so a row with zero RepeatBean2
        // entries shows no arrow, though the expand area still accepts clicks.
        iv_down_arrow.setVisibility((data.getRepeatBean2List() != null && data.getRepeatBean2List()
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
