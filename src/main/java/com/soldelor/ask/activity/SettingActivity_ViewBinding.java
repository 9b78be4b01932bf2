/*
 * Binds SettingActivity's recording switch and connects the back, logout and deregister views to
 * its onClick, which switches on the view id. Each view gets its own DebouncingOnClickListener.
 * The views are kept so unbind can remove the listeners and clear the activity's field exactly
 * once before releasing the base binding.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.Switch;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding
{
    private SettingActivity target;
    private View            ivBackView;
    private View            tvLogoutView;
    private View            tvWrittenOffView;

    public SettingActivity_ViewBinding(SettingActivity target)
    {
        // With no root given, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source)
    {
        super(target, source);
        this.target = target;
        // The switch must exist and be a Switch; otherwise binding fails at once.
        target.switchIsRecording = Utils.findRequiredViewAsType(source, R.id.switch_is_recording, "field 'switchIsRecording'", Switch.class);
        View view;
        // All three views send the tapped view on to one handler, which uses its id to pick the
        // action.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
        tvLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_written_off, "method 'onClick'");
        tvWrittenOffView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind()
    {
        SettingActivity target = this.target;
        // target acts as the bound flag, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.switchIsRecording = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvLogoutView.setOnClickListener(null);
        tvLogoutView = null;
        tvWrittenOffView.setOnClickListener(null);
        tvWrittenOffView = null;
        // The base binding is released after this class's own fields and listeners are cleared.
        super.unbind();
    }
}
