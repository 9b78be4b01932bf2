/*
 * Lists weekday rows, each showing the day and its time interval from a WeekSettingBean. setList
 * gives the data to BaseAdapter, and bindData fills the item_week views. Tapping a whole row hands
 * that row's bean and its layout position to the listener, so the caller can edit the chosen day.
 * Unlike the other adapters here, it keeps no Context of its own.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.WeekSettingBean;

import java.util.List;

public class WeekSettingAdapter extends BaseAdapter<WeekSettingBean> {
    private OnWeekItemClickListener listener;
    private List<WeekSettingBean> list;

    public interface OnWeekItemClickListener {
        void onWeekItemClick(WeekSettingBean weekSettingBean, int position);
    }

    /**
     * Read at tap time, so setting it after the rows are bound still works.
     */
    public void setListener(OnWeekItemClickListener onWeekItemClickListener) {
        this.listener = onWeekItemClickListener;
    }


    public WeekSettingAdapter(Context context) {
        super(context);
    }

    public void setList(List<WeekSettingBean> list) {
        super.setDataList(list);
        this.list = list;
    }

    @Override
    public int bindLayout(WeekSettingBean item, int position) {
        return R.layout.item_week;
    }

    @Override
    public void bindData(BaseViewHolder holder, final WeekSettingBean weekSettingBean, int dataPos, final int layoutPos) {

        TextView tvWeek = holder.getView(R.id.tv_week);
        TextView tvTimeInterval = holder.getView(R.id.tv_time_interval);
        tvWeek.setText(weekSettingBean.getWeek());

        tvTimeInterval.setText(weekSettingBean.getTimeInterval());

        // Each bind replaces the row's listener, so a recycled view reports its current bean and
        // the layoutPos given at bind time.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWeekItemClick(weekSettingBean, layoutPos);
                }
            }
        });


    }

    /**
     * Left empty, so no empty-state text or image is set for the week list.
     */
    @Override
    public void showEmpty(EmptyHolder empty) {

    }
}
