/*
 * Binds the exchange history screen. The list and the refresh layout go into the activity's
 * fields, and the back icon calls the activity's no-argument onViewClicked. The base binding gets
 * the same root view first. unbind clears the fields, removes the back listener and then releases
 * the base bindings; a second call throws.
 */
package com.soldelor.ask.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BuyCreditRecordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BuyCreditRecordActivity target;

  private View ivBack;

  public BuyCreditRecordActivity_ViewBinding(BuyCreditRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BuyCreditRecordActivity_ViewBinding(final BuyCreditRecordActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvBuyCreditRecord = Utils.findRequiredViewAsType(source, R.id.rv_buy_credit_record, "field 'rvBuyCreditRecord'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked takes no view here, because the activity binds only this one click target.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BuyCreditRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBuyCreditRecord = null;
    target.refreshLayout = null;

    // The listener is removed so the back view no longer refers to the activity.
    ivBack.setOnClickListener(null);
    ivBack = null;

    super.unbind();
  }
}
