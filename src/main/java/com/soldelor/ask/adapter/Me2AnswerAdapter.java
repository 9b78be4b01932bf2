/*
 * Lists Me2 answers similar to the user's question, each row with a picture and a title. A tap on
 * a row passes its bean to OnItemClickListener.onItemClick. When the list is empty, the empty view
 * shows emptyText followed by a green underlined link, and tapping that text calls
 * onAddMetooClick.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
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

public class Me2AnswerAdapter extends BaseAdapter<MyAnswerMe2Bean> {
    private List<MyAnswerMe2Bean> list;
    private OnItemClickListener listener;
    private Context context;
    /**
     * Default empty-state message; setEmptyText replaces it and refreshes, so the empty view is
     * rebuilt with the new text.
     */
    private String emptyText="当前暂无相似答疑";

    public Me2AnswerAdapter(Context context) {
        super(context);
        this.context=context;
    }

    public void setList(List<MyAnswerMe2Bean> list) {
        super.setDataList(list);
        this.list = list;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_answer_metoo);
        // Html.fromHtml turns the br tag into a line break and the font and u tags into green
        // underlined text. emptyText is inserted as is, so any markup it contains is rendered too.
        holder.tvNowNoMsg.setText(Html.fromHtml(emptyText+"<br>马上<font color='#56B824'><u>发起metoo</u></font>"));
        // The whole text view is clickable, not only the underlined part.
        holder.tvNowNoMsg.setOnClickListener(v-> {
           if(listener!=null){
               listener.onAddMetooClick();
           }
        });

    }

    public void setEmptyText(String text){
        this.emptyText=text;
        notifyDataSetChanged();
    }

    @Override
    public void bindData(BaseViewHolder holder, MyAnswerMe2Bean data, int dataPos, int layoutPos) {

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

        GlideApp.with(context).load(data.getPic())
                .centerCrop().placeholder(R.drawable.ic_placeholder).into(picIv);
        titleTv.setText(data.getTitle());

        //点击条目回调
        holder.getItemView().setOnClickListener(v-> {

            if (listener != null) {
                listener.onItemClick(data);
            }
        });

    }

    @Override
    public int bindLayout(MyAnswerMe2Bean data, int position) {
        return R.layout.item_me2_answer;
    }

    /**
     * onAddMetooClick is called only from the empty view's text.
     */
    public interface OnItemClickListener {
        void onItemClick(MyAnswerMe2Bean bean);
        void onAddMetooClick();
    }
}
