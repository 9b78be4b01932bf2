/*
 * Shows a multi-select list of experiences, each row with a cover image, M2 score, title, "feel
 * good", "encourage" and interaction counts, and an optional checkbox. Check state is stored on
 * each ManyExpBean. checkNumber is a running count kept next to those flags by setCheckAll and
 * checkBoxState. After each toggle, OnCheckAllStateListener is told whether every row is now
 * checked, along with the count. setList has to come before setCheckAll or any toggle, because
 * both walk the list field.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.ManyExpBean;
import com.soldelor.ask.utils.Utils;
import com.soldelor.ask.widget.Glide.GlideApp;
import com.soldelor.ask.widget.Glide.GlideRoundTransform;

import java.util.List;

/**
 * 经验列表多选适配器
 */

public class ManyExpAdapter extends BaseAdapter<ManyExpBean> {
    /**
     * The same list object passed to setList and BaseAdapter.setDataList; check flags are changed
     * on its beans in place.
     */
    private List<ManyExpBean> list;

    //装记录选中的数量 主要用于操作CheckBox
    private int checkNumber;
    /**
     * Read on every bind; setCheckBoxVisible does not refresh, so the change shows only after rows
     * are bound again.
     */
    private boolean isVisible;
    /**
     * Empty-state text and icon; setNoMe2 switches both to the Me2 puzzle variant.
     */
    private String noMe2="暂无经验查看";
    private int imageResource=R.drawable.ic_no_exp;
    private OnManyExpItemClickListener listener;
    private OnCheckAllStateListener onCheckAllStateListener;
    private Context context;
    private RequestOptions options;

    public ManyExpAdapter(Context context) {
        super(context);
        this.context=context;
        options = new RequestOptions().centerCrop();
    }

    public void setListener(OnManyExpItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnCheckAllStateListener(OnCheckAllStateListener onCheckAllStateListener) {
        this.onCheckAllStateListener = onCheckAllStateListener;
    }

    public void setList(List<ManyExpBean> list) {
        super.setDataList(list);
        this.list = list;
    }

    public List<ManyExpBean> getList(){
        return list;
    }

    /**
     * 配置CheckBox是否可见
     *
     * @param visible true:显示，false：隐藏
     */
    public void setCheckBoxVisible(boolean visible) {
        isVisible = visible;
    }

    public void setCheckAll(boolean checked){
        for (ManyExpBean bean : list) {
            bean.setCheck(checked);
        }
        // The count jumps straight to the list size or to zero, so checking all of 7 rows gives 7.
        this.checkNumber= checked ?list.size():0;
        notifyDataSetChanged();
    }

    public void resetCheckNumber(){
        // Only the counter is zeroed; each bean's check flag is left as it is.
        this.checkNumber=0;
    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.tvNowNoMsg.setText(noMe2);
        holder.ivNowNoMsg.setImageResource(imageResource);
    }

    public void setNoMe2(){
        this.noMe2="暂时没有Me2拼图";
        imageResource=R.drawable.ic_no_me2;
        notifyDataSetChanged();
    }

    @Override
    public void bindData(BaseViewHolder holder, ManyExpBean manyExpBean, int dataPos, int layoutPos) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only the first row gets an 8dp top gap; the else branch resets it to 0, because the
        // holder may have been used for the first row before.
        if (layoutPos==0){
            layoutParams.topMargin= Utils.dp2px(8);
        }else {
            layoutParams.topMargin= Utils.dp2px(0);
        }
        holder.itemView.setLayoutParams(layoutParams);
            CheckBox checkBox = holder.getView(R.id.cb_check);
            // The checked state is applied even when the checkbox is hidden, so it is already
            // correct when the checkbox is shown again.
            checkBox.setChecked(manyExpBean.isCheck());
            if (isVisible) {
                checkBox.setVisibility(View.VISIBLE);
                // The checkbox click and the whole-row click both call checkBoxState, so a tap on
                // either toggles the same bean once.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBoxState(manyExpBean);
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
            }
            //经验头像
            ImageView ivUserIcon = holder.getView(R.id.iv_user_icon);
            // Corners are rounded by 3dp, and the placeholder shows while the picture loads.
            GlideApp.with(context)
                    .load(manyExpBean.getPicture())
                    .transform(new GlideRoundTransform(Utils.dp2px(3)))
                    .placeholder(R.drawable.ic_placeholder)
                    .into(ivUserIcon);
            //m2分数
            TextView tvM2Score = holder.getView(R.id.tv_m2_score);
            tvM2Score.setText("M2分数：" + manyExpBean.getMe2Score());
            //标题
            TextView tvTitle = holder.getView(R.id.tv_title);
            tvTitle.setText(manyExpBean.getExpTitle());
            //觉厉数
            TextView tvFeelGoodNumber = holder.getView(R.id.tv_feel_good_number);
            tvFeelGoodNumber.setText("觉厉：" + manyExpBean.getFeelGood());
            //加油数
            TextView tvEncourageNumber = holder.getView(R.id.tv_encourage_number);
            tvEncourageNumber.setText("加油：" + manyExpBean.getEncourage());

            //互动数量
            TextView tvInteractionNumber = holder.getView(R.id.tv_interaction_number);
            tvInteractionNumber.setText("：" + manyExpBean.getInteractionNumber());
            //显示详情
            holder.setOnClickListener(R.id.tv_show_details, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onManyExpItemClick(manyExpBean);
                    }
                }
            });
            holder.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBoxState(manyExpBean);
                }
            });
    }

    @Override
    public int bindLayout(ManyExpBean data, int position) {
        return R.layout.item_many_exp;
    }

    private void checkBoxState(ManyExpBean bean){
        // Flips the flag first and then moves the counter the same way; with 2 checked, tapping an
        // unchecked row gives 3.
        bean.setCheck(!bean.isCheck());
        if (bean.isCheck()) {
            checkNumber++;
        } else {
            checkNumber--;
        }
        notifyDataSetChanged();
        if(onCheckAllStateListener!=null){

            // Ends true only if every item is checked: for flags [true, false, true] the loop
            // stops at the second item with false. An empty list leaves it false.
            boolean allChecked =false;
            for (ManyExpBean item : list) {
                if (!item.isCheck()) {
                    allChecked=false;
                    break;
                }else {
                    allChecked=true;
                }
            }
            //全选状态回调
            onCheckAllStateListener.onCheckAllState(allChecked,checkNumber);
        }
    }

    /**
     * Receives the bean whose details view was tapped.
     */
    public interface OnManyExpItemClickListener {
        void onManyExpItemClick(ManyExpBean data);
    }
    /**
     * check is true when every bean in the list is checked, and checkNumber is the running count.
     */
    public interface OnCheckAllStateListener {
        void onCheckAllState(boolean check,int checkNumber);
    }

}
