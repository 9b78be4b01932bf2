/*
 * Shows bill records as rows built from item_bill_record. Each row gets an income or expenditure
 * icon from the record's state, the type text and the amount. The first row gets extra top
 * spacing, and the empty holder is left unchanged.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.BillRecordBean;
import com.soldelor.ask.utils.Utils;

import java.util.List;

public class BillRecordAdapter extends BaseAdapter<BillRecordBean.BillBean> {
    private Context context;

    public void setList(List<BillRecordBean.BillBean> list) {
        super.setDataList(list);
    }

    public BillRecordAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int bindLayout(BillRecordBean.BillBean item, int position) {
        return R.layout.item_bill_record;
    }

    @Override
    public void bindData(BaseViewHolder holder, BillRecordBean.BillBean item, int dataPos, int layoutPos) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
        // Only the first row gets an 8dp top margin. Other rows are set back to 0 explicitly,
        // because a recycled holder may still carry the margin from an earlier first row.
        if (layoutPos == 0) {
            layoutParams.topMargin = Utils.dp2px(8);
        } else {
            layoutParams.topMargin = 0;
        }
        holder.getItemView().setLayoutParams(layoutParams);
        ((ImageView) holder.getView(R.id.iv_bill_type)).setImageResource(item.getState().equals("1") ? R.drawable.ic_income : R.drawable.ic_expenditure);
        ((TextView) holder.getView(R.id.tv_bill_type)).setText(item.getType());
        ((TextView) holder.getView(R.id.tv_bill_money)).setText(item.getIncome());

    }

    /**
     * Nothing is customized here, so the empty holder shows whatever its layout holds by default.
     */
    @Override
    public void showEmpty(EmptyHolder holder) {

    }
}
