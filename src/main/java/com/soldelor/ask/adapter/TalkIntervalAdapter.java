/*
 * Shows read-only rows pairing a weekday label with its talk time interval. setList hands the list
 * to BaseAdapter, and bindData copies the two strings into the item_talk_interval views without
 * wiring any taps.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.widget.TextView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.WeekSettingBean;

import java.util.List;

public class TalkIntervalAdapter extends BaseAdapter<WeekSettingBean> {

    private Context context;

    public TalkIntervalAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setList(List<WeekSettingBean> list) {
        super.setDataList(list);
    }

    @Override
    public int bindLayout(WeekSettingBean item, int position) {
        return R.layout.item_talk_interval;
    }

    /**
     * Both values are set as text, so they are shown exactly as the bean returns them.
     */
    @Override
    public void bindData(BaseViewHolder holder, WeekSettingBean weekSettingBean, int dataPos, int layoutPos) {
         ((TextView) holder.getView(R.id.tv_day)).setText(weekSettingBean.getWeek());
         ((TextView) holder.getView(R.id.tv_interval)).setText(weekSettingBean.getTimeInterval());
    }

    /**
     * Left empty, so no empty-state text or image is set for this list.
     */
    @Override
    public void showEmpty(EmptyHolder empty) {

    }
}
