/*
 * Connects UserDataActivity's annotated fields to the views in its layout and routes clicks on the
 * back icon and on the "show more" text to onViewClicked. The constructor looks up each view by id
 * under the source view and fails if one is absent or has the wrong type. unbind reverses this by
 * nulling the fields and detaching the listeners, and it can run only once. The superclass binds
 * and releases the base activity's own views.
 */
package com.soldelor.ask.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldelor.ask.R;
import com.soldelor.ask.base.BaseActivity_ViewBinding;
import com.google.android.material.tabs.TabLayout;

public class UserDataActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserDataActivity target;

  private View tvShowMoreView;

  private View ivBackView;

  public UserDataActivity_ViewBinding(UserDataActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public UserDataActivity_ViewBinding(final UserDataActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvAuthenticationUser = Utils.findRequiredViewAsType(source, R.id.tv_authentication_user, "field 'tvAuthenticationUser'", TextView.class);
    target.tvManyExpScore = Utils.findRequiredViewAsType(source, R.id.tv_many_exp_score, "field 'tvManyExpScore'", TextView.class);
    target.tvUserDescribe = Utils.findRequiredViewAsType(source, R.id.tv_user_describe, "field 'tvUserDescribe'", TextView.class);
    View view;
    // This view needs both a field and a click listener, so it is looked up once, then cast and
    // kept separately.
    view = Utils.findRequiredView(source, R.id.tv_show_more, "field 'tvShowMore' and method 'onViewClicked'");
    target.tvShowMore = Utils.castView(view, R.id.tv_show_more, "field 'tvShowMore'", TextView.class);
    tvShowMoreView = view;
    // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tlExpType = Utils.findRequiredViewAsType(source, R.id.tl_exp_type, "field 'tlExpType'", TabLayout.class);
    target.rvExp = Utils.findRequiredViewAsType(source, R.id.rv_exp, "field 'rvExp'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserDataActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvAuthenticationUser = null;
    target.tvManyExpScore = null;
    target.tvUserDescribe = null;
    target.tvShowMore = null;
    target.tlExpType = null;
    target.rvExp = null;

    // Clearing the listeners stops the views from holding a reference to the activity.
    tvShowMoreView.setOnClickListener(null);
    tvShowMoreView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    // Base bindings are released last, after this class's own.
    super.unbind();
  }
}
