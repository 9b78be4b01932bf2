/*
 * Connects MsgDetailsActivity's annotated fields and its back-button handler to views found under
 * a root view, and undoes that in unbind. The base binding runs first in the constructor and last
 * in unbind, so the parent class's views share the same lifetime.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class MsgDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Null after unbind; that null is what makes a second unbind throw.
     */
    private MsgDetailsActivity target;

    /**
     * Kept only so unbind can detach the click listener it installed.
     */
    private View view7f080106;

    @UiThread
    public MsgDetailsActivity_ViewBinding(MsgDetailsActivity target) {
        // With only an activity given, the window's decor view is used as the root to search.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MsgDetailsActivity_ViewBinding(final MsgDetailsActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup requires the id to exist with the given type; the quoted name is what
        // ButterKnife reports if it does not.
        target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
        target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.tvExpTitle = Utils.findRequiredViewAsType(source, R.id.tv_exp_title, "field 'tvExpTitle'", TextView.class);
        target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view7f080106 = view;
        // ButterKnife's debouncing listener suppresses rapid repeat clicks, then forwards the view
        // to target.onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MsgDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivState = null;
        target.tvUserId = null;
        target.tvState = null;
        target.tvExpTitle = null;
        target.tvCreateTime = null;

        view7f080106.setOnClickListener(null);
        view7f080106 = null;

        super.unbind();
    }
}
