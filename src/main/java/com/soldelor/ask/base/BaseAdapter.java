package com.soldelor.ask.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;

import java.util.List;

/**
 * RecyclerView adapter over a list of T. Each row is inflated from bindLayout(item, position) and
 * filled by bindData(holder, item, dataPos, layoutPos) (both positions are the row index, the first
 * row is 0). Before setDataList the list shows nothing; an empty list shows one EmptyHolder row,
 * which subclasses fill in showEmpty.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = -1;

    private final LayoutInflater inflater;
    private List<T> dataList;

    public BaseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The adapter keeps this very list, so later changes to it show after notifyDataSetChanged().
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @LayoutRes
    public abstract int bindLayout(T item, int position);

    public abstract void bindData(BaseViewHolder holder, T item, int dataPos, int layoutPos);

    public void showEmpty(EmptyHolder holder) {
    }

    private boolean isEmpty() {
        return dataList != null && dataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.isEmpty() ? 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmpty()) {
            return TYPE_EMPTY;
        }
        // The layout id itself is the view type, so rows with different layouts never share holders.
        return bindLayout(dataList.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyHolder(inflater.inflate(R.layout.item_base_empty, parent, false));
        }
        return new BaseViewHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            showEmpty((EmptyHolder) holder);
        } else {
            bindData((BaseViewHolder) holder, dataList.get(position), position, position);
        }
    }

    /**
     * The single row shown for an empty list: a hint image above a hint text.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder {

        public ImageView ivNowNoMsg;
        public TextView tvNowNoMsg;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            ivNowNoMsg = itemView.findViewById(R.id.iv_now_no_msg);
            tvNowNoMsg = itemView.findViewById(R.id.tv_now_no_msg);
            // A layout with other ids still works: its first image and text view are used.
            if (ivNowNoMsg == null) {
                ivNowNoMsg = findFirst(itemView, ImageView.class);
            }
            if (tvNowNoMsg == null) {
                tvNowNoMsg = findFirst(itemView, TextView.class);
            }
        }

        private static <V extends View> V findFirst(View view, Class<V> type) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    V found = findFirst(group.getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
