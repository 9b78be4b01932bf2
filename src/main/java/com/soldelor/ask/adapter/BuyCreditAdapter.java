/*
 * Shows credit packages as rows with a credit count and a price, of which only one can be
 * selected. The selection is kept on the beans themselves. A row tap clears every bean in the
 * list, marks the tapped one, redraws all rows and then reports the choice to
 * OnCreditChooseClickListener.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.BuyCreditBean;

import java.util.List;

public class BuyCreditAdapter extends BaseAdapter<BuyCreditBean> {
    private Context context;
    /**
     * The same list given to the base class, kept here so that a tap can clear every bean's
     * selection.
     */
    private List<BuyCreditBean> list;

    private OnCreditChooseClickListener listener;

    public BuyCreditAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(OnCreditChooseClickListener listener) {
        this.listener = listener;
    }

    public interface OnCreditChooseClickListener {
        void onCreditChoose(BuyCreditBean bean);
    }

    public void setList(List<BuyCreditBean> list) {
        this.list = list;
        super.setDataList(list);
    }

    @Override
    public int bindLayout(BuyCreditBean item, int position) {
        return R.layout.item_buy_credit;
    }

    @Override
    public void bindData(BaseViewHolder holder, BuyCreditBean item, int dataPos, int layoutPos) {
        ((TextView) holder.getView(R.id.tv_credit_num)).setText(item.getCredit() + "个");
        ((TextView) holder.getView(R.id.tv_price)).setText(item.getBalance() + "R");
        // Selection drives both the row's selected state and whether the check icon is shown, so
        // they always agree after each bind.
        holder.getItemView().setSelected(item.isSelected());
        holder.getView(R.id.iv_checked).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

        holder.getItemView().setOnClickListener(v -> {
            // Every bean is cleared before the tapped one is set, which keeps the selection to a
            // single package. notifyDataSetChanged then redraws every row so the old check icon
            // disappears.
            for (BuyCreditBean b : list) {
                b.setSelected(false);
            }
            item.setSelected(true);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onCreditChoose(item);
            }
        });
    }

    /**
     * Nothing is customized here, so the empty holder keeps its default content.
     */
    @Override
    public void showEmpty(EmptyHolder holder) {

    }
}
