/*
 * Shows the message notification list: each row has a creation time, a title and a status icon
 * whose selected state marks unread messages. A tap on a row marks its MsgBean as seen and passes
 * it to OnItemClickListener. An empty list shows a no-messages icon and text.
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
import com.soldelor.ask.bean.MsgBean;

import java.util.List;

/**
 * 消息界面RecyclerView适配器
 */

public class MsgAdapter extends BaseAdapter<MsgBean> {
    // 数据源
    private List<MsgBean> list;
    private OnItemClickListener listener;

    public MsgAdapter(Context context ) {
        super(context);
    }

    public void setList(List<MsgBean> list) {
        super.setDataList(list);
        this.list = list;
    }





    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }



    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_no_msg);
        holder.tvNowNoMsg.setText("暂无消息提醒");
    }

    @Override
    public void bindData(BaseViewHolder holder, MsgBean data, int dataPos, int layoutPos) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(layoutParams);
        //状态图标
        ImageView ivState=holder.getView(R.id.iv_state);
        //时间
        TextView tvCreateTime=holder.getView(R.id.tv_create_time);
        tvCreateTime.setText(data.getNew_createtime());
        //标题
        TextView tvState=holder.getView(R.id.tv_state);
        tvState.setText(data.getNew_title());
        // A see value of 0 puts the icon in the selected state; any other value clears it.
        ivState.setSelected(data.getSee() == 0);
        //按状态设置图标
        switch (data.getStatus()){
            case 0:
                ivState.setImageResource(R.drawable.selector_msg_pay);
                break;
            case 1:
                ivState.setImageResource(R.drawable.selector_msg_collections);
                break;
            case 2:
                ivState.setImageResource(R.drawable.selector_msg_call);
                break;
        }
        //整个Item
        holder.setOnItemClickListener(v-> {

            if (listener != null) {
                // The bean is marked seen only when a listener is set, and there is no refresh
                // here, so the row's icon changes only when it is bound again.
                data.setSee(1);
                listener.onItemClick(data);
            }
        });

    }

    @Override
    public int bindLayout(MsgBean bean, int position) {
        return R.layout.item_msg;
    }

    public interface OnItemClickListener {
        void onItemClick(MsgBean bean);
    }
}
