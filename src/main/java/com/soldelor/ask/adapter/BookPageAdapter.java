/*
 * Shows an expandable two-level list. Each group is a BookPageBean shown with its page text and an
 * arrow, and its children are BookPageQuestion entries with title, read count, credit and a
 * thumbnail. The SecondaryListAdapter base class requests holders from the factory methods and
 * calls the bind and click callbacks with group and sub positions, which this class looks up in
 * dataTreeList. The expanded state is kept on each group bean and shown by turning the arrow. Taps
 * are reported through three optional listeners, for a question, its thumbnail and the empty
 * state's ask prompt.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.bean.BookPageBean;
import com.soldelor.ask.bean.ImgBean;
import com.soldelor.ask.utils.AnimationUtils;
import com.soldelor.ask.widget.Glide.GlideApp;

import java.util.List;

public class BookPageAdapter extends SecondaryListAdapter<BookPageAdapter.GroupItemViewHolder, BookPageAdapter.SubItemViewHolder> {
    /**
     * Set by setData. Every bind and click callback indexes into it, so it must be set before the
     * base class binds any rows.
     */
    private List<DataTree<BookPageBean, BookPageBean.BookPageQuestion>> dataTreeList;
    private Context context;
    /**
     * Each of the listener fields is optional; while one is null, its tap does nothing.
     */
    private OnSubItemClickListener onSubItemClickListener;
    private OnSubImgClickListener onSubImgClickListener;

    public void setOnSubImgClickListener(OnSubImgClickListener onSubImgClickListener) {
        this.onSubImgClickListener = onSubImgClickListener;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener onSubItemClickListener) {
        this.onSubItemClickListener = onSubItemClickListener;
    }

    public interface OnSubItemClickListener {
        void onSubItemClick(BookPageBean.BookPageQuestion bookPageQuestion);
    }

    private OnAddQuestionClickListener onAddQuestionClickListener;

    public void setOnAddQuestionClickListener(OnAddQuestionClickListener onAddQuestionClickListener) {
        this.onAddQuestionClickListener = onAddQuestionClickListener;
    }

    public interface OnAddQuestionClickListener {
        void onAddQuestionClick();
    }

    public BookPageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes a raw List and stores it in the typed field without a check. Its elements must be
     * DataTree of BookPageBean and BookPageQuestion, or a cast fails later when an item is read.
     * The same list is then passed to the base class through notifyNewData.
     */
    public void setData(List dataTreeList) {
        this.dataTreeList = dataTreeList;
        notifyNewData(this.dataTreeList);
    }

    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup viewGroup) {
        // Inflated with the parent but not attached, so RecyclerView can add the view and still
        // apply the parent's layout params.
        View groupItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_page, viewGroup, false);
        return new GroupItemViewHolder(groupItemView);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup viewGroup) {
        View subItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sub_page, viewGroup, false);
        return new SubItemViewHolder(subItemView);
    }

    @Override
    public BaseAdapter.EmptyHolder emptyViewHolder(ViewGroup viewGroup) {
        View emptyItemView = LayoutInflater.from(context).inflate(R.layout.item_no_data, viewGroup, false);
        return new BaseAdapter.EmptyHolder(emptyItemView);
    }

    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        // The arrow is turned with zero duration, so a rebound row shows the stored state at once:
        // 180 degrees when expanded and 0 when collapsed.
        BookPageBean groupItem = dataTreeList.get(groupPosition).getGroupItem();
        ((GroupItemViewHolder) holder).tvGroup.setText(groupItem.getBookPage());
        if (groupItem.isExpand()) {
            AnimationUtils.rotate(0, 180, 0, ((GroupItemViewHolder) holder).ivDownArrow);
        } else {
            AnimationUtils.rotate(180, 0, 0, ((GroupItemViewHolder) holder).ivDownArrow);
        }
    }

    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int subPosition) {
        ((SubItemViewHolder) holder).tvSub.setText(dataTreeList.get(groupPosition).getSubItems().get(subPosition).getTitle());
        ((SubItemViewHolder) holder).tvReadCount.setText("已阅：" + dataTreeList.get(groupPosition).getSubItems().get(subPosition).getReadCount() + "次");
        ((SubItemViewHolder) holder).tvCredit.setText(dataTreeList.get(groupPosition).getSubItems().get(subPosition).getCredit() + "学分");

        // The thumbnail bean is captured so the click listener passes the same image that was
        // loaded here.
        ImgBean bean = dataTreeList.get(groupPosition).getSubItems().get(subPosition).getPic();
        GlideApp.with(context)
                .load(bean.getSmall())
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder)
                .into(((SubItemViewHolder) holder).ivBook);
        ((SubItemViewHolder) holder).ivBook.setOnClickListener(v -> {
            if (onSubImgClickListener != null) {
                // The ImageView is passed along with the bean, so the receiver can use the
                // on-screen view together with the image data.
                onSubImgClickListener.onSubImgClick(bean, ((SubItemViewHolder) holder).ivBook);
            }
        });
    }

    @Override
    public void onShowEmptyViewHolder(BaseAdapter.EmptyHolder holder) {
        // A drawable resource goes through Glide here, so the empty image loads the same way as
        // the thumbnails.
        GlideApp.with(context)
                .load(R.drawable.ic_question)
                .into(holder.ivNowNoMsg);
        // The HTML puts a line break before the prompt and shows the ask text in colour and
        // underlined. The whole text view takes the tap, not just the styled words.
        holder.tvNowNoMsg.setText(Html.fromHtml("当前书籍中暂无答疑<br>马上<font color='#56B824'><u>发起提问</u></font>"));
        holder.tvNowNoMsg.setOnClickListener(v -> {
            if (onAddQuestionClickListener != null) {
                onAddQuestionClickListener.onAddQuestionClick();
            }
        });
    }

    @Override
    public void onGroupItemClick(Boolean isExpand, GroupItemViewHolder holder, int groupPosition) {
        BookPageBean groupItem = dataTreeList.get(groupPosition).getGroupItem();
        groupItem.setExpand(!groupItem.isExpand());
        if (isExpand) {
            AnimationUtils.rotate(180, 0, 300, holder.ivDownArrow);
        } else {
            AnimationUtils.rotate(0, 180, 300, holder.ivDownArrow);
        }
    }

    @Override
    public void onSubItemClick(SubItemViewHolder holder, int groupPosition, int subPosition) {
        // Passes the whole question bean to the listener, found by group and sub position.
        if (onSubItemClickListener != null) {
            onSubItemClickListener.onSubItemClick(dataTreeList.get(groupPosition).getSubItems().get(subPosition));
        }
    }

    /**
     * The fields are private, yet the outer adapter can still read them because this class is
     * nested in it.
     */
    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvGroup;
        private ImageView ivDownArrow;

        public GroupItemViewHolder(View view) {
            super(view);
            this.tvGroup = view.findViewById(R.id.tv_page);
            this.ivDownArrow = view.findViewById(R.id.iv_down_arrow);
        }
    }

    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSub;
        private TextView tvReadCount;
        private TextView tvCredit;
        private ImageView ivBook;

        public SubItemViewHolder(View view) {
            super(view);
            this.tvSub = view.findViewById(R.id.tv_sub_page);
            this.tvCredit = view.findViewById(R.id.tv_credit);
            this.tvReadCount = view.findViewById(R.id.tv_read_count);
            this.ivBook = view.findViewById(R.id.iv_book);
        }
    }

    public interface OnSubImgClickListener {
        void onSubImgClick(ImgBean imgBean, ImageView view);
    }
}
