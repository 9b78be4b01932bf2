/*
 * Binds RuleShowActivity's text view and back icon to views under a root view. Taps go through a
 * DebouncingOnClickListener to the activity's no-argument onViewClicked. unbind reverses this once
 * and then hands over to the base binding.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class RuleShowActivity_ViewBinding extends BaseActivity_ViewBinding
{
    private RuleShowActivity target;
    private View             ivBackView;

    public RuleShowActivity_ViewBinding(RuleShowActivity target)
    {
        // With no root given, views are looked up in the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public RuleShowActivity_ViewBinding(final RuleShowActivity target, View source)
    {
        super(target, source);
        this.target = target;

        // Binding fails at once if the text view is missing or is not a TextView.
        target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                // The clicked view is dropped because the handler takes no argument.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        RuleShowActivity target = this.target;
        // Calling unbind twice throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvProtocol = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        super.unbind();
    }
}
