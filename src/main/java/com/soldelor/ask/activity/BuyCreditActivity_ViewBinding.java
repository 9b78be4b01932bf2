/*
 * Binds the credit purchase screen. Three required views go into BuyCreditActivity's fields. The
 * agreement link, the buy button and the back icon each get a listener that forwards the tapped
 * view to onViewClicked. The base binding is set up first with the same root view. unbind clears
 * the fields and listeners, then the base bindings, and may be called only once.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class BuyCreditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BuyCreditActivity target;

  /**
   * The clickable views are kept here, not on the activity, so that unbind can remove their
   * listeners.
   */
  private View viewAgreementClick;

  private View tvBuy;

  private View ivBack;

  public BuyCreditActivity_ViewBinding(BuyCreditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BuyCreditActivity_ViewBinding(final BuyCreditActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing view, or a view of another type, makes this lookup throw; the quoted text names
    // the field in that error.
    target.rvCredit = Utils.findRequiredViewAsType(source, R.id.rv_credit, "field 'rvCredit'", RecyclerView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvCreditNum = Utils.findRequiredViewAsType(source, R.id.tv_credit_num, "field 'tvCreditNum'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.view_agreement_click, "method 'onViewClicked'");
    viewAgreementClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy, "method 'onViewClicked'");
    tvBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BuyCreditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCredit = null;
    target.tvPrice = null;
    target.tvCreditNum = null;

    // Removing each listener stops the view from holding on to the activity after it is gone.
    viewAgreementClick.setOnClickListener(null);
    viewAgreementClick = null;
    tvBuy.setOnClickListener(null);
    tvBuy = null;
    ivBack.setOnClickListener(null);
    ivBack = null;

    super.unbind();
  }
}
