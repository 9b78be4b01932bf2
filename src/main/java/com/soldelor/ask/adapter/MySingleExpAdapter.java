/*
 * Shows each single-person experience item as a row with a role label, title, total talk time,
 * total income and creation time. setList hands the data to BaseAdapter, which chooses between
 * binding rows and showing the empty state. The optional listener receives onEditClick from a
 * row's edit view and onAddSingleExpClick from the empty-state message. Both are looked up when
 * tapped, so the listener may be attached at any point.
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
import com.soldelor.ask.bean.SingleExpBean;
import com.soldelor.ask.utils.Utils;

import java.util.List;

public class MySingleExpAdapter extends BaseAdapter<SingleExpBean> {
    private Context mContext;
    private List<SingleExpBean> listBean;

    public void setList(List<SingleExpBean> list) {
        this.listBean = list;
        super.setDataList(list);
    }

    public interface OnItemClickListener {
        void onEditClick(SingleExpBean singleExpBean);

        void onAddSingleExpClick();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    public MySingleExpAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int bindLayout(SingleExpBean item, int position) {
        return R.layout.item_my_single_exp;
    }

    @Override
    public void bindData(BaseViewHolder holder, final SingleExpBean singleExpBean, int dataPos, int layoutPos) {
        // Both branches set the top margin because recycled holders keep the last value: the first
        // row gets 8dp, and every other row gets 0.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
        if (layoutPos == 0) {
            lp.topMargin = Utils.dp2px(8);
        } else {
            lp.topMargin = 0;
        }
        holder.getItemView().setLayoutParams(lp);
        TextView tvUserName = holder.getView(R.id.tv_user_name);
        // The user-name view shows the item's role value.
        tvUserName.setText(singleExpBean.getRole());
        TextView tvExpTitle = holder.getView(R.id.tv_exp_title);
        tvExpTitle.setText(singleExpBean.getExpTitle());
        TextView tvExpTotalTalkTime = holder.getView(R.id.tv_exp_total_talk_time);
        // Values are concatenated as the getters return them, so whatever format the bean holds
        // appears unchanged after the label.
        tvExpTotalTalkTime.setText("总通话时长：" + singleExpBean.getExpTotalTalkTime());
        TextView tvIncome = holder.getView(R.id.tv_exp_total_income);
        tvIncome.setText("总收益：" + singleExpBean.getExpTotalIncome());
        TextView tvCreateTime = holder.getView(R.id.tv_create_time);
        tvCreateTime.setText("创建时间：" + singleExpBean.getCreateTime());
        // Only the edit view takes taps. The handler captures this bind's item, so onEditClick
        // gets the row's own bean.
        holder.setOnClickListener(R.id.tv_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClick(singleExpBean);

                }
            }
        });

    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        // The styled text puts a green, underlined call to action on a second line, but the whole
        // TextView receives the tap.
        holder.tvNowNoMsg.setText(Html.fromHtml("您还没有添加经验<br>马上<font color='#56B824'><u>添加经验</u></font>"));
        holder.tvNowNoMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isDoubleClick reports as a repeat is dropped before reaching the
                // listener.
                if (App.getUtil().isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onAddSingleExpClick();
                }
            }
        });
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_no_exp);
    }

}
