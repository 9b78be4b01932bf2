/*
 * Binds each Me-too answer item to a row showing its picture, title and creation time, and reports
 * row taps through an optional listener. The caller supplies data through setList, which passes
 * the list to BaseAdapter. BaseAdapter decides whether bindData or showEmpty runs. The listener
 * can be set at any time, because each click handler reads the field when tapped rather than when
 * bound.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.MyAnswerMe2Bean;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;

import java.util.List;

public class MyAnswerMe2Adapter extends BaseAdapter<MyAnswerMe2Bean> {
    private Context mContext;
    private List<MyAnswerMe2Bean> listBean;

    /**
     * Passes the list to BaseAdapter, which drives binding and the empty state, and also keeps a
     * reference in listBean.
     */
    public void setList(List<MyAnswerMe2Bean> list) {
        super.setDataList(list);
        this.listBean = list;
    }

    public interface OnItemClickListener {
        void onItemClick(MyAnswerMe2Bean bean);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stays null until setListener is called; taps before then do nothing because the click
     * handler checks for null.
     */
    private OnItemClickListener listener;

    public MyAnswerMe2Adapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int bindLayout(MyAnswerMe2Bean answerBean, int position) {
        return R.layout.item_my_answer_me2;
    }

    @Override
    public void bindData(BaseViewHolder holder, final MyAnswerMe2Bean answerBean, int dataPos, int layoutPos) {
        // The cast requires the item view to be attached to a RecyclerView. Both branches set the
        // margin because recycled holders keep the last value: the first row gets an 8dp top margin,
        // and every other row resets it to 0.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
        if (layoutPos == 0) {
            lp.topMargin = Utils.dp2px(8);
        } else {
            lp.topMargin = Utils.dp2px(0);
        }
        holder.getItemView().setLayoutParams(lp);
        ImageView ivPic = holder.getView(R.id.iv_pic);
            // Loads the picture into the row's image view, showing the placeholder drawable until
            // the request finishes.
            GlideApp
                    .with(mContext)
                    .load(answerBean.getPic())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(ivPic);
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(answerBean.getTitle());
        TextView tvTime = holder.getView(R.id.tv_create_time);
        tvTime.setText(answerBean.getCreateTime());
        //回答列表
        holder.getItemView().setOnClickListener(v -> {
            // The handler is replaced on every bind, so a recycled row always reports the item it
            // currently shows.
            if (listener!=null) {
                listener.onItemClick(answerBean);
            }
        });

    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_answer_metoo);
        holder.tvNowNoMsg.setText("暂无Me too请求");
    }

}
