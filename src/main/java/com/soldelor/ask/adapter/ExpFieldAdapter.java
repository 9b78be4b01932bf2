/*
 * Shows experience fields as rows with a name and a picture cropped to a circle, and hands the
 * tapped FieldsBean to an optional OnFieldItemClickListener. Rows get no position-based margins,
 * and showEmpty leaves the empty view as its layout defines it.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.DomainBean;
import com.soldelor.ask.widget.Glide.GlideApp;

import java.util.List;

public class ExpFieldAdapter extends BaseAdapter<DomainBean.FieldsBean> {
    private List<DomainBean.FieldsBean> list;
    private OnFieldItemClickListener listener;
    private Context context;

    public ExpFieldAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setList(List<DomainBean.FieldsBean> list) {
        super.setDataList(list);
        this.list = list;
    }

    public interface OnFieldItemClickListener {
        void onFieldItemClick(DomainBean.FieldsBean fieldsBean);
    }

    public void setListener(OnFieldItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindData(BaseViewHolder baseViewHolder, DomainBean.FieldsBean fieldsBean, int dataPos, int layoutPos) {
        // The click handler on the whole row is set again on each bind, so a recycled view reports
        // the bean it now shows. With no listener set, the tap is ignored.
        baseViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFieldItemClick(fieldsBean);
                }
            }
        });
        TextView exp_field = baseViewHolder.getView(R.id.tv_exp_field);
        exp_field.setText(fieldsBean.getName());
        ImageView iv_exp_field = baseViewHolder.getView(R.id.iv_exp_field);
        // circleCrop is Glide's built-in circular crop of the loaded picture; no placeholder is
        // set for this load.
        GlideApp.with(context)
                .load(fieldsBean.getPicture())
                .circleCrop()
                .into(iv_exp_field);
    }

    @Override
    public void showEmpty(EmptyHolder holder) {

    }

    @Override
    public int bindLayout(DomainBean.FieldsBean fieldsBean, int position) {
        return R.layout.item_exp_field;
    }
}
