/*
 * Binds MyAnswerAskActivity's list and refresh-layout fields and routes the back button to
 * onViewClicked. unbind clears all of it again, and the base binding does its own setup before and
 * its teardown after.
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

public class MyAnswerAskActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MyAnswerAskActivity target;

    /**
     * Held so unbind can remove the back button's listener.
     */
    private View view7f080106;

    @UiThread
    public MyAnswerAskActivity_ViewBinding(MyAnswerAskActivity target) {
        // Searches from the window's decor view when only the activity is given.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyAnswerAskActivity_ViewBinding(final MyAnswerAskActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.rvAnswerAsk = Utils.findRequiredViewAsType(source, R.id.rv_answer_ask, "field 'rvAnswerAsk'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        view7f080106 = view;
        // onViewClicked takes no view argument, so the debounced click is forwarded without p0.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MyAnswerAskActivity target = this.target;
        // A second unbind finds target null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvAnswerAsk = null;
        target.refreshLayout = null;

        // Clearing the listener drops the anonymous class's reference to the activity.
        view7f080106.setOnClickListener(null);
        view7f080106 = null;

        super.unbind();
    }
}
