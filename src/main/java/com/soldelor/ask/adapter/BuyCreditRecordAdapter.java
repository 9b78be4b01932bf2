/*
 * Shows credit purchase records as rows with a title and a creation time. The first row gets extra
 * top spacing, and the empty state shows a no-records hint.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.BuyCreditRecordBean;
import com.soldelor.ask.utils.Utils;

import java.util.List;

public class BuyCreditRecordAdapter extends BaseAdapter<BuyCreditRecordBean> {
    private Context context;

    public void setList(List<BuyCreditRecordBean> list) {
        super.setDataList(list);
    }

    public BuyCreditRecordAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int bindLayout(BuyCreditRecordBean item, int position) {
        return R.layout.item_buy_credit_record;
    }

    @Override
    public void bindData(BaseViewHolder holder, BuyCreditRecordBean item, int dataPos, int layoutPos) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
        // Only the first row gets an 8dp top margin. Other rows are reset to 0 because holders are
        // recycled.
        if (layoutPos == 0) {
            layoutParams.topMargin = Utils.dp2px(8);
        } else {
            layoutParams.topMargin = Utils.dp2px(0);
        }
        ((TextView) holder.getView(R.id.tv_title)).setText(item.getTitle());
        ((TextView) holder.getView(R.id.tv_time)).setText(item.getCreateTime());
    }

    /**
     * Sets the empty image and the no-records text, replacing the defaults.
     */
    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_no_msg);
        holder.tvNowNoMsg.setText("暂无兑换记录");
    }
}
