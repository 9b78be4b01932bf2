/*
 * Renders a leaf tree row for a RepeatBean2 with the same name, title and picture binding as the
 * parent rows, but with no children and no expand handling. Clicking the details area posts an
 * AnswerAskEvent carrying the row's id.
 */
package com.soldelor.ask.widget.TreeRecyclerviewItem;

import android.view.View;
import android.widget.ImageView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.soldelor.ask.R;
import com.soldelor.ask.bean.RepeatBean;
import com.soldelor.ask.event.AnswerAskEvent;
import com.soldelor.ask.widget.Glide.GlideApp;

import org.greenrobot.eventbus.EventBus;

public class Repeat2Item extends TreeItem<RepeatBean.RepeatBean1.RepeatBean2> {


    @Override
    public int getLayoutId() {
        return R.layout.item_three;
    }

    /**
     * Returning the full span count makes the row take a whole line when the list uses a grid
     * layout.
     */
    @Override
    public int getSpanSize(int spanCount) {
        return spanCount;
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
        // Hidden on every bind because a leaf row has nothing to expand, even though its layout
        // contains the arrow view.
        iv_down_arrow.setVisibility(View.GONE);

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
