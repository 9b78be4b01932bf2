/*
 * Binds M2RequestActivity's views from a root view by id and routes clicks on three of them to the
 * activity's onViewClicked. The constructor assigns the RecyclerView, refresh layout, check-all
 * box, count text and bottom group to the activity's fields, then attaches a debouncing listener
 * to the check-all box, iv_back and tv_read, each forwarding the clicked view. The clickable views
 * are kept in this object so unbind can detach their listeners. unbind clears the target first,
 * then the activity's fields and the listeners, and lastly calls the base class's unbind; a second
 * unbind throws.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class M2RequestActivity_ViewBinding extends BaseActivity_ViewBinding {
    private M2RequestActivity target;

    /**
     * Held only so unbind can remove their listeners; iv_back and tv_read have no field on the
     * activity, so these are the only references to them here.
     */
    private View cbCheckAllView;
    private View ivBackView;
    private View tvReadView;

    public M2RequestActivity_ViewBinding(M2RequestActivity target) {
        // Binds against the window's decor view, so the activity's layout must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public M2RequestActivity_ViewBinding(final M2RequestActivity target, View source) {
        super(target, source);

        this.target = target;

        target.rvManyExp = Utils.findRequiredViewAsType(source, R.id.rv_many_exp, "field 'rvManyExp'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // Looked up once as a plain view so the same reference serves as the cbCheckAll field and
        // as the click source; castView then checks it really is a CheckBox.
        View view = Utils.findRequiredView(source, R.id.cb_check_all, "field 'cbCheckAll' and method 'onViewClicked'");
        target.cbCheckAll = Utils.castView(view, R.id.cb_check_all, "field 'cbCheckAll'", CheckBox.class);
        cbCheckAllView = view;
        // All three listeners call the same onViewClicked with the clicked view, so the activity
        // has to tell them apart by the view itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCheckNumber = Utils.findRequiredViewAsType(source, R.id.tv_check_number, "field 'tvCheckNumber'", TextView.class);
        target.groupBottomLayout = Utils.findRequiredViewAsType(source, R.id.group_bottom_layout, "field 'groupBottomLayout'", Group.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_read, "method 'onViewClicked'");
        tvReadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        M2RequestActivity target = this.target;
        // The target is nulled before anything else, so a second call fails here instead of
        // clearing already-null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvManyExp = null;
        target.refreshLayout = null;
        target.cbCheckAll = null;
        target.tvCheckNumber = null;
        target.groupBottomLayout = null;

        // Detaching the listeners stops these views from calling back into a released activity.
        cbCheckAllView.setOnClickListener(null);
        cbCheckAllView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvReadView.setOnClickListener(null);
        tvReadView = null;

        // The base binding clears its own fields last, after this class's.
        super.unbind();
    }
}
