/*
 * Lists curricula with a name, description, code and a switch that mirrors each bean's status,
 * where status 1 means on. When App reports no login, turning the switch is refused with a toast.
 * Otherwise a real change is sent with the curriculum id to
 * OnCurriculumCustomCheckedChangeListener and written back into the bean. The details button
 * reports the id to a separate OnCurriculumItemClickListener, and setEmptyStr can replace the
 * empty-state text at run time.
 */
package com.soldelor.ask.adapter;

import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldelor.ask.R;
import com.soldelor.ask.app.App;
import com.soldelor.ask.base.BaseAdapter;
import com.soldelor.ask.base.BaseViewHolder;
import com.soldelor.ask.bean.CurriculumBean;
import com.soldelor.ask.utils.ToastUtils;
import com.soldelor.ask.utils.Utils;

import java.util.List;

public class CurriculumAdapter extends BaseAdapter<CurriculumBean> {
    private List<CurriculumBean> list;
    /**
     * Default empty-state message. showEmpty reads it each time the empty view is bound.
     */
    private String emptyStr = "暂无课程查看";
    private Context context;

    private OnCurriculumItemClickListener listener;
    private OnCurriculumCustomCheckedChangeListener onCurriculumCustomCheckedChangeListener;

    public interface OnCurriculumItemClickListener {
        void onCurriculumItemClick(String id);
    }
    public interface OnCurriculumCustomCheckedChangeListener {
        void onChange(String id, boolean isChecked);
    }

    public CurriculumAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(OnCurriculumItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnCurriculumCustomCheckedChangeListener(OnCurriculumCustomCheckedChangeListener onCurriculumCustomCheckedChangeListener) {
        this.onCurriculumCustomCheckedChangeListener = onCurriculumCustomCheckedChangeListener;
    }

    public void setList(List<CurriculumBean> list) {
        super.setDataList(list);
        this.list = list;
    }

    @Override
    public void bindData(BaseViewHolder baseViewHolder, CurriculumBean curriculumBean, int dataPos, int layoutPos) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) baseViewHolder.itemView.getLayoutParams();
        // Only the first row gets an 8dp top gap. The else branch clears it because views move
        // between positions when they are recycled.
        if (layoutPos == 0) {
            layoutParams.topMargin = Utils.dp2px(8);
        } else {
            layoutParams.topMargin = Utils.dp2px(0);
        }
        baseViewHolder.itemView.setLayoutParams(layoutParams);
        TextView tvCurriculumName = baseViewHolder.getView(R.id.tv_curriculum_name);
        tvCurriculumName.setText(curriculumBean.getCurriculumName());
        TextView tvCurriculumDesc = baseViewHolder.getView(R.id.tv_curriculum_describe);
        tvCurriculumDesc.setText(curriculumBean.getCurriculumDescription());
        TextView tvCurriculumCode = baseViewHolder.getView(R.id.tv_curriculum_id);
        tvCurriculumCode.setText("课程代号：" + curriculumBean.getCurriculumCode());
        Switch isCustom = baseViewHolder.getView(R.id.switch_is_custom);
        // The old listener is removed before setChecked, because setChecked on a recycled switch
        // would otherwise fire the listener bound to the previous row's bean.
        isCustom.setOnCheckedChangeListener(null);
        isCustom.setChecked(curriculumBean.getStatus() == 1);
        isCustom.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Without a login the switch is pushed back to off and the bean's status is left
            // alone, so the next bind still shows the stored status.
            if (!App.isLogin()) {
                ToastUtils.showShort("用户未登录");
                isCustom.setChecked(false);
                return;
            }
            if (onCurriculumCustomCheckedChangeListener != null) {
                // The listener is only told about real changes against the bean's status, and the
                // bean follows each reported change, so switching back is reported too.
                if (isChecked != (curriculumBean.getStatus() == 1)) {
                    onCurriculumCustomCheckedChangeListener.onChange(curriculumBean.getCurriculumId(), isChecked);
                    curriculumBean.setStatus(isChecked ? 1 : 0);
                }
            }
        });
        // Passes the curriculum id, not the bean, to the details callback.
        baseViewHolder.setOnClickListener(R.id.tv_show_details, view -> {
            if (listener != null) {
                listener.onCurriculumItemClick(curriculumBean.getCurriculumId());
            }
        });
    }

    @Override
    public void showEmpty(EmptyHolder holder) {
        holder.tvNowNoMsg.setText(emptyStr);
        holder.ivNowNoMsg.setImageResource(R.drawable.ic_curriculum_hint);
    }

    /**
     * notifyDataSetChanged rebinds, so an empty view already on screen picks up the new text.
     */
    public void setEmptyStr(String emptyStr) {
        this.emptyStr = emptyStr;
        notifyDataSetChanged();
    }

    @Override
    public int bindLayout(CurriculumBean curriculumBean, int position) {
        return R.layout.item_curriculum;
    }
}
