/*
 * Shows each multi-person experience item as a row with its Me2 request count, title, two reaction
 * counts, an unread badge and creation time. Data comes in through setList, and BaseAdapter
 * decides whether rows or the empty state are bound. One listener carries two callbacks. The row's
 * watch view calls onWatchClick with its item, and the empty-state message calls
 * onAddManyExpClick. The listener field is read at tap time, so setListener may be called before
 * or after data arrives.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.ManyExpBean;
import com.soldelor.ask.utils.Utils;

import java.util.List;

public class MyManyExpAdapter extends BaseAdapter<ManyExpBean> {
    private Context mContext;
    private List<ManyExpBean> listBean;


    /**
     * Implemented by the host screen; while no listener is set, both callbacks are skipped.
     */
    public interface OnItemClickListener {
        void onAddManyExpClick();

        void onWatchClick(ManyExpBean manyExpBean);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int bindLayout(ManyExpBean item, int position) {
        return R.layout.item_my_many_exp;
    }

    public MyManyExpAdapter(Context context) {
        super(context);
        mContext = context;
    }


    public void setList(List<ManyExpBean> list) {
        this.listBean = list;
        super.setDataList(list);
    }

    @Override
    public void bindData(BaseViewHolder holder, ManyExpBean manyExpBean, int dataPos, int layoutPos) {
        // Both branches set the top margin because recycled holders keep the last value: the first
        // row gets 8dp, and every other row gets 0. The cast requires RecyclerView layout params.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
        if (layoutPos == 0) {
            lp.topMargin = Utils.dp2px(8);
        } else {
            lp.topMargin = 0;
        }
        holder.getItemView().setLayoutParams(lp);
        TextView tvM2Request = holder.getView(R.id.tv_m2_request);
        // Builds the label by string concatenation, so a Me2 sum of 3 shows as "Me2请求：3/次".
        tvM2Request.setText("Me2请求：" + manyExpBean.getMe2Sum() + "/次");
        TextView tvExpTitle = holder.getView(R.id.tv_exp_title);
        tvExpTitle.setText(manyExpBean.getExpTitle());
        TextView tvFeelGood = holder.getView(R.id.tv_feel_good_number);
        tvFeelGood.setText("觉厉：" + manyExpBean.getFeelGood());
        TextView tvEncourage = holder.getView(R.id.tv_encourage_number);
        tvEncourage.setText("加油：" + manyExpBean.getEncourage());
        TextView unreadMessageNumbertv = holder.getView(R.id.tv_unread_message_number);
        // Both branches set visibility because rows are recycled. A zero count hides the badge,
        // and any other count, for example 5, shows it with the text "5".
        if (manyExpBean.getSeeSum() == 0) {
            unreadMessageNumbertv.setVisibility(View.GONE);
        } else {
            unreadMessageNumbertv.setVisibility(View.VISIBLE);
            unreadMessageNumbertv.setText(manyExpBean.getSeeSum() + "");
        }
        TextView tvCreateTime = holder.getView(R.id.tv_create_time);
        tvCreateTime.setText("创建时间：" + manyExpBean.getCreateTime());
        // Only the watch view takes taps here, not the whole row. The handler captures this bind's
        // item, so the callback gets the row's own bean.
        holder.setOnClickListener(R.id.tv_watch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWatchClick(manyExpBean);
                }
            }
        });

    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        // Html.fromHtml turns the markup into styled text: a line break, then a green, underlined
        // call to action. The whole TextView is the tap target, not just the styled span.
        holder.tvNowNoMsg.setText(Html.fromHtml("您还没有添加经验<br>马上<font color='#56B824'><u>添加经验</u></font>"));
        holder.tvNowNoMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when isDoubleClick reports true, so a tap it treats as a repeat
                // does not fire onAddManyExpClick again.
                if (App.getUtil().isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onAddManyExpClick();
                }
            }
        });
        // Set after the text and handler; the image is the same for every empty state of this
        // adapter.
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_no_exp);
    }
}
