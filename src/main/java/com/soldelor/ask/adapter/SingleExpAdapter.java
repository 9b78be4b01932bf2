/*
 * Shows a list of experience entries, each row with the author's round icon, name and role, total
 * talk time, title, description, time and price. setList hands the data to BaseAdapter, bindLayout
 * picks one layout for every row, and bindData fills that row's views and wires its taps. Two taps
 * are forwarded to the listener: the user icon passes the user id, and the "show details" view
 * passes the experience id. Taps are ignored while no listener is set. setUserIconGone switches
 * icon display for all rows at once.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.SingleExpBean;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.GlideCircleTransform;

import java.util.List;

public class SingleExpAdapter extends BaseAdapter<SingleExpBean> {

    private OnSingleExpItemClickListener listener;
    private List<SingleExpBean> list;

    private Context context;
    /**
     * Starts false, so icons are loaded and clickable until setUserIconGone(true) is called.
     */
    private boolean userIconGone = false;

    public SingleExpAdapter(Context context) {
        super(context);
        this.context = context;
    }


    public interface OnSingleExpItemClickListener {
        void onUserIconClick(String userId);

        void onSingleExpItemClick(String expId);
    }

    public void setListener(OnSingleExpItemClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<SingleExpBean> list) {
        super.setDataList(list);
        this.list = list;
    }

    public void setUserIconGone(boolean gone) {
        this.userIconGone = gone;
        // Rebinds every row so rows already on screen also apply the new flag.
        notifyDataSetChanged();
    }


    @Override
    public int bindLayout(SingleExpBean item, int position) {
        return R.layout.item_single_exp;
    }

    @Override
    public void bindData(BaseViewHolder holder, final SingleExpBean singleExpBean, int dataPos, final int layoutPos) {

        // Only the first layout position gets an 8dp top gap. Every other position is set back to
        // 0, because a recycled view may still carry the first row's margin.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutPos == 0) {
            layoutParams.topMargin = Utils.dp2px(8);
        } else {
            layoutParams.topMargin = Utils.dp2px(0);
        }
        holder.itemView.setLayoutParams(layoutParams);

        ImageView userIcon = holder.getView(R.id.iv_user_icon);
        // While hidden, no image is loaded and no click listener is attached, so the icon tap
        // callback cannot fire.
        if (userIconGone) {
            userIcon.setVisibility(View.GONE);
        } else {
            GlideApp.with(context)
                    .load(singleExpBean.getUserIcon())
                    .transform(new GlideCircleTransform())
                    .placeholder(R.mipmap.user_icon)
                    .into(userIcon);
            // The anonymous listener captures this bind's bean. Rebinding a recycled holder
            // replaces it, so taps report the row currently shown.
            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserIconClick(singleExpBean.getUserId());
                    }
                }
            });
        }

        ((TextView) holder.getView(R.id.tv_user_name)).setText(singleExpBean.getName() + "(" + String.valueOf(singleExpBean.getRole()) + ")");
        ((TextView) holder.getView(R.id.tv_talk_time)).setText("总通话时长：" + singleExpBean.getExpTotalTalkTime());

        ((TextView) holder.getView(R.id.tv_exp_title)).setText(singleExpBean.getExpTitle());
        ((TextView) holder.getView(R.id.tv_exp_describe)).setText(singleExpBean.getExpDescribe());
        ((TextView) holder.getView(R.id.tv_exp_time)).setText("时间：" + singleExpBean.getExpTalkTime());
        ((TextView) holder.getView(R.id.tv_exp_price)).setText("费用：" + singleExpBean.getExpPrice());

        // The details tap reads the listener field at click time, so a listener set after binding
        // still receives it.
        holder.setOnClickListener(R.id.tv_show_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSingleExpItemClick(singleExpBean.getExpId());
                }
            }
        });

    }

    @Override
    public void showEmpty(EmptyHolder empty) {
        // Fills the shared empty-state holder with this list's own text, "no experience to view",
        // and image.
        empty.tvNowNoMsg.setText("暂无经验查看");
        empty.ivNowNoMsg.setImageResource(R.drawable.ic_no_exp);
    }
}
