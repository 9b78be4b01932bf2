/*
 * Lists the user's class questions. Each row shows the book name, title, page, creation time and
 * an unread-count badge, and its watch button hands the row's ClassQuestionBean to
 * onWatchQuestionClick. The watch button's colour follows the question's status, and an empty list
 * shows a no-questions message with an icon.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.ClassQuestionBean;
import com.soldelor.ask.utils.Utils;

import java.util.List;

public class ClassQuestionAdapter extends BaseAdapter<ClassQuestionBean> {
    private List<ClassQuestionBean> list;
    private OnItemClickListener listener;
    private Context context;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ClassQuestionAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setList(List<ClassQuestionBean> list) {
        this.list = list;
        super.setDataList(list);
    }

    public interface OnItemClickListener {
        void onWatchQuestionClick(ClassQuestionBean classQuestionBean);
    }

    @Override
    public void bindData(BaseViewHolder holder, ClassQuestionBean classQuestionBean, int dataPos, int layoutPos) {
        // Only the first row gets an 8dp top gap. Other positions are reset to 0 because views are
        // recycled between positions.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getItemView().getLayoutParams();
        if (layoutPos == 0) {
            layoutParams.topMargin = Utils.dp2px(8);
        } else {
            layoutParams.topMargin = 0;
        }
        holder.getItemView().setLayoutParams(layoutParams);
        TextView tv_book_name = holder.getView(R.id.tv_book_name);
        tv_book_name.setText(classQuestionBean.getBookName());
        TextView tv_watch = holder.getView(R.id.tv_watch);
        // Status 0 uses the secondary text colour; any other status uses the cancel colour.
        tv_watch.setTextColor(
                classQuestionBean.getStatus() == 0 ?
                        ContextCompat.getColor(context, R.color.color_text_2) :
                        ContextCompat.getColor(context, R.color.color_cancel));
        TextView unread_message_number = holder.getView(R.id.tv_unread_message_number);
        // A sum of 0 removes the badge with GONE, so it takes no space; any other value shows it.
        // Appending "" turns the int into a string, because setText(int) would treat the number as
        // a string resource id; a sum of 3, for example, is shown as "3".
        if (classQuestionBean.getSum() == 0) {
            unread_message_number.setVisibility(View.GONE);
        } else {
            unread_message_number.setVisibility(View.VISIBLE);
            unread_message_number.setText(classQuestionBean.getSum() + "");
        }
        TextView tv_question_title = holder.getView(R.id.tv_question_title);
        tv_question_title.setText(classQuestionBean.getTitle());
        TextView tv_book_page_num = holder.getView(R.id.tv_book_page_num);
        tv_book_page_num.setText("页码：" + classQuestionBean.getPage());
        TextView tv_create_time = holder.getView(R.id.tv_create_time);
        tv_create_time.setText(classQuestionBean.getCreateTime());
        // The watch callback is set on each bind so it carries this row's bean. With no listener
        // set, the tap does nothing.
        holder.setOnClickListener(R.id.tv_watch, view -> {
            if (listener != null) {
                listener.onWatchQuestionClick(classQuestionBean);
            }
        });
    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.tvNowNoMsg.setText(Html.fromHtml("您还没有发起提问"));
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_no_exp);
    }

    @Override
    public int bindLayout(ClassQuestionBean classQuestionBean, int position) {
        return R.layout.item_my_class_question;
    }
}
