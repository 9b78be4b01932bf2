/*
 * Lists platform users by reusing the experience row layout and giving its slots new meanings. The
 * name slot holds the user role, the talk-time slot the level, the title slot the description, and
 * the time and price slots the total single-question talk time and the group-question score. The
 * description view is hidden and the price icon is swapped for a score icon. Only the "show
 * details" tap is forwarded, carrying the user id.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.PlatformUserBean;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.GlideCircleTransform;

import java.util.List;

public class UserAdapter extends BaseAdapter<PlatformUserBean> {

    private Context context;
    private List<PlatformUserBean> list;
    private OnUserItemClickListener listener;

    /**
     * The field is read when a tap happens, so the listener can be set before or after the rows
     * are bound.
     */
    public void setListener(OnUserItemClickListener listener) {
        this.listener = listener;
    }

    public UserAdapter(Context context) {
        super(context);
        this.context = context;
    }


    public interface OnUserItemClickListener {
        void onUserItemClick(String userId);
    }

    public void setList(List<PlatformUserBean> list) {
        super.setDataList(list);
        this.list = list;
    }


    @Override
    public int bindLayout(PlatformUserBean item, int position) {
        // Uses item_single_exp, which is why the view ids below are named after experience fields.
        return R.layout.item_single_exp;
    }

    @Override
    public void bindData(BaseViewHolder holder, final PlatformUserBean platformUserBean, int dataPos, final int layoutPos) {
        Log.i("dbg.mmm", "bindData: ");

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Same rule as the experience list: 8dp top margin only when layoutPos is 0, otherwise reset to 0
        // for recycled views.
        if (layoutPos == 0) {
            layoutParams.topMargin = Utils.dp2px(8);
        } else {
            layoutParams.topMargin = Utils.dp2px(0);
        }
        holder.itemView.setLayoutParams(layoutParams);


        ImageView userIcon = holder.getView(R.id.iv_user_icon);
        // The icon is always loaded here. Unlike the experience list, there is no switch to hide
        // it, and no click listener is attached to it.
        GlideApp.with(context)
                .load(platformUserBean.getUserIcon())
                .transform(new GlideCircleTransform())
                .placeholder(R.mipmap.user_icon)
                .into(userIcon);

        ((TextView) holder.getView(R.id.tv_user_name)).setText(platformUserBean.getUserRole());
        ((TextView) holder.getView(R.id.tv_talk_time)).setText("用户类别：" + platformUserBean.getLevel());

        ((TextView) holder.getView(R.id.tv_exp_title)).setText(platformUserBean.getDescribe());
        // Hidden on every bind, so recycled rows stay the same and the title slot alone carries
        // the description.
        holder.getView(R.id.tv_exp_describe).setVisibility(View.GONE);
        ((ImageView) holder.getView(R.id.iv_price)).setImageResource(R.drawable.ic_score);
        ((TextView) holder.getView(R.id.tv_exp_time)).setText("单问总通话时长：" + platformUserBean.getTimeTotal());
        ((TextView) holder.getView(R.id.tv_exp_price)).setText("众问分数：" + platformUserBean.getFraction());

        holder.setOnClickListener(R.id.tv_show_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the user's getId(), not a separate user-id field.
                    listener.onUserItemClick(platformUserBean.getId());
                }
            }
        });

    }

    @Override
    public void showEmpty(EmptyHolder empty) {
        // Uses its own "no users" text but the same image as the experience list.
        empty.tvNowNoMsg.setText("暂无用户");
        empty.ivNowNoMsg.setImageResource(R.drawable.ic_no_exp);
    }
}
