/*
 * Connects RepeatedQuestionsActivity's list and refresh fields to views found under a root view,
 * and sends back and confirm taps to its onViewClicked, which switches on the view id. Each tap
 * view gets its own DebouncingOnClickListener. The views are kept in fields so unbind can detach
 * the listeners and null the activity's fields, which allows one unbind per binding.
 */
package com.soldelor.ask.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RepeatedQuestionsActivity_ViewBinding extends BaseActivity_ViewBinding
{
    private RepeatedQuestionsActivity target;
    private View                      ivBackView;
    private View                      tvConfirmView;

    public RepeatedQuestionsActivity_ViewBinding(RepeatedQuestionsActivity target)
    {
        // With no root given, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public RepeatedQuestionsActivity_ViewBinding(final RepeatedQuestionsActivity target, View source)
    {
        super(target, source);
        this.target = target;
        // Required lookups fail at bind time if the id is missing or has a different type, rather
        // than leaving a null field.
        target.rvRepeatAnswer = Utils.findRequiredViewAsType(source, R.id.rv_repeat_answer, "field 'rvRepeatAnswer'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        View view;
        // Both tap views call the same handler; the handler tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
        tvConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind()
    {
        RepeatedQuestionsActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rvRepeatAnswer = null;
        target.refreshLayout = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
        // The base binding is released last, after this class has cleared its own fields and
        // listeners.
        super.unbind();
    }
}
