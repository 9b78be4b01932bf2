/*
 * Connects SingleExpCallDetailsActivity's annotated fields and click handler to views under a
 * given root. The constructor binds the base-class views first, then looks up each view by id,
 * failing if it is missing or of the wrong type, and routes clicks on the per-minute, full-payment
 * and back views to target.onClick. unbind reverses this: it clears the fields and listeners, and
 * it can run only once.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;

public class SingleExpCallDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SingleExpCallDetailsActivity target;

  private View tvForMinuteView;
  private View tvForAllView;
  private View ivBackView;

  public SingleExpCallDetailsActivity_ViewBinding(SingleExpCallDetailsActivity target) {
    // Uses the window's decor view as the root, so it must run after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  public SingleExpCallDetailsActivity_ViewBinding(final SingleExpCallDetailsActivity target, View source) {
    // The base class binds its own views before this class binds the activity's.
    super(target, source);

    this.target = target;

    View view;
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvExpTitle = Utils.findRequiredViewAsType(source, R.id.tv_exp_title, "field 'tvExpTitle'", TextView.class);
    target.tvExpDescribe = Utils.findRequiredViewAsType(source, R.id.tv_exp_describe, "field 'tvExpDescribe'", TextView.class);
    target.tvNeedPay = Utils.findRequiredViewAsType(source, R.id.tv_need_pay, "field 'tvNeedPay'", TextView.class);
    target.tvTotalNeedPay = Utils.findRequiredViewAsType(source, R.id.tv_total_need_pay, "field 'tvTotalNeedPay'", TextView.class);
    target.tvEffectiveTalkTime = Utils.findRequiredViewAsType(source, R.id.tv_effective_talk_time, "field 'tvEffectiveTalkTime'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    // Looked up as a plain view and then cast, so the same reference can be kept and its listener
    // removed in unbind.
    view = Utils.findRequiredView(source, R.id.tv_for_minute, "field 'tvForMinute' and method 'onClick'");
    target.tvForMinute = Utils.castView(view, R.id.tv_for_minute, "field 'tvForMinute'", TextView.class);
    tvForMinuteView = view;
    // The debouncing listener ignores further clicks until the main thread has moved on from the
    // first, so a quick double tap cannot open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_for_all, "field 'tvForAll' and method 'onClick'");
    target.tvForAll = Utils.castView(view, R.id.tv_for_all, "field 'tvForAll'", TextView.class);
    tvForAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBottomPay = Utils.findRequiredViewAsType(source, R.id.ll_bottom_pay, "field 'llBottomPay'", LinearLayout.class);
    target.llCallDetails = Utils.findRequiredViewAsType(source, R.id.ll_call_details, "field 'llCallDetails'", LinearLayout.class);
    target.viewPlaceholder = Utils.findRequiredView(source, R.id.view_placeholder, "field 'viewPlaceholder'");
    // The back view is bound only for clicks, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SingleExpCallDetailsActivity target = this.target;
    // target is cleared below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvState = null;
    target.tvPrice = null;
    target.ivState = null;
    target.ivUserIcon = null;
    target.tvExpTitle = null;
    target.tvExpDescribe = null;
    target.tvNeedPay = null;
    target.tvTotalNeedPay = null;
    target.tvEffectiveTalkTime = null;
    target.tvOrderNumber = null;
    target.tvForMinute = null;
    target.tvForAll = null;
    target.llBottomPay = null;
    target.llCallDetails = null;
    target.viewPlaceholder = null;

    // Removing the listeners stops the views from keeping the activity reachable after unbind.
    tvForMinuteView.setOnClickListener(null);
    tvForMinuteView = null;
    tvForAllView.setOnClickListener(null);
    tvForAllView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    // The base class unbinds last, after this class has cleared its own fields.
    super.unbind();
  }
}
