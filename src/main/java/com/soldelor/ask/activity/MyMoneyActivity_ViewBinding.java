/*
 * Wires MyMoneyActivity's balance and rule text views and routes three clickable views (the back
 * button, the recharge row and the withdraw row) to the single onClick method, which tells them
 * apart by id. Each clickable view is stored in its own field so unbind can detach all three
 * listeners.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class MyMoneyActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MyMoneyActivity target;

    /**
     * These three fields mirror the three listeners set in the constructor; each must be cleared
     * in unbind, or its listener keeps the activity reachable.
     */
    private View view7f080106;
    private View view7f080164;
    private View view7f08016a;

    @UiThread
    public MyMoneyActivity_ViewBinding(MyMoneyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyMoneyActivity_ViewBinding(final MyMoneyActivity target, View source) {
        super(target, source);

        this.target = target;

        // The local view is reused for each clickable lookup before being copied into its field.
        View view;
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tvRule'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view7f080106 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Same debounced forwarding as the back button; onClick receives this row and switches on
        // its id.
        view = Utils.findRequiredView(source, R.id.ll_recharge, "method 'onClick'");
        view7f080164 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_withdraw_cash, "method 'onClick'");
        view7f08016a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MyMoneyActivity target = this.target;
        // Calling unbind twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMoney = null;
        target.tvRule = null;

        view7f080106.setOnClickListener(null);
        view7f080106 = null;
        view7f080164.setOnClickListener(null);
        view7f080164 = null;
        view7f08016a.setOnClickListener(null);
        view7f08016a = null;

        super.unbind();
    }
}
