/*
 * Binds ShowMoreExpActivity's header views, list and refresh layout to their layout ids and wires
 * the back button to onViewClicked, on top of what BaseActivity_ViewBinding binds. The
 * one-argument constructor searches the window's decor view. unbind clears every field and the
 * click listener, then the base bindings, and may run only once.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ShowMoreExpActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShowMoreExpActivity target;

  private View ivBack;

  public ShowMoreExpActivity_ViewBinding(ShowMoreExpActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ShowMoreExpActivity_ViewBinding(final ShowMoreExpActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvExpNumber = Utils.findRequiredViewAsType(source, R.id.tv_exp_number, "field 'tvExpNumber'", TextView.class);
    target.rvExp = Utils.findRequiredViewAsType(source, R.id.rv_exp, "field 'rvExp'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBack = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap gives one onViewClicked
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ShowMoreExpActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvExpNumber = null;
    target.rvExp = null;
    target.refreshLayout = null;

    // The listener holds the activity, so removing it lets the activity be freed after unbind.
    ivBack.setOnClickListener(null);
    ivBack = null;

    super.unbind();
  }
}
