/*
 * Lists credit bill records, one per BillBean, with an 8dp gap above the first row only. Each row
 * shows an income or expenditure icon chosen from the bill's status, then the bill type text and
 * the fee. Rows take no clicks, and showEmpty leaves the empty view as its layout defines it.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.CreditBillBean;
import com.soldelor.ask.utils.Utils;

import java.util.List;

public class CreditBillRecordAdapter extends BaseAdapter<CreditBillBean.BillBean> {
    private Context context;

    public CreditBillRecordAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setList(List<CreditBillBean.BillBean> list) {
        super.setDataList(list);
    }

    @Override
    public void bindData(BaseViewHolder holder, CreditBillBean.BillBean billBean, int dataPos, int layoutPos) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
        // The else branch resets the gap to 0, so a recycled view that once held the first row
        // does not keep it.
        if (layoutPos == 0) {
            layoutParams.topMargin = Utils.dp2px(8);
        } else {
            layoutParams.topMargin = 0;
        }
        holder.getItemView().setLayoutParams(layoutParams);
        ImageView ivBillType = holder.getView(R.id.iv_bill_type);
        // Only status 1 gets the income icon; every other value, 0 included, gets the expenditure
        // icon.
        ivBillType.setImageResource(billBean.getStatus() == 1 ? R.drawable.ic_income : R.drawable.ic_expenditure);
        TextView tvBillType = holder.getView(R.id.tv_bill_type);
        tvBillType.setText(billBean.getType());
        TextView tvMoney = holder.getView(R.id.tv_bill_money);
        tvMoney.setText(billBean.getFee());
    }

    @Override
    public void showEmpty(EmptyHolder holder) {

    }

    @Override
    public int bindLayout(CreditBillBean.BillBean billBean, int position) {
        return R.layout.item_bill_record;
    }
}
