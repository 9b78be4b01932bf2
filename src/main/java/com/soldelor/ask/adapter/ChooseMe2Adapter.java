/*
 * Shows ManyExpBean titles with check boxes as a single-choice list. Tapping a row or its box
 * clears every bean's check flag, sets the tapped one and redraws the whole list. The selection
 * lives only in the beans' check flags, which the caller reads back through getList.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.ManyExpBean;

import java.util.List;

public class ChooseMe2Adapter extends BaseAdapter<ManyExpBean> {
    private List<ManyExpBean> list;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    public ChooseMe2Adapter(Context context) {
        super(context);
    }

    public void setList(List<ManyExpBean> list) {
        super.setDataList(list);
        this.list = list;
    }

    public List<ManyExpBean> getList() {
        return list;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindData(BaseViewHolder baseViewHolder, ManyExpBean manyExpBean, int dataPos, int layoutPos) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
        baseViewHolder.itemView.setLayoutParams(layoutParams);
        TextView tvTitle = baseViewHolder.getView(R.id.tv_title);
        tvTitle.setText(manyExpBean.getExpTitle());
        CheckBox checkBox = baseViewHolder.getView(R.id.cb_check);
        // The box state is restored from the bean on every bind, because a recycled row would
        // otherwise show another item's box state.
        checkBox.setChecked(manyExpBean.isCheck());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus(manyExpBean);
            }
        });
        baseViewHolder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus(manyExpBean);
            }
        });
    }

    /**
     * Relies on setList having stored the list first. For example, with A checked and B tapped,
     * both are cleared, B is set, and notifyDataSetChanged rebinds so each box shows its bean
     * again. Tapping a box that is already checked toggles it off on screen, and the rebind sets
     * it back to checked.
     */
    private void changeStatus(ManyExpBean manyExpBean) {
        for (ManyExpBean experienceBean: list) {
            experienceBean.setCheck(false);
        }
        manyExpBean.setCheck(true);
        notifyDataSetChanged();
    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_no_exp);
        holder.tvNowNoMsg.setText("暂无参与Me too的经验");
    }

    @Override
    public int bindLayout(ManyExpBean manyExpBean, int position) {
        return R.layout.item_choose_exp_me2;
    }
}
