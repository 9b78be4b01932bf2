/*
 * Attaches MyAnswerMe2Activity's RecyclerView and SmartRefreshLayout fields to views under a root
 * and hooks the back button to onViewClicked. unbind reverses each step, then hands over to the
 * base binding.
 */
package com.soldelor.ask.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyAnswerMe2Activity_ViewBinding extends BaseActivity_ViewBinding {
    private MyAnswerMe2Activity target;

    /**
     * Reference to the back button, needed only to detach its listener in unbind.
     */
    private View view7f080106;

    @UiThread
    public MyAnswerMe2Activity_ViewBinding(MyAnswerMe2Activity target) {
        // In this form the activity's decor view is the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyAnswerMe2Activity_ViewBinding(final MyAnswerMe2Activity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // These lookups are required: a missing id or a view of another type fails here rather
        // than later, at first use.
        target.rvAnswerMe2 = Utils.findRequiredViewAsType(source, R.id.rv_answer_me2, "field 'rvAnswerMe2'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        view7f080106 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MyAnswerMe2Activity target = this.target;
        // target doubles as the bound flag; once it is nulled, any further unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAnswerMe2 = null;
        target.refreshLayout = null;

        view7f080106.setOnClickListener(null);
        view7f080106 = null;

        super.unbind();
    }
}
