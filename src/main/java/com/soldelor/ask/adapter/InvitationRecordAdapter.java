/*
 * Lists the users this account has invited, one item_invitation_record row each, showing the
 * invitee's ID and income. Row binding and layout choice go through BaseAdapter's bindData and
 * bindLayout hooks.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.widget.TextView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.InvitationRecordBean;

import java.util.List;

public class InvitationRecordAdapter extends BaseAdapter<InvitationRecordBean.InviteeBean> {
    private Context context;

    public InvitationRecordAdapter(Context context ) {
        super(context);
        this.context = context;
    }

    public void setList(List<InvitationRecordBean.InviteeBean> list) {
        super.setDataList(list);
    }

    @Override
    public void showEmpty(EmptyHolder holder) {

    }

    @Override
    public void bindData(BaseViewHolder holder, InvitationRecordBean.InviteeBean inviteeBean, int dataPos, int layoutPos) {
        TextView tvUserId = holder.getView(R.id.tv_user_id);
        TextView tvIncome = holder.getView(R.id.tv_income);
        // For a uid of 1024 and an income of 5, the row reads "ID: 1024" and "+5".
        tvUserId.setText("ID: "+inviteeBean.getUid());
        tvIncome.setText("+"+inviteeBean.getIncome());

    }

    @Override
    public int bindLayout(InvitationRecordBean.InviteeBean inviteeBean, int position) {
        return R.layout.item_invitation_record;
    }
}
