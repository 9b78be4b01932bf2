/*
 * Lists the user's follow-up Q&A entries, each row with a picture, title and creation time. Only
 * the row's "show details" view reports its MyAnswerAskBean to OnItemClickListener. An empty list
 * shows a placeholder icon and text.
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
import com.soldelor.ask.bean.MyAnswerAskBean;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;

import java.util.List;

public class MyAnswerAskAdapter extends BaseAdapter<MyAnswerAskBean> {
    private List<MyAnswerAskBean> list;
    private OnItemClickListener listener;
    private Context context;


    public MyAnswerAskAdapter(Context context) {
        super(context);
        this.context=context;
    }

    public void setList(List<MyAnswerAskBean> list) {
        super.setDataList(list);
        this.list = list;

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_answer_metoo);
        holder.tvNowNoMsg.setText("暂无追问答疑");
    }

    @Override
    public void bindData(BaseViewHolder holder, MyAnswerAskBean data, int dataPos, int layoutPos) {

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first row gets an 8dp top gap; the other rows are reset to 0 because holders are
        // reused.
        if (layoutPos==0){
            layoutParams.topMargin= Utils.dp2px(8);
        }else {
            layoutParams.topMargin= Utils.dp2px(0);
        }
        holder.itemView.setLayoutParams(layoutParams);

       ImageView picIv=holder.getView(R.id.iv_pic);
        TextView titleTv=holder.getView(R.id. tv_title);
        TextView createTimeTv=holder.getView(R.id. tv_create_time);




        // Unlike Me2AnswerAdapter, no centerCrop is applied, so the picture is scaled as the
        // ImageView's own settings decide.
        GlideApp.with(context).load(data.getPic())
                .placeholder(R.drawable.ic_placeholder).into(picIv);
        titleTv.setText(data.getTitle());
        createTimeTv.setText(data.getCreateTime());


        //显示详情
        holder.getView(R.id.tv_show_details).setOnClickListener(v-> {
            if (listener != null) {
                listener.onItemClick(data);
            }
        });

    }

    @Override
    public int bindLayout(MyAnswerAskBean data, int position) {
        return R.layout.item_my_answer_ask;
    }

    public interface OnItemClickListener {
        void onItemClick(MyAnswerAskBean bean);
    }
}
