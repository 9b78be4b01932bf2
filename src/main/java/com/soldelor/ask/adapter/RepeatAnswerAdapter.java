/*
 * Presents duplicate-question candidates as a single-choice list, where tapping a row selects it
 * and clears every other selection. Selection lives in each bean's selected flag, not in the
 * adapter. getList returns the same list passed to setList, so the caller can read the choice from
 * it. The tapped item's id is also reported through the listener.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.RepeatAnswerBean;

import java.util.List;

public class RepeatAnswerAdapter extends BaseAdapter<RepeatAnswerBean> {
    private List<RepeatAnswerBean> listBean;

    public void setList(List<RepeatAnswerBean> list) {
        super.setDataList(list);
        this.listBean = list;
    }

    /**
     * Returns the adapter's own list reference, whose selected flags reflect the latest tap.
     */
    public List<RepeatAnswerBean> getList() {
        return listBean;
    }

    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    public RepeatAnswerAdapter(Context context) {
        super(context);
    }

    @Override
    public int bindLayout(RepeatAnswerBean item, int position) {
        return R.layout.item_choose_exp_me2;
    }

    @Override
    public void bindData(BaseViewHolder holder, final RepeatAnswerBean bean, int dataPos, int layoutPos) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(bean.getTitle());
        CheckBox cbCheck = holder.getView(R.id.cb_check);
        cbCheck.setChecked(bean.isSelected());
        // The checkbox only displays the bean's flag. Disabling its clicks leaves the row handler
        // as the one place selection changes.
        cbCheck.setClickable(false);
        // Requires setList to have been called, since the handler loops over listBean. The
        // listener runs after all flags are cleared but before this bean is marked, so inside
        // onItemClick no item reads as selected. notifyDataSetChanged then redraws every checkbox.
        holder.setOnItemClickListener(v -> {
            for (RepeatAnswerBean item : listBean) {
                item.setSelected(false);
            }
            if (listener != null) {
                listener.onItemClick(bean.getId());
            }
            bean.setSelected(true);
            notifyDataSetChanged();
        });
    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_answer_metoo);
        holder.tvNowNoMsg.setText("暂无重复问题");
    }

}
