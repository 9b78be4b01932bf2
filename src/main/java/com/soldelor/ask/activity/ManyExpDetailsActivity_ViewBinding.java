/*
 * Binds each annotated view field of ManyExpDetailsActivity from a root view by id, checking the
 * view's type as it goes. No click listeners are set here, since the activity wires its own clicks
 * in init, so unbind only has to null the fields before calling the base class's unbind. The base
 * constructor runs first and the base unbind runs last, so the base class's fields are bound
 * before and cleared after this class's.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 多个经验详细信息页
 */
public class ManyExpDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Cleared by unbind, which is how a second unbind is detected.
     */
    private ManyExpDetailsActivity target;


    public ManyExpDetailsActivity_ViewBinding(ManyExpDetailsActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must be set
        // beforehand, as onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    public ManyExpDetailsActivity_ViewBinding(ManyExpDetailsActivity target, View source) {
        // The base binding binds its own views before any of this class's lookups.
        super(target, source);

        this.target = target;

        // Each lookup fails at bind time if the id is missing from the layout or the view has a
        // different type; the quoted field description goes into that error.
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.AppBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.ivFeelGood = Utils.findRequiredViewAsType(source, R.id.iv_feel_good, "field 'ivFeelGood'", ImageView.class);
        target.tvFeelGoodNumber = Utils.findRequiredViewAsType(source, R.id.tv_feel_good_number, "field 'tvFeelGoodNumber'", TextView.class);
        target.llFeelGood = Utils.findRequiredViewAsType(source, R.id.ll_feel_good, "field 'llFeelGood'", LinearLayout.class);
        target.ivEncourage = Utils.findRequiredViewAsType(source, R.id.iv_encourage, "field 'ivEncourage'", ImageView.class);
        target.tvEncourageNumber = Utils.findRequiredViewAsType(source, R.id.tv_encourage_number, "field 'tvEncourageNumber'", TextView.class);
        target.llEncourage = Utils.findRequiredViewAsType(source, R.id.ll_encourage, "field 'llEncourage'", LinearLayout.class);
        target.tlManyExp = Utils.findRequiredViewAsType(source, R.id.tl_many_exp, "field 'tlManyExp'", TabLayout.class);
        target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
        target.rvExp = Utils.findRequiredViewAsType(source, R.id.rv_exp, "field 'rvExp'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // The two groups are toggled by the activity to show either the own-experience block or
        // the bottom actions.
        target.groupMyManyExpShow = Utils.findRequiredViewAsType(source, R.id.group_my_many_exp_show, "field 'groupMyManyExpShow'", Group.class);
        target.groupBottomLayout = Utils.findRequiredViewAsType(source, R.id.group_bottom_layout, "field 'groupBottomLayout'", Group.class);
        target.tvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tvCall'", TextView.class);
        target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvM2Score = Utils.findRequiredViewAsType(source, R.id.tv_m2_score, "field 'tvM2Score'", TextView.class);
        target.tvExpTitle = Utils.findRequiredViewAsType(source, R.id.tv_exp_title, "field 'tvExpTitle'", TextView.class);
        target.tvTextDescribe = Utils.findRequiredViewAsType(source, R.id.tv_text_describe, "field 'tvTextDescribe'", TextView.class);
        target.llRecordDescribe = Utils.findRequiredViewAsType(source, R.id.ll_record_describe, "field 'llRecordDescribe'", LinearLayout.class);
        target.tvMe2 = Utils.findRequiredViewAsType(source, R.id.tv_me2, "field 'tvMe2'", TextView.class);
        target.tvExpNumber = Utils.findRequiredViewAsType(source, R.id.tv_exp_number, "field 'tvExpNumber'", TextView.class);
        target.tvPendingM2RequestNumber = Utils.findRequiredViewAsType(source, R.id.tv_pending_m2_request_number, "field 'tvPendingM2RequestNumber'", TextView.class);
        target.tvRecordName = Utils.findRequiredViewAsType(source, R.id.tv_record_name, "field 'tvRecordName'", TextView.class);
        target.tvRecordDuration = Utils.findRequiredViewAsType(source, R.id.tv_record_duration, "field 'tvRecordDuration'", TextView.class);
        // ivPlayRecord's click is attached in init, not here, so there is no listener for unbind
        // to remove.
        target.ivPlayRecord = Utils.findRequiredViewAsType(source, R.id.iv_play_record, "field 'ivPlayRecord'", ImageView.class);
    }

    @Override
    public void unbind() {
        ManyExpDetailsActivity target = this.target;
        // Throws on a second call because target was nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the views be collected even if the activity object stays
        // referenced.
        target.appBarLayout = null;
        target.ivFeelGood = null;
        target.tvFeelGoodNumber = null;
        target.llFeelGood = null;
        target.ivEncourage = null;
        target.tvEncourageNumber = null;
        target.llEncourage = null;
        target.tlManyExp = null;
        target.rvImg = null;
        target.rvExp = null;
        target.refreshLayout = null;
        target.groupMyManyExpShow = null;
        target.groupBottomLayout = null;
        target.tvCall = null;
        target.ivUserIcon = null;
        target.tvUserName = null;
        target.tvM2Score = null;
        target.tvExpTitle = null;
        target.tvTextDescribe = null;
        target.llRecordDescribe = null;
        target.tvMe2 = null;
        target.tvExpNumber = null;
        target.tvPendingM2RequestNumber = null;
        target.tvRecordName = null;
        target.tvRecordDuration = null;
        target.ivPlayRecord = null;

        // Base fields are cleared only after this class's.
        super.unbind();
    }
}
