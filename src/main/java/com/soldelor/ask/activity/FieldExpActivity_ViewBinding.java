/*
 * Connects FieldExpActivity's banner, list and refresh layout to the layout after the parent
 * binding has run on the same root, and routes clicks on iv_back to onViewClicked. unbind clears
 * those fields, removes the click listener and then unbinds the parent. Each lookup throws if its
 * view is missing or of the wrong type.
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
import com.youth.banner.Banner;

public class FieldExpActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FieldExpActivity target;

  /**
   * Kept only so that unbind can detach the iv_back click listener.
   */
  private View view7f080106;

  @UiThread
  public FieldExpActivity_ViewBinding(FieldExpActivity target) {
    // With no root given, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FieldExpActivity_ViewBinding(final FieldExpActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.rvExp = Utils.findRequiredViewAsType(source, R.id.rv_exp, "field 'rvExp'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f080106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FieldExpActivity target = this.target;
    // Unbinding twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.rvExp = null;
    target.refreshLayout = null;

    view7f080106.setOnClickListener(null);
    view7f080106 = null;

    super.unbind();
  }
}
