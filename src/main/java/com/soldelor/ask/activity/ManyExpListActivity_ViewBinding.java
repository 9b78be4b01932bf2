/*
 * Binds ManyExpListActivity's list, refresh layout and bottom group from a root view, and routes
 * clicks on iv_back and tv_me_too to the activity's onViewClicked through debouncing listeners.
 * Both clickable views are kept here so unbind can detach their listeners after clearing the
 * activity's fields, before handing over to the base class's unbind. A second unbind throws
 * because the target is cleared first.
 */
package com.soldelor.ask.activity;

import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 选择Me Too经验
 */
public class ManyExpListActivity_ViewBinding extends BaseActivity_ViewBinding {

    private ManyExpListActivity target;

    /**
     * Neither view has a field on the activity, so these are the only references unbind can use to
     * remove the listeners.
     */
    private View ivBackView;
    private View tvMeTooView;

    public ManyExpListActivity_ViewBinding(ManyExpListActivity target) {
        // The decor view is the root, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ManyExpListActivity_ViewBinding(final ManyExpListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.rvManyExp = Utils.findRequiredViewAsType(source, R.id.rv_many_exp, "field 'rvManyExp'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.groupBottomLayout = Utils.findRequiredViewAsType(source, R.id.group_bottom_layout, "field 'groupBottomLayout'", Group.class);
        View view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both listeners call the same handler, which switches on the clicked view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_me_too, "method 'onViewClicked'");
        tvMeTooView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ManyExpListActivity target = this.target;
        // The target is cleared first, so a repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvManyExp = null;
        target.refreshLayout = null;
        target.groupBottomLayout = null;

        // Detaching the listeners keeps the views from calling into a finished activity.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvMeTooView.setOnClickListener(null);
        tvMeTooView = null;

        super.unbind();
    }
}
