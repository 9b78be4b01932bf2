/*
 * Connects BillRecordActivity's annotated fields and its back-button handler to the views of a
 * given root view. The constructor finds each required view by id and type and assigns it. It
 * forwards clicks on the back view to onClick through a debouncing listener. unbind clears the
 * fields and that listener, then calls the base unbind, and throws if called a second time.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class BillRecordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BillRecordActivity target;

  private View view2131230982;

  public BillRecordActivity_ViewBinding(BillRecordActivity target) {
    // The decor view is the search root, so ids resolve anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public BillRecordActivity_ViewBinding(final BillRecordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails when the id is missing or has another type, so the bill layout must
    // contain all five views.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_bill_record, "field 'refreshLayout'", RefreshLayout.class);
    target.rvBillRecord = Utils.findRequiredViewAsType(source, R.id.rv_bill_record, "field 'rvBillRecord'", RecyclerView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvTotalExpenditure = Utils.findRequiredViewAsType(source, R.id.tv_total_expenditure, "field 'tvTotalExpenditure'", TextView.class);
    target.tvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'tvTotalIncome'", TextView.class);
    // The back view has no field of its own and is found only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131230982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BillRecordActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvBillRecord = null;
    target.tvMoney = null;
    target.tvTotalExpenditure = null;
    target.tvTotalIncome = null;

    // Detaching the listener stops later clicks from reaching the activity after unbinding.
    view2131230982.setOnClickListener(null);
    view2131230982 = null;

    super.unbind();
  }
}
