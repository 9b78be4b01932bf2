/*
 * Shows books as rows with a cover, name and code, price, teacher, answer count and member count,
 * plus a subscribe button whose text, enabled state and background come from the book's status. A
 * tap on the whole row reports the book id to OnBookItemClickListener, and a tap on the button
 * reports the whole bean. The empty state shows a course hint.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.BookBean;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;

import java.util.List;

public class BookAdapter extends BaseAdapter<BookBean> {
    /**
     * Optional. While it is null, both kinds of click are ignored.
     */
    private OnBookItemClickListener listener;

    public void setListener(OnBookItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnBookItemClickListener {
        /**
         * Called on a row tap with only the book id.
         */
        void onBookItemClick(String bookId);

        /**
         * Called on a subscribe button tap with the full bean, so the receiver can read its
         * status.
         */
        void onSubscribeClick(BookBean bookBean);
    }

    private List<BookBean> list;
    private Context context;

    public BookAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setList(List<BookBean> list) {
        super.setDataList(list);
        this.list = list;
    }

    @Override
    public int bindLayout(BookBean item, int position) {
        return R.layout.item_book;
    }

    @Override
    public void bindData(BaseViewHolder holder, BookBean item, int dataPos, int layoutPos) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // First row gets an 8dp top margin. Other rows are reset to 0 because holders are
        // recycled.
        if (layoutPos == 0) {
            layoutParams.topMargin = Utils.dp2px(8);
        } else {
            layoutParams.topMargin = Utils.dp2px(0);
        }
        holder.itemView.setLayoutParams(layoutParams);
        ImageView imgBook = holder.getView(R.id.iv_book);
        GlideApp.with(context)
                .load(item.getPic())
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder)
                .into(imgBook);
        ((TextView) holder.getView(R.id.tv_book_name)).setText(item.getName() + "（" + item.getCode() + "）");
        ((TextView) holder.getView(R.id.tv_price)).setText("¥" + item.getPrice());
        ((TextView) holder.getView(R.id.tv_teacher)).setText("教师: " + item.getTeacher());
        ((TextView) holder.getView(R.id.tv_answer)).setText("答疑: " + item.getAnswerSum());
        ((TextView) holder.getView(R.id.tv_member_num)).setText("会员: " + item.getPurchaseAllSum());
        TextView tvSubscribe = holder.getView(R.id.tv_status);

        // Status 1 means subscribe now and status 2 means already subscribed; both keep the button
        // enabled, so a tap still reaches onSubscribeClick. Status 0 disables the button, so it
        // delivers no clicks.
        switch (item.getStatus()){
            case 1:
                tvSubscribe.setText("立即订阅");
                tvSubscribe.setEnabled(true);
                tvSubscribe.setBackgroundResource(R.drawable.selector_book_subscribe);
                break;
            case 2:
                tvSubscribe.setText("已订阅");
                tvSubscribe.setEnabled(true);
                tvSubscribe.setBackgroundResource(R.drawable.shape_book_unsubscribe);
                break;
            case 0:
                tvSubscribe.setText("不可订阅");
                tvSubscribe.setEnabled(false);
                tvSubscribe.setBackgroundResource(R.drawable.shape_book_unsubscribe);
                break;
        }
        // Listeners are set again on every bind and capture this item, so a recycled view always
        // reports the book it currently shows.
        tvSubscribe.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSubscribeClick(item);
            }
        });
        holder.setOnItemClickListener(v -> {
            if (listener != null) {
                listener.onBookItemClick(item.getBookId());
            }
        });
    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        // Replaces the default empty text and image with the course hint.
        holder.tvNowNoMsg.setText("暂无添加课程");
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_curriculum_hint);
    }
}
