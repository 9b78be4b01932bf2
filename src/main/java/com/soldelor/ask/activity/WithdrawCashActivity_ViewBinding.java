/*
 * Connects WithdrawCashActivity to its layout. The constructor finds the two inputs and the
 * balance label by id, and attaches listeners to the back and withdraw views that forward to
 * target.onClick. unbind undoes all of this in reverse.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class WithdrawCashActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind, so this field is how a second unbind is detected.
   */
  private WithdrawCashActivity target;

  /**
   * Kept so that unbind can detach the back view's listener.
   */
  private View view7f080106;

  private View view7f080321;

  @UiThread
  public WithdrawCashActivity_ViewBinding(WithdrawCashActivity target) {
    // With only the activity given, the window's decor view is used as the root for all the
    // lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawCashActivity_ViewBinding(final WithdrawCashActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the layout or has a different view
    // type. The quoted text names the field in that error.
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etMoney'", EditText.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.tvAvailableMoney = Utils.findRequiredViewAsType(source, R.id.tv_available_money, "field 'tvAvailableMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f080106 = view;
    // Both views route to the one onClick method, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw_cash, "method 'onClick'");
    view7f080321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawCashActivity target = this.target;
    // Calling unbind twice throws instead of running into null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMoney = null;
    target.etUserName = null;
    target.tvAvailableMoney = null;

    view7f080106.setOnClickListener(null);
    view7f080106 = null;
    view7f080321.setOnClickListener(null);
    view7f080321 = null;

    // The base class bindings are released last, after this class has cleared its own.
    super.unbind();
  }
}
