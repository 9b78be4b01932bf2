/*
 * Binds CreditBillActivity's list, refresh layout and three summary labels, and routes taps on the
 * back icon to the activity's no-argument onViewClicked. unbind clears the fields and the listener
 * once, then hands over to the base binding.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CreditBillActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CreditBillActivity target;

  private View viewBack;

  public CreditBillActivity_ViewBinding(CreditBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreditBillActivity_ViewBinding(final CreditBillActivity target, View source) {
    super(target, source);

    this.target = target;

    // Every lookup is required, so the credit bill layout must hold each id with a matching type.
    target.rvCreditBill = Utils.findRequiredViewAsType(source, R.id.rv_credit_bill, "field 'rvCreditBill'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tvSurplus = Utils.findRequiredViewAsType(source, R.id.tv_surplus, "field 'tvSurplus'", TextView.class);
    target.tvIncome = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tvIncome'", TextView.class);
    target.tvExpenditure = Utils.findRequiredViewAsType(source, R.id.tv_expenditure, "field 'tvExpenditure'", TextView.class);
    // The back icon has no field in the activity; this class keeps the only reference to it.
    viewBack = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no argument, so the clicked view is dropped.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreditBillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCreditBill = null;
    target.refreshLayout = null;
    target.tvSurplus = null;
    target.tvIncome = null;
    target.tvExpenditure = null;

    viewBack.setOnClickListener(null);
    viewBack = null;

    super.unbind();
  }
}
