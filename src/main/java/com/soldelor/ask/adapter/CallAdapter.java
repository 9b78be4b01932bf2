/*
 * Binds call-record rows for a list whose mode string, passed with the data to setList, picks
 * which labels, colours and action button each row shows. bindData fills each row from a CallBean
 * in two steps: first a mode-dependent block for the state, the amount and the action button, then
 * the name, avatar, title and experience-type fields that every mode shares. Row taps go to one
 * OnItemClickListener as onItemClick and action-button taps as onBtnClick; until setListener is
 * called, both taps are ignored.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.CallBean;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.GlideCircleTransform;

import java.util.List;

public class CallAdapter extends BaseAdapter<CallBean> {
    private List<CallBean> list;
    private OnItemClickListener listener;
    /**
     * Mode string stored by setList; bindData switches on it, so setList must run before rows are
     * bound.
     */
    private String type;
    private Context context;

    public CallAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setList(List<CallBean> list, String type) {
        super.setDataList(list);
        this.list = list;
        this.type = type;
    }

    public interface OnItemClickListener {
        void onBtnClick(CallBean callBean);
        void onItemClick(CallBean callBean);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindData(BaseViewHolder holder, CallBean callBean, int dataPos, int layoutPos) {
        // Only the row at layout position 0 gets an 8dp top gap. The else branch resets it to 0
        // because a recycled view that once sat at position 0 would otherwise keep the gap.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
        if (layoutPos == 0) {
            layoutParams.topMargin = Utils.dp2px(8);
        } else {
            layoutParams.topMargin = 0;
        }
        holder.getItemView().setLayoutParams(layoutParams);
        TextView tvState = holder.getView(R.id.tv_state);
        TextView tvExpPrice = holder.getView(R.id.tv_exp_price);
        TextView tvSettleAccounts = holder.getView(R.id.tv_settle_accounts);
        switch (type) {
            case "PASSIVE_CALL":
                 // Status "1" gives the unsettled label in the cancel colour; any other status
                 // gives the settled label in the secondary text colour.
                 tvState.setText(callBean.getStatus().equals("1") ? "未结算" : "已结算");
                 tvState.setTextColor(
                         callBean.getStatus().equals("1") ?
                                 ContextCompat.getColor(context, R.color.color_cancel) :
                                 ContextCompat.getColor(context, R.color.color_text_2));
                 tvExpPrice.setText("收益：R " + callBean.getFee());
                 // Only isTwo 0 or 2 rows can show the replay button, and only once status is not
                 // "1": status "1" with isTwo 0 leaves it invisible, while status "2" with isTwo 2
                 // shows it. INVISIBLE keeps the button's space, so the row layout does not shift.
                 if (callBean.getIsTwo() == 0 || callBean.getIsTwo() == 2) {
                     tvSettleAccounts.setVisibility(callBean.getStatus().equals("1") ? View.INVISIBLE : View.VISIBLE);
                     tvSettleAccounts.setText("录音重听");
                 } else {
                     tvSettleAccounts.setVisibility(View.INVISIBLE);
                 }
                break;
            case "SETTLEMENT":
                // isTwo 0 shows the prepaid amount; every other value shows the amount still owed
                // from getFee. The settle button is always visible in this mode.
                if (callBean.getIsTwo() == 0) {
                    tvExpPrice.setText("已预付：R " + callBean.getPayInAdvance());
                } else {
                    tvExpPrice.setText("待付款：R " + callBean.getFee());
                }
                tvSettleAccounts.setVisibility(View.VISIBLE);
                tvState.setTextColor(ContextCompat.getColor(context, R.color.color_cancel));
                tvState.setText("待结算");
                tvSettleAccounts.setText("结算");
                break;
            case "ACTIVE_CALL":
                tvExpPrice.setText("消费：R " + callBean.getFee());
                tvState.setText("已结算");
                tvState.setTextColor(ContextCompat.getColor(context, R.color.color_text_2));
                // Unlike the passive mode, the replay button here does not depend on status.
                if (callBean.getIsTwo() == 0 || callBean.getIsTwo() == 2) {
                    tvSettleAccounts.setVisibility(View.VISIBLE);
                    tvSettleAccounts.setText("录音重听");
                } else {
                    tvSettleAccounts.setVisibility(View.INVISIBLE);
                }
                break;
        }
        TextView tvUserName = holder.getView(R.id.tv_user_name);
        tvUserName.setText(callBean.getName());
        ImageView userIcon = holder.getView(R.id.iv_user_icon);
        // The placeholder mipmap shows while the avatar loads, and GlideCircleTransform is applied
        // to the loaded image.
        GlideApp.with(context)
                .load(callBean.getUserIcon())
                .placeholder(R.mipmap.user_icon)
                .transform(new GlideCircleTransform())
                .into(userIcon);
        TextView tvExpTitle = holder.getView(R.id.tv_exp_title);
        tvExpTitle.setText(callBean.getTitle());
        TextView tvExpType = holder.getView(R.id.tv_exp_type);
        // Same isTwo test as the replay button: 0 or 2 gives the first type label, and any other
        // value gives the second.
        if (callBean.getIsTwo() == 0 || callBean.getIsTwo() == 2) {
            tvExpType.setText("经验类型：单问经验");
        } else {
            tvExpType.setText("经验类型：众问经验");
        }
        holder.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(callBean);
                }
            }
        });
        // Both handlers are set again on every bind, so a recycled row reports the bean it now
        // shows and not the one it was first bound to.
        holder.setOnClickListener(R.id.tv_settle_accounts, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBtnClick(callBean);
                }
            }
        });
    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_call_select);
        holder.tvNowNoMsg.setText("暂无通话记录");
    }

    @Override
    public int bindLayout(CallBean callBean, int position) {
        return R.layout.item_call;
    }
}
