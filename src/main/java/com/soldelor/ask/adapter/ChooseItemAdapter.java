/*
 * Shows a plain list of strings, one text row each, and reports the tapped string to an optional
 * listener set through setOnItemClickListener. Taps are ignored while no listener is set.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;

import java.util.List;

public class ChooseItemAdapter extends BaseAdapter<String> {
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String s);
    }


    public void setList(List<String> list) {
        super.setDataList(list);
    }

    public ChooseItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindData(BaseViewHolder baseViewHolder, final String s, int dataPos, int layoutPos) {
        TextView textView = baseViewHolder.getView(R.id.tv_item);
        textView.setText(s);
        // The click handler captures this row's string and is replaced on each bind, so a recycled
        // row reports the text it currently shows.
        baseViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(s);
                }
            }
        });
    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        // Hiding both the icon and the message makes an empty list render blank instead of showing
        // an empty-state hint.
        holder.tvNowNoMsg.setVisibility(View.GONE);
        holder.ivNowNoMsg.setVisibility(View.GONE);
    }

    @Override
    public int bindLayout(String s, int position) {
        return R.layout.item_choose_item;
    }
}
